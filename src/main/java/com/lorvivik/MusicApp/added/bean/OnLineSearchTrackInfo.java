package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of content/searchproduct with searchtype 5 (tracks), parsed by Gson; JSON keys are the
 * field names: {"list":[{"contentid":"1","name":"..","artistname":"..","albumimg":"http://.."}]}
 * contentid is the track id as a string.
 */
public class OnLineSearchTrackInfo implements ResponseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String contentid;
        private String name;
        private String artistname;
        private String albumimg;

        public String getContentid() {
            return contentid;
        }

        public String getName() {
            return name;
        }

        public String getArtistname() {
            return artistname;
        }

        public String getAlbumimg() {
            return albumimg;
        }
    }
}
