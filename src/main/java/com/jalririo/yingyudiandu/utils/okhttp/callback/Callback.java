package com.jalririo.yingyudiandu.utils.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of one request. parseNetworkResponse runs on the network thread; every other method
 * runs on the main thread.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    /** Download progress: fraction 0..1 of total bytes (total -1 when unknown). */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
