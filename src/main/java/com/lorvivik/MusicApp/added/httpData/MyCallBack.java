/*
 * Parses a network response body as JSON into the ResponseBean class given to the constructor, and
 * leaves success handling to each subclass's onResponse.
 */
package com.lorvivik.MusicApp.added.httpData;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class MyCallBack<T> extends Callback<ResponseBean<T>> {
    Class clazz;

    public MyCallBack(Class<? extends ResponseBean> clazz) {
        this.clazz = clazz;
    }

    @Override
    public ResponseBean parseNetworkResponse(Response response, int id) throws Exception {
        // The body is read whole into a string; parsing follows the stored clazz, not T.
        String string = response.body().string();
        Gson gson = new Gson();
        ResponseBean responseBean = (ResponseBean) gson.fromJson(string, clazz);
        return responseBean;
    }

    @Override
    public abstract void onResponse(ResponseBean<T> response, int id);
}
