// Stand-in for RewardVideoAD of the GDT ad SDK (com.qq.e), written from our callers.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * A placeholder reward video, no network. loadAD reports onADLoad and onVideoCached; showAD covers the
 * screen with a solid block with the word 广告 and reports onADShow, onADExpose, then after a 3 s
 * "video" onVideoComplete, onReward and onADClose. A tap on the block before the end closes it without
 * reward (onADClick, onADClose). Everything is reported later on the main looper.
 */
public class RewardVideoAD {
    private static final long VIDEO_MS = 3000;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(4001, "广告位ID为空"));
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD(Activity activity) {
        shown = true;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setTextSize(32);
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(0xFF8D6E63);
        ad.setClickable(true);
        main.post(() -> {
            content.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADShow();
            listener.onADExpose();
            ad.setOnClickListener(v -> {
                main.removeCallbacksAndMessages(null);
                listener.onADClick();
                content.removeView(ad);
                listener.onADClose();
            });
            main.postDelayed(() -> {
                listener.onVideoComplete();
                listener.onReward();
                content.removeView(ad);
                listener.onADClose();
            }, VIDEO_MS);
        });
    }

    /** The price of the ad; the placeholder is not priced. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    /** Extra data of the ad; the placeholder has no click URL. */
    public Map<String, Object> getExts() {
        return new HashMap<>();
    }
}
