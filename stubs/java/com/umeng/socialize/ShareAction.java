// Stand-in for ShareAction of the Umeng share SDK (com.umeng.socialize), written from our callers.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares to a platform by handing its app a plain ACTION_SEND text (title, description, link or image URL).
 * share() reports onStart, then onResult, or onError when the platform's app is not installed; later on
 * the main looper.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text = "";
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = join(this.text, text);
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        text = join(join(join(text, web.title), web.description), web.url);
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        text = join(text, image.url);
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onStart(platform);
            Throwable error = null;
            if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
                error = new IllegalStateException("没有安装应用");
            } else {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .setPackage(platform.appPackage).putExtra(Intent.EXTRA_TEXT, text));
                } catch (ActivityNotFoundException e) {
                    error = e;
                }
            }
            if (listener == null) return;
            if (error != null) listener.onError(platform, error);
            else listener.onResult(platform);
        });
    }

    private static String join(String a, String b) {
        return b == null || b.isEmpty() ? a : a.isEmpty() ? b : a + "\n" + b;
    }
}
