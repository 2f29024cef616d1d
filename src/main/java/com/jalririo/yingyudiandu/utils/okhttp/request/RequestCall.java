package com.jalririo.yingyudiandu.utils.okhttp.request;

import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.Callback;

import okhttp3.Request;

/** A built request, sent by execute. */
public class RequestCall {

    private final Request request;
    private final String error;

    public RequestCall(Request request, String error) {
        this.request = request;
        this.error = error;
    }

    /** Sends the request asynchronously; the callback's results arrive on the main thread. */
    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(request, error, callback);
    }
}
