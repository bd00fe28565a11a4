/*
 * Gson maps the album detail into three levels: the album, its disks and each disk's tracks. Album
 * and disk fields have getters only. MusicsBean also has setters, so a track can be built by hand
 * and go into the same lists as parsed ones. Its transient selection flag lives only in memory.
 */
package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of content/album/detail (UrlUtils.getAlbumInfo), parsed by Gson; JSON keys are the field
 * names:
 * {"id":1,"name":"..","smallimg":"http://..","artists":"..","introduction":"..","price":58.0,
 *  "bitDepth":"24","productid":1,
 *  "disks":[{"name":"1","musics":[{"id":1,"name":"..","artist":"..","albumid":"1",
 *   "albumimg":"http://..","playurl":"http://..","isFlac":0}]}]}
 * bitDepth and albumid are strings; isFlac 0 means a FLAC version exists.
 */
public class OnlineAlbumInfo implements ResponseBean {

    private long id;
    private String name;
    private String smallimg;
    private String artists;
    private String introduction;
    /**
     * A double, so both 58 and 58.0 parse; a missing key gives 0.0.
     */
    private double price;
    /**
     * Kept as the string the server sends, such as "24"; unlike ThemeInfo's int bitDepth, it is
     * never converted to a number here.
     */
    private String bitDepth;
    /**
     * An int, while the album id above is a long.
     */
    private int productid;
    /**
     * Null when the key is missing; otherwise the disks keep the order of the JSON array.
     */
    private List<DisksBean> disks;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public String getArtists() {
        return artists;
    }

    public String getIntroduction() {
        return introduction;
    }

    public double getPrice() {
        return price;
    }

    public String getBitDepth() {
        return bitDepth;
    }

    public int getProductid() {
        return productid;
    }

    public List<DisksBean> getDisks() {
        return disks;
    }

    public static class DisksBean {
        /**
         * A disk label string such as "1", not a number.
         */
        private String name;
        private List<MusicsBean> musics;

        public String getName() {
            return name;
        }

        public List<MusicsBean> getMusics() {
            return musics;
        }

        /**
         * One track. Also built by the app from favourites and theme tracks.
         */
        public static class MusicsBean {
            private long id;
            private String name;
            private String artist;
            /**
             * A string such as "1", while the album's own id is a long, so comparing the two needs
             * a conversion.
             */
            private String albumid;
            private String albumimg;
            /**
             * Nothing here checks it; a missing key leaves it null.
             */
            private String playurl;
            /**
             * Has no setter, so a track built by hand keeps 0, which by the rule in the header
             * reads as a FLAC version existing.
             */
            private int isFlac;
            /** Selection state of the list in edit mode; not part of the JSON. */
            private transient boolean mediaSelected;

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

            public String getArtist() {
                return artist;
            }

            public void setArtist(String artist) {
                this.artist = artist;
            }

            public String getAlbumid() {
                return albumid;
            }

            public void setAlbumid(String albumid) {
                this.albumid = albumid;
            }

            public String getAlbumimg() {
                return albumimg;
            }

            public void setAlbumimg(String albumimg) {
                this.albumimg = albumimg;
            }

            public String getPlayurl() {
                return playurl;
            }

            public void setPlayurl(String playurl) {
                this.playurl = playurl;
            }

            public int getIsFlac() {
                return isFlac;
            }

            public boolean isMediaSelected() {
                return mediaSelected;
            }

            /**
             * Gson skips transient fields, so every parsed track starts unselected and only the
             * edit-mode list changes this.
             */
            public void setMediaSelected(boolean mediaSelected) {
                this.mediaSelected = mediaSelected;
            }
        }
    }
}
