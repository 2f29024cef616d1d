/*
 * Redraws the whole image through a bitmap shader inside a rounded rectangle. In the top-only mode
 * it paints a plain strip over the bottom so those corners come out square again. radius and
 * cornerType together decide the output, and equals, hashCode and the disk key all use both of
 * them.
 */
package com.jalririo.yingyudiandu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds all corners of an image, or only the two top ones (cards whose text sits below).
 */
public class GlideRoundedCorners extends BitmapTransformation {

    private static final String ID = "com.jalririo.yingyudiandu.utils.GlideRoundedCorners";

    public enum CornerType {
        ALL, TOP_LEFT_TOP_RIGHT
    }

    private final int radius;
    private final CornerType cornerType;

    public GlideRoundedCorners(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The result keeps the source size and ignores outWidth and outHeight, so any scaling has
        // to happen in an earlier transformation.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // The strip from max(0, h - radius) to h is drawn with the same shader and covers the
        // rounded bottom corners. For example, h 300 and radius 20 redraw rows 280 to 300. The max
        // keeps the strip's top at 0 when the radius is larger than the height.
        if (cornerType == CornerType.TOP_LEFT_TOP_RIGHT) {
            // square bottom corners
            canvas.drawRect(0, Math.max(0, h - radius), w, h, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCorners && ((GlideRoundedCorners) o).radius == radius
                && ((GlideRoundedCorners) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // The hash depends on the enum's declaration order, while equals compares the constants
        // themselves.
        return ID.hashCode() + radius * 31 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The corner type's name is appended to the ID, and the radius follows as four big-endian
        // bytes, so both settings produce separate disk cache entries.
        messageDigest.update((ID + cornerType).getBytes(StandardCharsets.UTF_8));
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
