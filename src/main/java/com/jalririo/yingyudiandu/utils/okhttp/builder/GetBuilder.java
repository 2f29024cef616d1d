/*
 * Turns the url, params, headers and tag collected by OkHttpRequestBuilder into a GET Request
 * wrapped in a RequestCall; a url that is null or does not parse yields a RequestCall with no
 * request and an error text instead.
 */
package com.jalririo.yingyudiandu.utils.okhttp.builder;

import com.jalririo.yingyudiandu.utils.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET with the params as query string. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return new RequestCall(null, "bad url: " + url);
        }
        HttpUrl.Builder b = parsed.newBuilder();
        // Params are appended in insertion order after any query already in the url; a null value
        // is sent as an empty one, so {a=null} adds a=.
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request.Builder rb = new Request.Builder().url(b.build()).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            rb.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new RequestCall(rb.get().build(), null);
    }
}
