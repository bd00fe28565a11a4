/*
 * Stand-in for the media library's Album (com.lorvivik.medialibrary). Tracks without an album tag
 * fall under an album titled "Unknown Album" (one per artist).
 */
package com.lorvivik.medialibrary.media;

import com.lorvivik.medialibrary.Medialibrary;

public class Album extends MediaLibraryItem {
    private String mDescription;

    public Album(Medialibrary ml, long id, String title, String description) {
        super(ml, id, title);
        mDescription = description;
    }

    /** The album's artist. */
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public MediaWrapper[] getTracks() {
        return mMl.getAlbumTracks(mId);
    }

    public int getTracksCount() {
        return getTracks().length;
    }

    public void setMediaSelected(boolean selected) {
        setSelected(selected);
    }
}
