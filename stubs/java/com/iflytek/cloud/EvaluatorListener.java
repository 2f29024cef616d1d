// Stand-in for EvaluatorListener of the iFlytek speech SDK (com.iflytek.cloud), written from our callers.
package com.iflytek.cloud;

import android.os.Bundle;

public interface EvaluatorListener {
    /** volume 0..30 of the audio just taken; data: that audio (never null). */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    /** The end of speech found by voice detection; the stand-in has none, so it never calls this. */
    void onEndOfSpeech();

    void onResult(EvaluatorResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
