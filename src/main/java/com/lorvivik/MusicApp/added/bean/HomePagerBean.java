/*
 * Gson builds a two-level tree: each home menu holds its own list of slider items. Nothing here
 * joins, filters or reorders them. Every field has a getter only, so the tree cannot change after
 * parsing.
 */
package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of tv/index (UrlUtils.getHomePage), parsed by Gson; JSON keys are the field names:
 * {"menus":[{"menuname":"..","menutype":"musiclist"|..,"menuid":1,
 *   "sliderContent":[{"imgUrl":"..","contentId":1,"albumName":"..","artistName":"..",
 *   "type":"album"|"broadcast"|..,"contentTitle":".."}]}]}
 * menuid is an int and contentId a long, as the intent extras they end up in are read that way.
 */
public class HomePagerBean implements ResponseBean {

    private List<MenusBean> menus;

    public List<MenusBean> getMenus() {
        return menus;
    }

    public static class MenusBean {
        private String menuname;
        /**
         * Free text from the server; the values in the header are examples, and nothing here
         * limits it to them.
         */
        private String menutype;
        /**
         * A JSON number too large for an int makes Gson fail the whole parse rather than wrap.
         */
        private int menuid;
        /**
         * Null when a menu has no sliderContent key, so each menu's list is checked on its own.
         */
        private List<SliderContentBean> sliderContent;

        public String getMenuname() {
            return menuname;
        }

        public String getMenutype() {
            return menutype;
        }

        public int getMenuid() {
            return menuid;
        }

        public List<SliderContentBean> getSliderContent() {
            return sliderContent;
        }

        public static class SliderContentBean {
            private String imgUrl;
            /**
             * A long, so ids above 2147483647 still fit; a missing key reads as 0.
             */
            private long contentId;
            private String albumName;
            private String artistName;
            /**
             * Tells which kind of content contentId refers to, so contentId alone does not
             * identify the item.
             */
            private String type;
            private String contentTitle;

            public String getImgUrl() {
                return imgUrl;
            }

            public long getContentId() {
                return contentId;
            }

            public String getAlbumName() {
                return albumName;
            }

            public String getArtistName() {
                return artistName;
            }

            public String getType() {
                return type;
            }

            public String getContentTitle() {
                return contentTitle;
            }
        }
    }
}
