/*
 * Gson maps a theme pack into its header fields and a flat list of tracks, and each track carries
 * a list of audio files. The tracks hold the same fields as OnlineAlbumInfo's MusicsBean but have
 * no setters, so they exist only as parsed. The transient selection flag is the one field that can
 * be written.
 */
package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of content/pack/detail (UrlUtils.getThemeInfo), parsed by Gson; JSON keys are the field
 * names:
 * {"name":"..","smallimg":"http://..","introduction":"..",
 *  "musicListItems":[{"id":1,"name":"..","artist":"..","albumid":"1","playurl":"http://..",
 *   "albumimg":"http://..","isFlac":0,"audioFileList":[{"bitDepth":24}]}]}
 * Every track needs at least one audioFileList entry (its bit depth is shown).
 */
public class ThemeInfo implements ResponseBean {

    private String name;
    private String smallimg;
    private String introduction;
    private List<MusicListItemsBean> musicListItems;

    public String getName() {
        return name;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<MusicListItemsBean> getMusicListItems() {
        return musicListItems;
    }

    public static class MusicListItemsBean {
        private long id;
        private String name;
        private String artist;
        /**
         * A string such as "1", as in the album detail's tracks.
         */
        private String albumid;
        private String playurl;
        private String albumimg;
        private int isFlac;
        /**
         * Returned as parsed; reading entry 0 of an empty or null list throws, which is why each
         * track needs at least one entry.
         */
        private List<AudioFileListBean> audioFileList;
        /** Selection state of the list in edit mode; not part of the JSON. */
        private transient boolean mediaSelected;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getArtist() {
            return artist;
        }

        public String getAlbumid() {
            return albumid;
        }

        public String getPlayurl() {
            return playurl;
        }

        public String getAlbumimg() {
            return albumimg;
        }

        public int getIsFlac() {
            return isFlac;
        }

        public List<AudioFileListBean> getAudioFileList() {
            return audioFileList;
        }

        public boolean isMediaSelected() {
            return mediaSelected;
        }

        /**
         * Gson skips transient fields, so every parsed track starts unselected.
         */
        public void setMediaSelected(boolean mediaSelected) {
            this.mediaSelected = mediaSelected;
        }

        public static class AudioFileListBean {
            /**
             * An int such as 24, whereas the album detail sends bitDepth as the string "24".
             */
            private int bitDepth;

            public int getBitDepth() {
                return bitDepth;
            }
        }
    }
}
