/*
 * Stand-in for the libvlc engine's Media (no native code, no sound).
 * A media is a URI with a type and a few metas. Nothing is parsed: the title is the last path
 * segment unless the browser gave a name.
 */
package com.lorvivik.libvlc;

import android.net.Uri;

import com.lorvivik.libvlc.util.AndroidUtil;

import java.io.File;

public class Media {

    public static class Type {
        public static final int Unknown = 0;
        public static final int File = 1;
        public static final int Directory = 2;
        public static final int Disc = 3;
        public static final int Stream = 4;
        public static final int Playlist = 5;
    }

    public static class Meta {
        public static final int Title = 0;
    }

    public static class Event {
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    private final Uri mUri;
    private final int mType;
    private final String mTitle;

    public Media(LibVLC libVLC, Uri uri) {
        this(libVLC, uri, typeOf(uri), null);
    }

    public Media(LibVLC libVLC, String path) {
        this(libVLC, AndroidUtil.PathToUri(path));
    }

    /**
     * A media whose type and title are known from a listing (used by MediaBrowser).
     * A null title falls back to the last path segment.
     */
    public Media(LibVLC libVLC, Uri uri, int type, String title) {
        mUri = uri;
        mType = type;
        mTitle = title;
    }

    private static int typeOf(Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equals(scheme))
            return new File(uri.getPath()).isDirectory() ? Type.Directory : Type.File;
        if ("http".equals(scheme) || "https".equals(scheme))
            return Type.Stream;
        return Type.Unknown;
    }

    public Uri getUri() {
        return mUri;
    }

    public int getType() {
        return mType;
    }

    public String getMeta(int id) {
        if (id == Meta.Title)
            return mTitle != null ? mTitle : mUri.getLastPathSegment();
        return null;
    }

    public void release() {
    }
}
