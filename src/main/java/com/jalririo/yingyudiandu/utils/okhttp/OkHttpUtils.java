/*
 * Sends every app request through one shared OkHttpClient. A builder from get() or post() produces
 * a RequestCall, and its execute hands the Request to execute here, which enqueues the call.
 * onBefore, onResponse and onError are posted to the main looper, while parseNetworkResponse runs
 * on OkHttp's worker thread. An interceptor rewrites each outgoing URL with toServer before it is
 * sent. A request that failed to build arrives as null with an error text and is reported through
 * onError without touching the network. Cancelling by tag works because both builders store their
 * tag on the Request, and cancelled calls are filtered out before any callback is posted.
 */
package com.jalririo.yingyudiandu.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.builder.PostFormBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client: builders for GET/POST, callbacks delivered on the main thread,
 * cancelling by tag. Every request goes to the server of NetConfig.BASE_URL: a URL naming another
 * host keeps its path and query and gets the base's scheme, host and port.
 */
public class OkHttpUtils {

    /**
     * Created lazily by getInstance; the lock on getInstance is what stops two threads asking
     * first at once from each making an instance.
     */
    private static OkHttpUtils mInstance;
    /**
     * The one client whose dispatcher cancelTag scans, so a request can only be cancelled by tag
     * if it was sent through this client.
     */
    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The request is rebuilt with only the URL changed; newBuilder carries the
                        // method, headers, body and tag over.
                        return chain.proceed(request.newBuilder().url(toServer(request.url())).build());
                    }
                })
                .build();
    }

    /**
     * The null check and assignment run under the class lock; the first caller builds the client
     * and later callers reuse it.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    /**
     * Each call returns a fresh builder, so state set for one request never carries into another.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The same path and query on the server of NetConfig.BASE_URL. */
    public static HttpUrl toServer(HttpUrl url) {
        // Parsed on every call; when BASE_URL does not parse, base is null and the URL is returned
        // as it is.
        HttpUrl base = HttpUrl.parse(NetConfig.BASE_URL);
        // When scheme, host and port already match the base, the same HttpUrl object is returned
        // unchanged.
        if (base == null || (url.host().equals(base.host()) && url.port() == base.port()
                && url.scheme().equals(base.scheme()))) {
            return url;
        }
        // The port is set explicitly, so a base on a non-default port is kept even when the
        // incoming URL used its scheme's default port.
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /** Cancels the queued and running requests tagged with tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        // A null tag matches nothing; without this return, tag.equals would throw.
        if (tag == null) return;
        // Queued calls are checked as well as running ones, so a request still waiting for a
        // dispatcher slot is stopped before it starts.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        // A running call is cancelled in flight; its OkHttp callback still fires, and the
        // isCanceled checks in onResponse and fail keep anything from being posted.
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /**
     * Makes a new Handler on the main looper for each call; post always defers the runnable, even
     * when called from the main thread.
     */
    public void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @SuppressWarnings("unchecked")
    public void execute(final Request request, final String error, final Callback callback) {
        // Without a callback nothing is sent at all.
        if (callback == null) return;
        // A builder that could not parse its URL passes a null request; the error text becomes an
        // IllegalArgumentException given to onError with a null call and id 0.
        if (request == null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, new IllegalArgumentException(error), 0);
                }
            });
            return;
        }
        // Every request gets id 0; the id is only passed back to the callback methods.
        final int id = 0;
        // onBefore is posted rather than called, so it runs on the main thread but can run after
        // the call has already been enqueued.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(c, e, callback, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A call cancelled after its answer arrived gets no callback; the finally
                    // block still closes the body.
                    if (c.isCanceled()) return;
                    // Non-2xx codes become an IOException naming the code; for example, a 404
                    // reaches onError as "request failed, response's code is: 404".
                    if (!response.isSuccessful()) {
                        fail(c, new IOException("request failed, response's code is: " + response.code()), callback, id);
                        return;
                    }
                    // Parsing happens here on the network thread, including reading the body or
                    // writing a file, and only the parsed result is handed to the main thread.
                    final Object o = callback.parseNetworkResponse(response, id);
                    // Checked again because parsing can take long, as with a download, and the tag
                    // may have been cancelled meanwhile.
                    if (c.isCanceled()) return;
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(o, id);
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while parsing is reported through onError, still
                    // subject to the cancel check in fail.
                    fail(c, e, callback, id);
                } finally {
                    // Runs after parsing on every path, so parseNetworkResponse must finish
                    // reading whatever it needs before it returns.
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    private void fail(final Call call, final Exception e, final Callback callback, final int id) {
        // Cancelled calls stay silent; onFailure for a cancelled call also lands here and is
        // dropped.
        if (call.isCanceled()) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
