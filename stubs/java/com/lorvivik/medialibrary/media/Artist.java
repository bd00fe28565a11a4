/*
 * Stand-in for the media library's Artist (com.lorvivik.medialibrary). Tracks without an artist tag
 * fall under an artist with an empty title.
 */
package com.lorvivik.medialibrary.media;

import com.lorvivik.medialibrary.Medialibrary;

public class Artist extends MediaLibraryItem {

    public Artist(Medialibrary ml, long id, String title) {
        super(ml, id, title);
    }

    public MediaWrapper[] getTracks() {
        return mMl.getArtistTracks(mId);
    }

    public void setArtistSelected(boolean selected) {
        setSelected(selected);
    }
}
