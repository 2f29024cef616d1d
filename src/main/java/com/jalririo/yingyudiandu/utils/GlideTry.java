/*
 * Static wrappers around Glide and the generated GlideApp. Each one checks the context through
 * gone, then starts a single load inside a try and logs any exception through LogU. The overloads
 * differ only in the source (a URL string or a resource id) and in what they add to the request:
 * RequestOptions, a size override, or placeholder, error and fallback images.
 */
package com.jalririo.yingyudiandu.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalririo.yingyudiandu.GlideApp;

/**
 * Image loads that never throw: nothing is loaded into a screen that is closing, and a failure
 * to start a load only leaves the view as it is.
 */
public class GlideTry {

    /**
     * The load is blocked when the context is null or is an Activity that Util.isDestroy reports
     * as finishing or destroyed. Any other kind of Context, such as the application context,
     * always passes.
     */
    private static boolean gone(Context context) {
        return context == null || (context instanceof Activity && Util.isDestroy((Activity) context));
    }

    public static void glideTry(Context context, String url, RequestOptions options, ImageView imageView) {
        if (gone(context)) return;
        try {
            // The catch only covers starting the request. A failure while the image is fetched
            // later is handled inside Glide, not here.
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            LogU.Le("GlideTry", e.toString());
        }
    }

    public static void glideTry(Context context, String url, ImageView imageView) {
        if (gone(context)) return;
        try {
            Glide.with(context).load(url).into(imageView);
        } catch (Exception e) {
            LogU.Le("GlideTry", e.toString());
        }
    }

    public static void glideAppTry(Context context, String url, ImageView imageView) {
        if (gone(context)) return;
        try {
            GlideApp.with(context).load(url).into(imageView);
        } catch (Exception e) {
            LogU.Le("GlideTry", e.toString());
        }
    }

    /** A drawable resource (also an animated GIF). */
    public static void glideAppTry(Context context, int resId, ImageView imageView) {
        if (gone(context)) return;
        try {
            GlideApp.with(context).load(resId).into(imageView);
        } catch (Exception e) {
            LogU.Le("GlideTry", e.toString());
        }
    }

    public static void glideAppTry(Context context, int resId, int width, int height, ImageView imageView) {
        if (gone(context)) return;
        try {
            // override fixes the decode size in pixels instead of taking the size from the view.
            GlideApp.with(context).load(resId).override(width, height).into(imageView);
        } catch (Exception e) {
            LogU.Le("GlideTry", e.toString());
        }
    }

    public static void glideAppTry(Context context, String url, int placeholder, ImageView imageView) {
        if (gone(context)) return;
        try {
            // The same drawable serves as both placeholder and error image, so after a failed load
            // the placeholder stays visible.
            GlideApp.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        } catch (Exception e) {
            LogU.Le("GlideTry", e.toString());
        }
    }

    public static void glideAppTry(Context context, String url, int placeholder, int error, int fallback, ImageView imageView) {
        if (gone(context)) return;
        try {
            // Glide shows fallback when url is null and error when the load itself fails.
            GlideApp.with(context).load(url).placeholder(placeholder).error(error).fallback(fallback).into(imageView);
        } catch (Exception e) {
            LogU.Le("GlideTry", e.toString());
        }
    }
}
