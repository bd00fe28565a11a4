package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of content/album/list (UrlUtils.menuIdGetAlbumList, type 2, and artistGetAlbumList,
 * type 3), parsed by Gson; JSON keys are the field names:
 * {"album":[{"id":1,"name":"..","artist":"..","smallimg":"http://.."}]}
 */
public class MenuGetAlbumInfo implements ResponseBean {

    private List<AlbumBean> album;

    public List<AlbumBean> getAlbum() {
        return album;
    }

    public static class AlbumBean {
        private long id;
        private String name;
        private String artist;
        private String smallimg;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getArtist() {
            return artist;
        }

        public String getSmallimg() {
            return smallimg;
        }
    }
}
