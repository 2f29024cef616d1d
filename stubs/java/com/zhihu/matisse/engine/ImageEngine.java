// Stand-in for ImageEngine of the Matisse image picker (com.zhihu.matisse), written from our callers.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/** How the picker loads the thumbnail of each image (resize: the wanted side in pixels). */
public interface ImageEngine {
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
