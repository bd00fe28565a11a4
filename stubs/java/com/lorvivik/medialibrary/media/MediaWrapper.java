/*
 * Stand-in for the media library's MediaWrapper (com.lorvivik.medialibrary), whose native indexer
 * is not available here. One track: a library entry, a cue track (same location, its own offset)
 * or a media made by the app from a URI (online streams) or from a libvlc Media (NAS browsing).
 * Only the members the app calls, plus the constructor the library stand-in fills from its index.
 */
package com.lorvivik.medialibrary.media;

import android.net.Uri;

import com.lorvivik.libvlc.Media;

public class MediaWrapper {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_DIR = 3;
    public static final int TYPE_STREAM = 6;

    private long mId;
    private String mLocation;
    private long mOffset;
    private int mType;
    private String mTitle;
    private String mArtist;
    private String mAlbum;
    private String mGenre;
    private long mLength;
    private int mSamplerate;
    private int mBitrate;
    private int mChannels;
    private int mTrackNumber;
    private String mCodec;
    private String mArtworkMrl;
    private boolean mFavorite;

    // State the app keeps on the object (online items, selection, sorting).
    private long mOnlineId;
    private String mOnlineAlbumId;
    private String mPlayUrl;
    private boolean mSelected;
    private String mPinyin;
    private String mFirstPinyin;

    /** A media that is not (yet) in the library; the title defaults to the last path segment. */
    public MediaWrapper(Uri uri) {
        mLocation = uri.toString();
        mType = TYPE_AUDIO;
        mTitle = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : mLocation;
    }

    /** A media found by the libvlc browser: directories keep TYPE_DIR, everything else is audio. */
    public MediaWrapper(Media media) {
        this(media.getUri());
        mType = media.getType() == Media.Type.Directory ? TYPE_DIR : TYPE_AUDIO;
        String title = media.getMeta(Media.Meta.Title);
        if (title != null && !title.isEmpty()) mTitle = title;
    }

    /** Used by the library to hand out an entry of its index. */
    public MediaWrapper(long id, String location, long offset, int type, String title, String artist,
                        String album, String genre, long length, int samplerate, int bitrate,
                        int channels, int trackNumber, String codec, String artworkMrl, boolean favorite) {
        mId = id;
        mLocation = location;
        mOffset = offset;
        mType = type;
        mTitle = title;
        mArtist = artist;
        mAlbum = album;
        mGenre = genre;
        mLength = length;
        mSamplerate = samplerate;
        mBitrate = bitrate;
        mChannels = channels;
        mTrackNumber = trackNumber;
        mCodec = codec;
        mArtworkMrl = artworkMrl;
        mFavorite = favorite;
    }

    /** Library id; 0 for a media that is not in the library. */
    public long getId() {
        return mId;
    }

    public String getLocation() {
        return mLocation;
    }

    public Uri getUri() {
        return Uri.parse(mLocation);
    }

    /** Start inside the file in ms (cue tracks), -1 for streams. */
    public long getOffset() {
        return mOffset;
    }

    public void setOffset(long offset) {
        mOffset = offset;
    }

    /** Length in ms, 0 when unknown. */
    public long getLength() {
        return mLength;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getGenre() {
        return mGenre;
    }

    public String getArtworkMrl() {
        return mArtworkMrl;
    }

    public void setArtworkURL(String url) {
        mArtworkMrl = url;
    }

    /** Hz, 0 when unknown. */
    public int getSamplerate() {
        return mSamplerate;
    }

    /** bit/s, 0 when unknown. */
    public int getBitrate() {
        return mBitrate;
    }

    public int getChannels() {
        return mChannels;
    }

    /** The track's number on its album (tag or cue sheet), 0 when unknown. */
    public int getAudioTrack() {
        return mTrackNumber;
    }

    public String getCodec() {
        return mCodec;
    }

    /** 1 for a favourite, else 0. */
    public int isFavorite() {
        return mFavorite ? 1 : 0;
    }

    /** Only this object; the library keeps its flag through Medialibrary.setFavorite. */
    public void setFavorite(boolean favorite) {
        mFavorite = favorite;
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

    /** Id of an online track, 0 for local media. */
    public long getOnlineId() {
        return mOnlineId;
    }

    public void setOnlineId(long onlineId) {
        mOnlineId = onlineId;
    }

    public String getOnlineAlbumId() {
        return mOnlineAlbumId;
    }

    public void setOnlineAlbumId(String onlineAlbumId) {
        mOnlineAlbumId = onlineAlbumId;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setPlayUrl(String playUrl) {
        mPlayUrl = playUrl;
    }
}
