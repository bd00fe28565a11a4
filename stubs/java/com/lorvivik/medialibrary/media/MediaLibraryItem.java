/*
 * Stand-in for the media library (com.lorvivik.medialibrary): what its albums, artists and genres
 * share. The tracks are read from the library on each call, so an object the app keeps sees later
 * deletions.
 */
package com.lorvivik.medialibrary.media;

import com.lorvivik.medialibrary.Medialibrary;

public abstract class MediaLibraryItem {
    protected final Medialibrary mMl;
    protected final long mId;
    private String mTitle;
    private boolean mSelected;
    private String mPinyin;
    private String mFirstPinyin;

    MediaLibraryItem(Medialibrary ml, long id, String title) {
        mMl = ml;
        mId = id;
        mTitle = title;
    }

    public abstract MediaWrapper[] getTracks();

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Artwork of the first of its tracks that has one, or null. */
    public String getArtworkMrl() {
        return Medialibrary.firstArtwork(getTracks());
    }

    public boolean isSelected() {
        return mSelected;
    }

    void setSelected(boolean selected) {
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
