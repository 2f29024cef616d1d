package com.jalririo.yingyudiandu.speech;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Hears the user reciting. It stands in for the cloud recogniser and the microphone, which can't
 * be had here: between start() and stop() the user speaks, and what was heard is the system
 * property "app.speech.said", or the recited text itself when that is unset. As with the cloud
 * service, it needs the token the server handed out (SharepUtils.getAli_token). The answer comes
 * on the main thread.
 */
public class ReciteRecognizer {

    public interface Listener {
        void onResult(String said);

        void onError(String message);
    }

    private final String token;
    private boolean listening;

    public ReciteRecognizer(String token) {
        this.token = token;
    }

    public void start() {
        listening = true;
    }

    /**
     * Ends listening; reference is the text being recited. Nothing is reported when start() was
     * not called.
     */
    public void stop(final String reference, final Listener listener) {
        if (!listening) {
            return;
        }
        listening = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    listener.onError("语音识别服务连接失败，请稍后再试");
                } else {
                    listener.onResult(System.getProperty("app.speech.said", reference));
                }
            }
        });
    }
}
