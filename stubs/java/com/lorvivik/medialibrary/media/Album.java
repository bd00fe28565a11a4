/*
 * Stand-in for the media library's Album (com.lorvivik.medialibrary). Tracks without an album tag
 * fall under an album titled "Unknown Album" (one per artist). The tracks are read from the library
 * on each call, so an object the app keeps sees later deletions.
 */
package com.lorvivik.medialibrary.media;

import com.lorvivik.medialibrary.Medialibrary;

public class Album {
    private final Medialibrary mMl;
    private final long mId;
    private String mTitle;
    private String mDescription;
    private boolean mSelected;
    private String mPinyin;
    private String mFirstPinyin;

    public Album(Medialibrary ml, long id, String title, String description) {
        mMl = ml;
        mId = id;
        mTitle = title;
        mDescription = description;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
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

    /** Artwork of the first of its tracks that has one, or null. */
    public String getArtworkMrl() {
        return Medialibrary.firstArtwork(getTracks());
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setMediaSelected(boolean selected) {
        mSelected = selected;
    }

    public void setPinyin(String pinyin) {
        mPinyin = pinyin;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public String getFirstPinyin() {
        return mFirstPinyin;
    }

    public void setFirstPinyin(String firstPinyin) {
        mFirstPinyin = firstPinyin;
    }
}
