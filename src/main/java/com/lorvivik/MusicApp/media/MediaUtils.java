package com.lorvivik.MusicApp.media;

import android.content.Context;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.medialibrary.media.MediaWrapper;

public class MediaUtils {

    public static String getMediaString(Context context, int id) {
        return context.getString(id);
    }

    /** Plays the item alone in the queue, through the bound playback service. */
    public static void openMedia(Context context, MediaWrapper media) {
        if (media == null || MainActivity.mService == null)
            return;
        MainActivity.mService.load(media);
    }
}
