/*
 * Stand-in for the libvlc engine's LibVLC instance (no native code, no sound).
 * The engine holds no state here; Media, MediaPlayer and MediaBrowser only take it as their engine.
 */
package com.lorvivik.libvlc;

import android.content.Context;

public class LibVLC {

    public LibVLC(Context context) {
    }

    public void release() {
    }
}
