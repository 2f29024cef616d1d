// Stand-in for SplashAD of the GDT ad SDK (com.qq.e), written from our callers.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * A placeholder splash ad (a solid block with the word 广告), no network. fetchAndShowIn reports, each later
 * on the main looper: onADLoaded, onADPresent, onADExposure, onADTick(5000, 4000 ... 1000) a second apart,
 * then onADDismissed. A tap on the ad reports a click; a tap on the skip view dismisses at once.
 */
public class SplashAD {
    private static final long SHOW_MS = 5000;
    private final Activity activity;
    private final View skip;
    private final String posId;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long left = SHOW_MS;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skip = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        main.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "广告位ID为空"));
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            TextView ad = new TextView(activity);
            ad.setText("广告");
            ad.setTextSize(32);
            ad.setTextColor(Color.WHITE);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(0xFF8D6E63);
            ad.setOnClickListener(v -> listener.onADClicked());
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (skip != null) {
                skip.bringToFront();
                skip.setOnClickListener(v -> dismiss());
            }
            listener.onADPresent();
            listener.onADExposure();
            tick();
        });
    }

    private void tick() {
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        left -= 1000;
        main.postDelayed(this::tick, 1000);
    }

    private void dismiss() {
        main.removeCallbacksAndMessages(null);
        left = 0;
        listener.onADDismissed();
    }

    /** Extra data of the ad; the placeholder has no click URL. */
    public Map<String, String> getExt() {
        return new HashMap<>();
    }

    /** The price level of the ad; the placeholder is not priced. */
    public String getECPMLevel() {
        return "";
    }
}
