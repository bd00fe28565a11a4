/*
 * Stand-in for the media library's Genre (com.lorvivik.medialibrary). Tracks without a genre tag
 * fall under a genre with an empty title.
 */
package com.lorvivik.medialibrary.media;

import com.lorvivik.medialibrary.Medialibrary;

public class Genre extends MediaLibraryItem {

    public Genre(Medialibrary ml, long id, String title) {
        super(ml, id, title);
    }

    public MediaWrapper[] getTracks() {
        return mMl.getGenreTracks(mId);
    }

    public void setMediaSelected(boolean selected) {
        setSelected(selected);
    }
}
