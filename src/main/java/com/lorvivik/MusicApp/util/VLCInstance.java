package com.lorvivik.MusicApp.util;

import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.libvlc.LibVLC;

/** The one engine instance of the app. */
public class VLCInstance {

    private static LibVLC sLibVLC;

    public static synchronized LibVLC get() {
        if (sLibVLC == null)
            sLibVLC = new LibVLC(VLCApplication.getAppContext());
        return sLibVLC;
    }
}
