package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of the order API's order/query, parsed by Gson; JSON keys are the field names:
 * {"errorCode":"0000","data":{"list":[{"productName":"..","productType":1,
 *   "orderTime":"..","price":1990,"status":0}]}}
 * productType 1 VIP, 2 album, 3 single track; price in fen; status 0 shows as succeeded,
 * any other as failed.
 * The list is oldest first (the screen reverses it).
 */
public class OrderInfo implements ResponseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String productName;
            private int productType;
            private String orderTime;
            private int price;
            private int status;

            public String getProductName() {
                return productName;
            }

            public int getProductType() {
                return productType;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public int getPrice() {
                return price;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
