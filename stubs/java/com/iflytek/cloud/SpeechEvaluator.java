// Stand-in for SpeechEvaluator of the iFlytek speech evaluation SDK (com.iflytek.cloud), written from our callers.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Pronunciation evaluation without the cloud. What the user "said" is the system property app.speech.said
 * (unset: the reference text exactly); IseXml scores it against the reference text.
 * Audio: with parameter audio_source "-1" it is what writeAudio gives; otherwise it is recorded from the
 * microphone (16 kHz mono 16-bit; silence under Robolectric) until stopEvaluating, reporting onVolumeChanged.
 * With ise_audio_path set the audio is saved there as a WAV file. stopEvaluating makes the evaluator idle at
 * once and delivers onResult(xml, isLast = true) later on the main looper. There is no voice detection, so
 * onEndOfSpeech never comes. createEvaluator gives the same evaluator until destroy().
 */
public class SpeechEvaluator {
    private static final int RATE = 16000;
    private static SpeechEvaluator instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private volatile Session current;
    private Session last;

    private static final class Session {
        final String text, category, language, wavPath;
        final boolean mic;
        final EvaluatorListener listener;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        volatile boolean stopped, cancelled;

        Session(String text, Map<String, String> p, EvaluatorListener listener) {
            this.text = text;
            this.listener = listener;
            category = p.containsKey("category") ? p.get("category") : "read_sentence";
            language = p.get("language");
            wavPath = p.get("ise_audio_path");
            mic = !"-1".equals(p.get("audio_source"));
        }
    }

    private SpeechEvaluator() {
    }

    public static synchronized SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
        if (instance == null) instance = new SpeechEvaluator();
        if (listener != null) instance.main.post(() -> listener.onInit(0));
        return instance;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) params.remove(key);
        else params.put(key, value);
        return true;
    }

    /** Starts a session (one still running is dropped); returns 0. */
    public int startEvaluating(String text, String extraParams, EvaluatorListener listener) {
        if (current != null) current.cancelled = true;
        final Session s = new Session(text, params, listener);
        current = s;
        if (s.mic) {
            new Thread(() -> record(s), "evaluator-mic").start();
        } else {
            main.post(() -> {
                if (!s.cancelled) s.listener.onBeginOfSpeech();
            });
        }
        return 0;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        final Session s = current;
        if (s == null) return 1;
        s.audio.write(data, offset, length);
        volume(s, data, offset, length);
        return 0;
    }

    public boolean isEvaluating() {
        return current != null;
    }

    public void stopEvaluating() {
        Session s = current;
        if (s == null) return;
        current = null;
        last = s;
        s.stopped = true;
        if (!s.mic) finish(s);
        // otherwise the microphone thread finishes the session when it sees stopped
    }

    /** Ends the session without a result (also one stopped whose result has not come yet). */
    public void cancel() {
        if (current != null) current.cancelled = true;
        if (last != null) last.cancelled = true;
        current = last = null;
    }

    public boolean destroy() {
        cancel();
        synchronized (SpeechEvaluator.class) {
            if (instance == this) instance = null;
        }
        return true;
    }

    private void record(final Session s) {
        AudioRecord rec = null;
        try {
            int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 6400));
            rec.startRecording();
            if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) throw new IllegalStateException();
        } catch (RuntimeException e) {
            if (rec != null) rec.release();
            rec = null;
            if (!"robolectric".equals(Build.FINGERPRINT)) {
                if (current == s) current = null;
                main.post(() -> {
                    if (!s.cancelled) s.listener.onError(new SpeechError(20006, "\u542f\u52a8\u5f55\u97f3\u5931\u8d25"));
                });
                return;
            }
        }
        main.post(() -> {
            if (!s.cancelled) s.listener.onBeginOfSpeech();
        });
        byte[] buf = new byte[RATE / 5]; // 100 ms
        long start = System.nanoTime(), taken = 0;
        while (!s.stopped && !s.cancelled) {
            int n = rec != null ? rec.read(buf, 0, buf.length) : 0;
            if (n <= 0) {
                java.util.Arrays.fill(buf, (byte) 0);
                n = buf.length;
            }
            s.audio.write(buf, 0, n);
            volume(s, buf, 0, n);
            taken += n;
            long ahead = taken * 1000 / (RATE * 2) - (System.nanoTime() - start) / 1000000;
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (rec != null) {
            rec.stop();
            rec.release();
        }
        finish(s);
    }

    private void volume(final Session s, byte[] data, int offset, int length) {
        long sq = 0;
        for (int i = offset; i + 1 < offset + length; i += 2) {
            int v = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sq += (long) v * v;
        }
        final int vol = (int) Math.min(30, Math.sqrt(sq / Math.max(1, length / 2)) / 1000);
        final byte[] copy = java.util.Arrays.copyOfRange(data, offset, offset + length);
        main.post(() -> {
            if (!s.cancelled) s.listener.onVolumeChanged(vol, copy);
        });
    }

    /** Saves the WAV and delivers the result on the main looper. */
    private void finish(final Session s) {
        if (s.cancelled) return;
        byte[] audio = s.audio.toByteArray();
        if (s.wavPath != null) {
            File f = new File(s.wavPath);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                boolean wav = audio.length > 4 && audio[0] == 'R' && audio[1] == 'I' && audio[2] == 'F' && audio[3] == 'F';
                if (!wav) out.write(wavHeader(audio.length));
                out.write(audio);
            } catch (IOException e) {
                android.util.Log.w("SpeechEvaluator", "could not save " + s.wavPath + ": " + e);
            }
        }
        final String xml = IseXml.build(s.category, s.language, s.text, System.getProperty("app.speech.said"));
        main.post(() -> {
            if (!s.cancelled) s.listener.onResult(new EvaluatorResult(xml), true);
        });
    }

    private static byte[] wavHeader(int dataLength) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataLength);
        return b.array();
    }
}
