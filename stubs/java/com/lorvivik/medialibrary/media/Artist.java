/*
 * Stand-in for the media library's Artist (com.lorvivik.medialibrary). Tracks without an artist tag
 * fall under an artist with an empty title. The tracks are read from the library on each call, so
 * an object the app keeps sees later deletions.
 */
package com.lorvivik.medialibrary.media;

import com.lorvivik.medialibrary.Medialibrary;

public class Artist {
    private final Medialibrary mMl;
    private final long mId;
    private String mTitle;
    private boolean mSelected;
    private String mPinyin;
    private String mFirstPinyin;

    public Artist(Medialibrary ml, long id, String title) {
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

    public void setTitle(String title) {
        mTitle = title;
    }

    public MediaWrapper[] getTracks() {
        return mMl.getArtistTracks(mId);
    }

    /** Artwork of the first of its tracks that has one, or null. */
    public String getArtworkMrl() {
        return Medialibrary.firstArtwork(getTracks());
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setArtistSelected(boolean selected) {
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
