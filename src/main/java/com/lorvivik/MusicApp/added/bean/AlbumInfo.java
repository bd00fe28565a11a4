/*
 * A plain holder with a setter for every field, so a table row can be copied in column by column
 * and read back; it has no JSON link and no logic of its own.
 */
package com.lorvivik.MusicApp.added.bean;

/**
 * One collected store album, a row of the collect_albuminfo table.
 */
public class AlbumInfo {

    /**
     * Stays 0 until setAlbumId is called; nothing here checks that it was set.
     */
    private long albumId;
    private String albumImg;
    private String albumName;
    private String albumArtist;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }
}
