// Stand-in for AliyunVodPlayerView of the Aliyun VOD player demo views (com.aliyun.vodplayerview), written from our callers.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;

/**
 * A plain stand-in for the video player view: it takes the video id and STS credentials, decodes nothing,
 * and shows and reports its playing state. setVidSts prepares (onPrepared comes later on the main looper)
 * and, with auto-play, starts; a tap switches playing/paused and reports the new state to the play-state
 * listener. STS credentials last an hour from setVidSts (the backend's Expiration): a start after that reports
 * onTimeExpiredError instead, and the renewed credentials (setVidSts again) start it. As nothing is decoded,
 * completion, seek and URL expiry are never reported.
 */
public class AliyunVodPlayerView extends FrameLayout {

    public enum Theme { Blue }

    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(PlayerState playerState);
    }

    private final TextView label;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private static final long STS_MS = 3600_000;
    private boolean autoPlay, resumeOnResume, stalled;
    private long stsUntil;
    private IAliyunVodPlayer.OnTimeExpiredErrorListener expiredListener;
    private String vid;
    private IAliyunVodPlayer.OnPreparedListener preparedListener;
    private IAliyunVodPlayer.OnStoppedListener stoppedListener;
    private OnPlayStateBtnClickListener playStateListener;

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad / 2, pad, pad / 2);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (state == PlayerState.Started) show(PlayerState.Paused);
            else if (state != PlayerState.Idle && !expired()) show(PlayerState.Started);
            else return;
            if (playStateListener != null) playStateListener.onPlayBtnClick(state);
        });
        show(PlayerState.Idle);
    }

    public void setTheme(Theme theme) {
        label.setBackgroundColor(0xFF1E88E5);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void enableNativeLog() {
        // nothing native to log: the stand-in decodes nothing
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        // never completes: nothing is played
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        stoppedListener = listener;
    }

    public void setOnUrlTimeExpiredListener(IAliyunVodPlayer.OnUrlTimeExpiredListener listener) {
        // no play URL to expire
    }

    public void setOnTimeExpiredErrorListener(IAliyunVodPlayer.OnTimeExpiredErrorListener listener) {
        expiredListener = listener;
    }

    public void setOnSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener listener) {
        // no seeking without a timeline
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
        playStateListener = listener;
    }

    /**
     * Takes the video and its credentials. first = a new video: it is prepared (and started with auto-play);
     * otherwise only the credentials are renewed and a video already prepared keeps its state.
     */
    public void setVidSts(final AliyunVidSts sts, boolean first) {
        vid = sts.getVid();
        if (!sts.hasCredentials()) {
            label.setText("无法播放：缺少播放凭证");
            return;
        }
        stsUntil = SystemClock.elapsedRealtime() + STS_MS;
        if (!first && state != PlayerState.Idle) {
            if (stalled) show(PlayerState.Started);
            stalled = false;
            return;
        }
        main.post(() -> {
            show(PlayerState.Prepared);
            if (preparedListener != null) preparedListener.onPrepared();
            if (autoPlay && state == PlayerState.Prepared) start();
        });
    }

    public void start() {
        if (state != PlayerState.Idle) show(PlayerState.Started);
    }

    /** After the end of a video: back to the paused state, a tap plays again. */
    public void setPlayState() {
        if (state != PlayerState.Idle) show(PlayerState.Paused);
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void onResume() {
        if (resumeOnResume && !expired()) show(PlayerState.Started);
        resumeOnResume = false;
    }

    public void onStop() {
        resumeOnResume = state == PlayerState.Started;
        if (resumeOnResume) show(PlayerState.Paused);
    }

    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        boolean wasOn = state != PlayerState.Idle;
        show(PlayerState.Idle);
        if (wasOn && stoppedListener != null) stoppedListener.onStopped();
    }

    /** False when the view used the key itself; it has no full-screen mode, so it leaves every key to the screen. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /** True (and reported) when the credentials ran out: nothing starts until new ones come. */
    private boolean expired() {
        if (SystemClock.elapsedRealtime() < stsUntil) return false;
        stalled = true;
        label.setText("播放凭证已过期，正在更新");
        if (expiredListener != null) expiredListener.onTimeExpiredError();
        return true;
    }

    private void show(PlayerState s) {
        state = s;
        String name = vid != null ? "视频 " + vid : "视频";
        label.setText(s == PlayerState.Started ? "▶ 播放中：" + name
                : s == PlayerState.Paused ? "❚❚ 已暂停：" + name
                : s == PlayerState.Prepared ? "准备就绪：" + name : "等待视频");
    }
}
