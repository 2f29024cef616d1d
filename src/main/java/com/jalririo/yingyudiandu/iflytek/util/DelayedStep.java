/*
 * Keeps at most one delayed step on the main thread so it can be held back and replayed. post
 * wraps the step so that pending clears itself just before the step runs. pause removes the
 * callback but keeps pending, so resume can post it again. cancel removes the callback and forgets
 * it.
 */
package com.jalririo.yingyudiandu.iflytek.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 评测界面延时进入的下一步：暂停时停下、回来后再走，换题、交卷或离开时取消。
 */
public class DelayedStep {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void post(final Runnable step, long delay) {
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                step.run();
            }
        };
        handler.postDelayed(pending, delay);
    }

    /** 停下尚未执行的一步，留待 resume */
    public void pause() {
        handler.removeCallbacks(pending);
    }

    /**
     * The delay starts again in full; time that passed before the pause is not subtracted.
     */
    public void resume(long delay) {
        if (pending != null) {
            handler.removeCallbacks(pending);
            handler.postDelayed(pending, delay);
        }
    }

    public void cancel() {
        handler.removeCallbacks(pending);
        pending = null;
    }
}
