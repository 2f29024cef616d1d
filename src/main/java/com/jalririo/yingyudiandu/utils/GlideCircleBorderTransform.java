/*
 * Crops an image to its centred square, fills a circle with that square through a bitmap shader,
 * and can draw a coloured ring over the edge. Glide calls transform with a pooled bitmap and the
 * decoded source. equals, hashCode and updateDiskCacheKey all use the same two fields, so two
 * instances with equal width and colour share memory and disk cache entries.
 */
package com.jalririo.yingyudiandu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Round avatar: the middle square of the image cut to a circle, with a coloured ring.
 */
public class GlideCircleBorderTransform extends BitmapTransformation {

    /**
     * This prefix goes into the hash and the disk key, so these keys differ from those of other
     * transformations that use the same numbers.
     */
    private static final String ID = "com.jalririo.yingyudiandu.utils.GlideCircleBorderTransform";

    private final int borderWidth;
    private final int borderColor;

    public GlideCircleBorderTransform(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 300x200 image gives size 200, x 50 and y 0, so the middle 200x200 square is
        // kept. outWidth and outHeight are not read, so the result size follows the source.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Shifting the shader by (-x, -y) puts source pixel (x, y) at result pixel (0, 0). Without
        // the shift the circle would show the top-left square instead of the middle one.
        m.setTranslate(-x, -y);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so radius r - borderWidth/2 keeps the whole ring
            // inside the bitmap. For example, size 200 and width 4 draw on radius 98, which covers
            // 96 to 100.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleBorderTransform && ((GlideCircleBorderTransform) o).borderWidth == borderWidth
                && ((GlideCircleBorderTransform) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + borderWidth * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // Width and then colour are written as two big-endian ints in eight bytes, so changing
        // either one changes the disk cache key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
    }
}
