package com.lorvivik.MusicApp.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorvivik.MusicApp.MediaParsingService;
import com.lorvivik.MusicApp.R;

import java.io.File;

public class UiTools {

    /** Asks whether to exit; yes finishes the activity (MainActivity stops playback as it goes). */
    public static void confirmExit(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lorvivik_music)
                .setMessage("确定退出吗？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Offers to add a storage that was found (e.g. an SD card) to the library; yes starts its
     * discovery. A path that is not a readable folder (a storage just removed) is ignored.
     */
    public static void newStorageDetected(final Activity activity, final String path) {
        if (path == null || !new File(path).canRead())
            return;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lorvivik_music)
                .setMessage("发现新的存储设备：" + path + "\n是否扫描其中的音乐？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startService(new Intent("medialibrary_discover", null, activity, MediaParsingService.class)
                                .putExtra("extra_path", path));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
