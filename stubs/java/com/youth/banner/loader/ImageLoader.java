// Stand-in for ImageLoader of the Banner library (com.youth.banner), written from our callers.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Shows one item of Banner.setImages (path is that item as given) in the slide's ImageView. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
