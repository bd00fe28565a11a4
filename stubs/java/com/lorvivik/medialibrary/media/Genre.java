/*
 * Stand-in for the media library's Genre (com.lorvivik.medialibrary). Tracks without a genre tag
 * fall under a genre with an empty title. The tracks are read from the library on each call, so
 * an object the app keeps sees later deletions.
 */
package com.lorvivik.medialibrary.media;

import com.lorvivik.medialibrary.Medialibrary;

public class Genre {
    private final Medialibrary mMl;
    private final long mId;
    private String mTitle;
    private boolean mSelected;
    private String mPinyin;
    private String mFirstPinyin;

    public Genre(Medialibrary ml, long id, String title) {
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
        return mMl.getGenreTracks(mId);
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
