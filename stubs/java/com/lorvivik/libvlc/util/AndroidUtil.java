/*
 * Stand-in for the libvlc engine's AndroidUtil (no native code, no sound).
 *
 * URI rule, shared with the media library stand-in: a local path becomes the URI of
 * Uri.fromFile(new File(path)), i.e. "file://" + the absolute path, each segment percent-encoded
 * as Uri.encode(segment) does ("/" kept, space -> %20, non-ASCII -> UTF-8 %XX).
 * Example: /storage/emulated/0/My Music/x.mp3 -> file:///storage/emulated/0/My%20Music/x.mp3
 */
package com.lorvivik.libvlc.util;

import android.net.Uri;

import java.io.File;

public class AndroidUtil {

    public static Uri PathToUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public static Uri FileToUri(File file) {
        return Uri.fromFile(file);
    }
}
