// Stand-in for the okhttputils library (com.zhy:okhttputils): GET request builder. The params are
// added to the URL's query, after any query it already has.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        Request.Builder request = new Request.Builder();
        if (params.isEmpty()) {
            request.url(url);
        } else {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            HttpUrl.Builder withParams = parsed.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                withParams.addQueryParameter(param.getKey(), param.getValue());
            }
            request.url(withParams.build());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        return new RequestCall(request.get().build());
    }
}
