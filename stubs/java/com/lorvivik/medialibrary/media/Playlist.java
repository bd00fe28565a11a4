/*
 * Stand-in for the media library's Playlist (com.lorvivik.medialibrary). Name and contents live in
 * the library's database; the tracks are read on each call.
 */
package com.lorvivik.medialibrary.media;

import com.lorvivik.medialibrary.Medialibrary;

public class Playlist {
    private final Medialibrary mMl;
    private final long mId;
    private String mTitle;
    private boolean mSelected;

    public Playlist(Medialibrary ml, long id, String title) {
        mMl = ml;
        mId = id;
        mTitle = title;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Renames the playlist; false when another playlist has that name. */
    public boolean setName(String name) {
        if (!mMl.renamePlaylist(mId, name)) return false;
        mTitle = name;
        return true;
    }

    /** Inserts the media at position (0 = first); false when it is already in it or unknown. */
    public boolean add(long mediaId, int position) {
        return mMl.addToPlaylist(mId, mediaId, position);
    }

    /** Takes the media out of this playlist only. */
    public boolean remove(long mediaId) {
        return mMl.removeFromPlaylist(mId, mediaId);
    }

    /** Deletes the playlist from the library (its tracks stay). */
    public boolean delete() {
        return mMl.deletePlaylist(mId);
    }

    public MediaWrapper[] getTracks() {
        return mMl.getPlaylistTracks(mId);
    }

    /** Artwork of the first of its tracks that has one, or null. */
    public String getArtworkMrl() {
        return Medialibrary.firstArtwork(getTracks());
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
