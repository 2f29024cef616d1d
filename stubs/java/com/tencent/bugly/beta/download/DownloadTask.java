// Stand-in for DownloadTask of the Bugly upgrade SDK (com.tencent.bugly.beta), written from our callers.
package com.tencent.bugly.beta.download;

import java.io.File;

/** The download of the new version's APK. */
public class DownloadTask {
    public static final int INIT = 0, DOWNLOADING = 1, PAUSED = 2, COMPLETE = 3, FAILED = 4, DELETED = 5;
    public volatile int status = INIT;
    public volatile long savedLength;
    public File file;

    public int getStatus() {
        return status;
    }

    public long getSavedLength() {
        return savedLength;
    }
}
