// Stand-in for UMImage of the Umeng share SDK (com.umeng.socialize), written from our callers.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, by URL. */
public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
