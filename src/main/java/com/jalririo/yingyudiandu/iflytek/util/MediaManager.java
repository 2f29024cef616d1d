/*
 * Keeps one static MediaPlayer shared by every caller. Each play call goes through player(), which
 * creates or resets it and installs the new completion listener, so starting a sound ends whatever
 * was playing. playSound prepares asynchronously and starts in onPrepared, while playAssetsSound
 * prepares synchronously and starts at once. The control and time methods check for null and catch
 * IllegalStateException, returning 0 or false instead. release drops the player, and the next play
 * builds a new one.
 */
package com.jalririo.yingyudiandu.iflytek.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 评测界面共用的一个播放器：题目录音、提示音、示范读音和排行榜录音都由它播放。
 */
public class MediaManager {

    private static final String TAG = "MediaManager";
    /**
     * Null until the first play call and again after release().
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * 准备播放，准备好后回调 onPrepared，由调用方 start()
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletion,
                                 MediaPlayer.OnPreparedListener onPrepared) {
        try {
            // player() returns mMediaPlayer itself, so the calls below configure the same object.
            player(onCompletion).setDataSource(path);
            mMediaPlayer.setOnPreparedListener(onPrepared);
            // A bad path makes setDataSource throw, so the error is only logged and neither
            // listener fires.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "playSound " + path + " " + e);
        }
    }

    /** 准备好后直接播放 */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletion) {
        // The default listener starts playback as soon as preparation finishes.
        playSound(path, onCompletion, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    /** 播放 assets 里的提示音 */
    public static void playAssetsSound(String name, Context context, MediaPlayer.OnCompletionListener onCompletion) {
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(name);
            player(onCompletion).setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor can be closed right after setDataSource, because MediaPlayer only
            // needs it during that call.
            fd.close();
            // prepare() blocks the caller until the asset is ready, then playback starts
            // immediately.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "playAssetsSound " + name + " " + e);
        }
    }

    private static MediaPlayer player(MediaPlayer.OnCompletionListener onCompletion) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset() stops any current playback and returns the player to idle, so setDataSource
            // can be called again.
            mMediaPlayer.reset();
        }
        mMediaPlayer.setOnCompletionListener(onCompletion);
        // a prepare() also reports prepared: the last playSound's listener must not run again
        mMediaPlayer.setOnPreparedListener(null);
        return mMediaPlayer;
    }

    public static boolean isplaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static void start() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "start " + e);
        }
    }

    public static void pause() {
        // pause and stop act only while playing, so stop() leaves a paused player paused.
        if (isplaying()) {
            mMediaPlayer.pause();
        }
    }

    public static void stop() {
        if (isplaying()) {
            mMediaPlayer.stop();
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // After this, start, seekToTime and the time getters do nothing or return 0 until the
            // next play call.
            mMediaPlayer = null;
        }
    }

    public static void seekToTime(int time) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(time);
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "seekTo " + e);
        }
    }

    /** 已播放的秒数 */
    public static int getCuTime() {
        // Integer division truncates, so 2999 ms gives 2 seconds.
        return (int) (getCuTimeLong() / 1000);
    }

    /** 总秒数 */
    public static int getTotalTime() {
        return (int) (getTotalTimeLong() / 1000);
    }

    /** 已播放的毫秒数 */
    public static long getCuTimeLong() {
        try {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** 总毫秒数 */
    public static long getTotalTimeLong() {
        try {
            // getDuration can return -1 when no duration is known, and that is clamped to 0.
            return mMediaPlayer == null ? 0 : Math.max(0, mMediaPlayer.getDuration());
        } catch (IllegalStateException e) {
            return 0;
        }
    }
}
