// Stand-in for DownloadListener of the Bugly upgrade SDK (com.tencent.bugly.beta), written from our callers.
package com.tencent.bugly.beta.download;

public interface DownloadListener {
    /** Some more bytes were saved. */
    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String extMsg);
}
