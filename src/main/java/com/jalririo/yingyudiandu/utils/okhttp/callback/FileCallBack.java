/*
 * Streams a response body into destFileDir/destFileName on the network thread and posts a progress
 * update to the main thread after every chunk. OkHttpUtils then delivers the returned File to
 * onResponse on the main thread.
 */
package com.jalririo.yingyudiandu.utils.okhttp.callback;

import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/** Saves the answer body as destFileDir/destFileName, reporting progress on the way. */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        // The mkdirs result is not checked; a directory that cannot be created shows up as the
        // FileOutputStream exception, which OkHttpUtils reports through onError.
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, destFileName);
        // contentLength is -1 when the server sends no length, and progress then stays 0 for the
        // whole download.
        final long total = response.body().contentLength();
        byte[] buf = new byte[8192];
        long sum = 0;
        // try-with-resources closes both streams even when a read or write throws.
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Example: with total 20000 and full 8192-byte reads, progress goes 0.41, 0.82 and
                // then 1.0. The value is captured per chunk, so each posted Runnable reports its
                // own figure.
                final float progress = total > 0 ? sum * 1.0f / total : 0f;
                OkHttpUtils.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            fos.flush();
        }
        return file;
    }
}
