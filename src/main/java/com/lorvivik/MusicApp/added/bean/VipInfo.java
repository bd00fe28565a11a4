/*
 * Holds the account's VIP state and the monthly plans on offer, with getters only. Several values
 * arrive as strings and stay that way, so any arithmetic or date handling is left to the caller.
 */
package com.lorvivik.MusicApp.added.bean;

import com.lorvivik.MusicApp.added.httpData.ResponseBean;

import java.util.List;

/**
 * Answer of order/getNewMonthlyProduct (UrlUtils.getVipInfo), parsed by Gson; JSON keys are the
 * field names:
 * {"inService":"Y"|"N","endDate":"yyyy-MM-dd","leftCount":"0",
 *  "newMonthlySet":[{"month":1,"downloadTimes":30,"price":19.9,"productid":1,"name":".."}]}
 * inService "Y" means the account is a VIP; price is in yuan.
 */
public class VipInfo implements ResponseBean {

    /**
     * Compared as text; a missing key leaves it null, which is neither "Y" nor "N".
     */
    private String inService;
    private String endDate;
    /**
     * A string such as "0"; a caller that needs a number must parse it.
     */
    private String leftCount;
    private List<NewMonthlySetBean> newMonthlySet;

    public String getInService() {
        return inService;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLeftCount() {
        return leftCount;
    }

    public List<NewMonthlySetBean> getNewMonthlySet() {
        return newMonthlySet;
    }

    public static class NewMonthlySetBean {
        private int month;
        private int downloadTimes;
        /**
         * Yuan as a double, such as 19.9, while OrderInfo prices are whole fen, so 19.9 here
         * matches 1990 there.
         */
        private double price;
        private int productid;
        private String name;

        public int getMonth() {
            return month;
        }

        public int getDownloadTimes() {
            return downloadTimes;
        }

        public double getPrice() {
            return price;
        }

        public int getProductid() {
            return productid;
        }

        public String getName() {
            return name;
        }
    }
}
