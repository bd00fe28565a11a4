package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of content/searchproduct with searchtype 1 (albums), parsed by Gson; JSON keys are the
 * field names: {"list":[{"contentid":"1","imgurl":"http://..","name":"..","artistname":".."}]}
 * contentid is the album id as a string.
 */
public class OnLineSearchAlbumInfo implements ResponseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String contentid;
        private String imgurl;
        private String name;
        private String artistname;

        public String getContentid() {
            return contentid;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getName() {
            return name;
        }

        public String getArtistname() {
            return artistname;
        }
    }
}
