/*
 * Captures microphone audio as 16 kHz, 16-bit mono PCM on a worker thread and turns it into a WAV
 * file when recording stops. One shared instance moves through the Status values.
 * createDefaultAudio builds the AudioRecord and marks it ready. startRecord starts capture and a
 * thread that streams chunks to a temporary .pcm file and to an optional listener. stopRecord ends
 * that loop, waits for the thread, writes the .wav with a header and deletes the .pcm. Every stop
 * releases the recorder, so createDefaultAudio must run again before the next recording.
 */
package com.jalririo.yingyudiandu.iflytek.util.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音：16k 采样、16 位、单声道（评测要求的格式），停止时写成
 * 外部存储 beisu100/wav/文件名.wav。
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    private static final int SAMPLE_RATE = 16000;
    /** 每秒字节数 */
    private static final int BYTE_RATE = SAMPLE_RATE * 2;

    public enum Status {
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START
    }

    /** 录音数据回调 */
    public interface RecordStreamListener {
        void recordOfByte(byte[] data, int begin, int end);
    }

    private static AudioRecorder audioRecorder;
    /**
     * This is volatile because the caller's thread writes it in stopRecord while the worker thread
     * polls it in writeData; without that, the loop might never see the stop.
     */
    private volatile Status status = Status.STATUS_NO_READY;
    private AudioRecord audioRecord;
    private int bufferSize;
    private String fileName;
    private Thread thread;

    public static synchronized AudioRecorder getInstance() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        return audioRecorder;
    }

    public Status getStatus() {
        return status;
    }

    public void createDefaultAudio(String fileName) {
        this.fileName = fileName;
        // The buffer is at least BYTE_RATE / 10 = 3200 bytes, which is 100 ms of audio, or the
        // platform minimum if that is larger; writeData reads chunks of this size.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BYTE_RATE / 10);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        status = Status.STATUS_READY;
    }

    public void startRecord(final RecordStreamListener listener) {
        // Only a ready recorder starts, so a second call while recording, or a call before
        // createDefaultAudio, does nothing.
        if (status != Status.STATUS_READY) {
            return;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e(TAG, "startRecording " + e);
            // If capture cannot start, the recorder is released and status returns to
            // STATUS_NO_READY, so createDefaultAudio is needed before trying again.
            release();
            return;
        }
        status = Status.STATUS_START;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeData(listener);
            }
        });
        thread.start();
    }

    /** 较长的答题（短文朗读、话题简述）用 */
    public void startRecord2(RecordStreamListener listener) {
        startRecord(listener);
    }

    /** 停止录音并写好 wav 文件后返回 */
    public void stopRecord() {
        if (status == Status.STATUS_START) {
            // Setting status first ends the loop in writeData; join then waits until that thread
            // has closed the .pcm file, so makeWav reads complete data.
            status = Status.STATUS_READY;
            try {
                thread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the stop carries on, so a WAV is still
                // written from what was captured.
                Thread.currentThread().interrupt();
            }
            audioRecord.stop();
            makeWav();
        }
        // This runs even when nothing was recording, so every call leaves the recorder released
        // and not ready.
        release();
    }

    private void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        status = Status.STATUS_NO_READY;
    }

    private static String path(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "beisu100/wav");
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    private void writeData(RecordStreamListener listener) {
        // One array is reused for every read, so a listener gets the same array each time and must
        // copy any bytes it keeps after its callback returns.
        byte[] buffer = new byte[bufferSize];
        long total = 0;
        long begin = System.nanoTime();
        try (OutputStream out = new FileOutputStream(path(fileName + ".pcm"))) {
            while (status == Status.STATUS_START) {
                int read = audioRecord.read(buffer, 0, bufferSize);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    total += read;
                    if (listener != null) {
                        listener.recordOfByte(buffer, 0, read);
                    }
                }
                // read 按采样速度返回；返回得更快时不超过实际时长
                long ahead = total * 1000 / BYTE_RATE - (System.nanoTime() - begin) / 1000000;
                // ahead is the milliseconds of audio captured minus the milliseconds elapsed; for
                // example, 6400 bytes is 200 ms, and if 150 ms have passed the thread sleeps
                // min(50, 100) = 50 ms, the cap being one buffer's duration.
                if (ahead > 0) {
                    Thread.sleep(Math.min(ahead, 1000L * bufferSize / BYTE_RATE));
                }
            }
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "writeData " + e);
        }
    }

    /** pcm 加上 44 字节的 wav 头 */
    private void makeWav() {
        File pcm = new File(path(fileName + ".pcm"));
        long length = pcm.length();
        try (InputStream in = new FileInputStream(pcm);
             OutputStream out = new FileOutputStream(path(fileName + ".wav"))) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            // The RIFF size counts everything after its own 8 bytes, which is 36 header bytes plus
            // the data; for example, 96000 bytes of audio (3 s) gives 96036.
            writeInt(out, (int) (length + 36));
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, SAMPLE_RATE);
            writeInt(out, BYTE_RATE);
            writeShort(out, 2);
            writeShort(out, 16);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, (int) length);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "makeWav " + e);
        }
        // The .pcm file is deleted afterwards even when writing the WAV failed.
        pcm.delete();
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        // WAV fields are little-endian, low 16 bits first; for example, 16000 (0x3E80) is written
        // as 80 3E 00 00.
        writeShort(out, value);
        writeShort(out, value >> 16);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
