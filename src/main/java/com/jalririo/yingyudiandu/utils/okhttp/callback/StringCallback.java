/*
 * Reads the entire body into memory as one String on the network thread and passes it to
 * onResponse.
 */
package com.jalririo.yingyudiandu.utils.okhttp.callback;

import okhttp3.Response;

/** The answer body as text. */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
