/*
 * Draws a round skip button: a translucent black disc, an orange ring that grows clockwise from
 * the top, and the text "跳过", optionally followed by the whole seconds left. The countdown is a
 * Runnable posted on the view's own queue every 100 ms; each tick adds 100 to progress and
 * redraws, so 3000 ms takes 30 ticks, and the last tick stops reposting and calls the listener.
 * start() first removes any pending tick, so it can be called again to restart. stop() and
 * detaching from the window both remove the pending tick.
 */
package com.jalririo.yingyudiandu.cuntomview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round "跳过" button of the launch screen. start() runs a countdown drawn as a ring; when it ends,
 * OnProgressComplete.complete() is called. With setshowTime(true) the seconds left are shown too.
 */
public class RoundProgressBar extends View {

    /**
     * Called once when the countdown has run out.
     */
    public interface OnProgressComplete {
        void complete();
    }

    /**
     * Countdown length in milliseconds.
     */
    private static final int TOTAL = 3000;
    /**
     * Used both as the progress added per tick and as the delay between ticks, in milliseconds.
     */
    private static final int STEP = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnProgressComplete onProgressComplete;
    private boolean showTime;
    private int progress;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // 30 steps of 100 reach TOTAL exactly, so the check below is met on the 30th tick.
            progress += STEP;
            invalidate();
            if (progress >= TOTAL) {
                running = false;
                if (onProgressComplete != null) {
                    onProgressComplete.complete();
                }
            } else {
                // Reposting here is the only thing that keeps the countdown going.
                postDelayed(this, STEP);
            }
        }
    };

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressComplete(OnProgressComplete onProgressComplete) {
        this.onProgressComplete = onProgressComplete;
    }

    public void setshowTime(boolean showTime) {
        this.showTime = showTime;
        invalidate();
    }

    /**
     * Starts the countdown from the beginning.
     */
    public void start() {
        // Removing a pending tick first keeps two tick chains from running at once, which would
        // count down twice as fast.
        stop();
        progress = 0;
        running = true;
        postDelayed(tick, STEP);
    }

    /**
     * Stops the countdown; complete() is not called.
     */
    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending tick so it does not run, or call complete(), after the view has left the
        // window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All drawing fits a square with the shorter side, centred in the view.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, paint);
        // Before the first start() the ring is not drawn; after stop() it stays at the progress
        // reached.
        if (running || progress > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(0xFFFF8A00);
            // The oval is inset by one stroke width on each side so the ring lies inside the disc.
            oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                    (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
            // The sweep starts at -90 degrees (the top) and grows with progress; for example,
            // progress 1500 gives 360 * 1500 / 3000 = 180 degrees.
            canvas.drawArc(oval, -90, 360f * progress / TOTAL, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4);
        // Rounds the time left up to whole seconds: progress 0 gives (3000 + 999) / 1000 = 3,
        // progress 2100 gives (900 + 999) / 1000 = 1, and progress 3000 gives 0.
        String text = showTime ? "跳过" + (TOTAL - progress + 999) / 1000 : "跳过";
        // Shifts the baseline by half of ascent plus descent (ascent is negative) so the text sits
        // vertically centred.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
