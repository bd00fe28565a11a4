package com.lorvivik.MusicApp.added.httpData;

/**
 * Envelope of the account API answers read through MyCallBack (getAppToken, getValidCode),
 * parsed by Gson; JSON keys are the field names:
 * {"errorCode":"0000","data":{"appToken":".."}}
 * Only data.appToken is read (getAppToken); getValidCode answers are not read.
 */
public class JavaBean implements ResponseBean<JavaBean> {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appToken;

        public String getAppToken() {
            return appToken;
        }
    }
}
