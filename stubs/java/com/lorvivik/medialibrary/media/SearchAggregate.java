/*
 * Stand-in for the media library's SearchAggregate (com.lorvivik.medialibrary): the result of
 * Medialibrary.search. Only the tracks part is used by the app.
 */
package com.lorvivik.medialibrary.media;

public class SearchAggregate {
    private final MediaWrapper[] mTracks;

    public SearchAggregate(MediaWrapper[] tracks) {
        mTracks = tracks;
    }

    public MediaWrapper[] getTracks() {
        return mTracks;
    }
}
