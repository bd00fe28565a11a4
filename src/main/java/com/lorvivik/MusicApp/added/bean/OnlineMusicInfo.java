/*
 * Holds the data for one online track: its identifiers, album and artist details, image and audio
 * links, lyrics, price, score and a list of audio file entries. Each field is private and has a
 * matching getter and setter with no logic, so values come back exactly as they were set. Fields
 * that are never set keep the Java defaults of 0, 0.0 or null. The nested AudioFileListBean
 * describes each audio file entry in the same getter and setter style.
 */
package com.lorvivik.MusicApp.added.bean;

import java.util.List;

public class OnlineMusicInfo {


    /**
     * id and albumid are long, while kwId, productid and tafid are int, so values above 2147483647
     * fit only in the first two.
     */
    private long id;
    private String name;
    private long albumid;
    private String albumname;
    /**
     * The album image and the small image are stored as plain strings and are never parsed here.
     */
    private String albumimg;
    private String smallimg;
    /**
     * publishtime is text rather than a date type, so any format passes through unchanged.
     */
    private String publishtime;
    private String language;
    private String artistname;
    private String companyname;
    /**
     * The track size is an int, unlike AudioFileListBean.size, which is a double.
     */
    private int size;
    /**
     * playtimes is a string, so a caller needs to parse it before doing any arithmetic with it.
     */
    private String playtimes;
    /**
     * price and score are doubles, so they can hold fractional values.
     */
    private double price;
    private String technology;
    /**
     * listenurl, playurl, dtsurl and downloadUrl are four separate link fields stored
     * independently. Nothing in this class chooses one over another.
     */
    private String listenurl;
    private String playurl;
    private String dtsurl;
    private String lyrics;
    private double score;
    private String state;
    private String downloadUrl;
    /**
     * flacAvail and mp3Avail are ints rather than booleans, so what they mean depends on the
     * values callers store in them.
     */
    private int flacAvail;
    private int mp3Avail;
    /**
     * level is typed Object, so it can hold any value, including null. Callers must check its
     * runtime type before using it.
     */
    private Object level;
    private int kwId;
    /**
     * artistid is a string, while the other id fields are numeric.
     */
    private String artistid;
    private int productid;
    private int tafid;
    /**
     * Stays null until setAudioFileList is called. The getter returns the stored list reference.
     */
    private List<AudioFileListBean> audioFileList;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAlbumid() {
        return albumid;
    }

    public void setAlbumid(long albumid) {
        this.albumid = albumid;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public String getAlbumimg() {
        return albumimg;
    }

    public void setAlbumimg(String albumimg) {
        this.albumimg = albumimg;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getArtistname() {
        return artistname;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(String playtimes) {
        this.playtimes = playtimes;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public String getListenurl() {
        return listenurl;
    }

    public void setListenurl(String listenurl) {
        this.listenurl = listenurl;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getDtsurl() {
        return dtsurl;
    }

    public void setDtsurl(String dtsurl) {
        this.dtsurl = dtsurl;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getFlacAvail() {
        return flacAvail;
    }

    public void setFlacAvail(int flacAvail) {
        this.flacAvail = flacAvail;
    }

    public int getMp3Avail() {
        return mp3Avail;
    }

    public void setMp3Avail(int mp3Avail) {
        this.mp3Avail = mp3Avail;
    }

    public Object getLevel() {
        return level;
    }

    public void setLevel(Object level) {
        this.level = level;
    }

    public int getKwId() {
        return kwId;
    }

    public void setKwId(int kwId) {
        this.kwId = kwId;
    }

    public String getArtistid() {
        return artistid;
    }

    public void setArtistid(String artistid) {
        this.artistid = artistid;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public int getTafid() {
        return tafid;
    }

    public void setTafid(int tafid) {
        this.tafid = tafid;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public List<AudioFileListBean> getAudioFileList() {
        return audioFileList;
    }

    public void setAudioFileList(List<AudioFileListBean> audioFileList) {
        this.audioFileList = audioFileList;
    }

    /**
     * One audio file entry, made up of a size, a category id, a bit depth, a link, a code and a
     * name. Like the outer class, it only stores what it is given and returns it.
     */
    public static class AudioFileListBean {
        /**
         * size is a double here, so fractional sizes can be kept.
         */
        private double size;
        private int audioCategoryId;
        private int bitDepth;
        private String musicUrl;
        private String code;
        private String name;

        public int getBitDepth() {
            return bitDepth;
        }

        public void setBitDepth(int bitDepth) {
            this.bitDepth = bitDepth;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMusicUrl() {
            return musicUrl;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getAudioCategoryId() {
            return audioCategoryId;
        }

        public void setAudioCategoryId(int audioCategoryId) {
            this.audioCategoryId = audioCategoryId;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }
    }
}
