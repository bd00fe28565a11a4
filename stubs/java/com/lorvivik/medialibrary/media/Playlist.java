/*
 * Stand-in for the media library's Playlist (com.lorvivik.medialibrary). Name and contents live in
 * the library's database; the tracks are read on each call.
 */
package com.lorvivik.medialibrary.media;

import com.lorvivik.medialibrary.Medialibrary;

public class Playlist extends MediaLibraryItem {

    public Playlist(Medialibrary ml, long id, String title) {
        super(ml, id, title);
    }

    /** Renames the playlist; false when another playlist has that name. */
    public boolean setName(String name) {
        if (!mMl.renamePlaylist(mId, name)) return false;
        setTitle(name);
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

    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
}
