package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of content/album/list for a radio (UrlUtils.geRadio), parsed by Gson. Same endpoint and
 * shape as MenuGetAlbumInfo: {"album":[{"id":1,"name":"..","artist":"..","smallimg":".."}]}
 */
public class RadioAlbumInfo implements ResponseBean {

    private List<MenuGetAlbumInfo.AlbumBean> album;

    public List<MenuGetAlbumInfo.AlbumBean> getAlbum() {
        return album;
    }
}
