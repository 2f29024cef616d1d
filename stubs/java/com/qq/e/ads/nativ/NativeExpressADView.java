// Stand-in for NativeExpressADView of the GDT ad SDK (com.qq.e), written from our callers.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A placeholder ad: one solid block with the word 广告 (80dp high when the height is automatic) and a ×
 * that closes it. render() reports render success, then exposure; a tap reports a click.
 */
public class NativeExpressADView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float dp = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(size.width < 0 ? size.width : (int) (size.width * dp),
                size.height < 0 ? (int) (80 * dp) : (int) (size.height * dp)));
        TextView word = new TextView(context);
        word.setText("广告");
        word.setTextColor(Color.WHITE);
        word.setGravity(Gravity.CENTER);
        word.setBackgroundColor(0xFF8D6E63);
        addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding((int) (8 * dp), 0, (int) (8 * dp), 0);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        word.setOnClickListener(v -> listener.onADClicked(this));
        close.setOnClickListener(v -> {
            destroy();
            listener.onADClosed(this);
        });
    }

    public void render() {
        main.post(() -> {
            if (destroyed) return;
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
