package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of content/searchproduct with searchtype 10 (artists), parsed by Gson; JSON keys are the
 * field names: {"list":[{"contentid":"1","name":"..","imgurl":"http://.."}]}
 * contentid is the artist id as a string.
 */
public class OnLineSearchArtistInfo implements ResponseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String contentid;
        private String name;
        private String imgurl;

        public String getContentid() {
            return contentid;
        }

        public String getName() {
            return name;
        }

        public String getImgurl() {
            return imgurl;
        }
    }
}
