package com.lorvivik.MusicApp.added.download;

import android.os.Environment;

/**
 * Where finished downloads go: shared storage, so the media library can index them.
 */
public class FileHelper {

    /**
     * The download folder, without a trailing '/'; callers append "/" + fileName.
     */
    public static String getFileDefaultPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicApp/download";
    }
}
