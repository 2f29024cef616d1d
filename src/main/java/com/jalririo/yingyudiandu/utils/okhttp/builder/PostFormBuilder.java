/*
 * Builds a POST Request from the collected url, params, headers and tag. With params alone the
 * body is a url-encoded form; any added file switches the whole body to multipart/form-data, with
 * the params as text parts followed by the file parts. As with GET, a null or unparseable url
 * gives a RequestCall carrying only an error text.
 */
package com.jalririo.yingyudiandu.utils.okhttp.builder;

import com.jalririo.yingyudiandu.utils.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST of a form; with files added it is sent as multipart/form-data. */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /**
     * Each entry is {field name, file name, File}, kept in the order addFile was called; build
     * casts the slots back to their types.
     */
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        // The file is not opened here; the file RequestBody reads it only when the request body is
        // written.
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return new RequestCall(null, "bad url: " + url);
        }
        RequestBody body;
        // Without files the form stays url-encoded; for example, params {a=1, b=null} give the
        // body a=1&b=.
        if (files.isEmpty()) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = fb.build();
        } else {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Object[] f : files) {
                // Every file is sent as application/octet-stream, whatever its real type.
                mb.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
            }
            body = mb.build();
        }
        Request.Builder rb = new Request.Builder().url(parsed).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            rb.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new RequestCall(rb.post(body).build(), null);
    }
}
