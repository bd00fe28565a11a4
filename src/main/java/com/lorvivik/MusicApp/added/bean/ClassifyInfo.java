/*
 * Gson fills it, and every field has a getter only, so each menu entry stays exactly as the server
 * sent it.
 */
package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of content/menu (UrlUtils.getMenu), parsed by Gson; JSON keys are the field names:
 * {"menus":[{"menuid":1,"menuname":"..","image":"http://.."}]}
 */
public class ClassifyInfo implements ResponseBean {

    /**
     * Gson leaves this null, not empty, when the answer has no menus key, so callers check it
     * before iterating.
     */
    private List<MenusBean> menus;

    public List<MenusBean> getMenus() {
        return menus;
    }

    public static class MenusBean {
        private int menuid;
        private String menuname;
        private String image;

        public int getMenuid() {
            return menuid;
        }

        public String getMenuname() {
            return menuname;
        }

        public String getImage() {
            return image;
        }
    }
}
