/*
 * Plays one audio clip named in the launching Intent while showing its text and title, with a
 * play/pause button, a seek bar and an elapsed-time label that follows the thumb. onCreate reads
 * the extras, then initView binds the views and starts playback through the static MediaManager.
 * Its prepared callback starts the player and a 20 ms Timer that maps the current position onto
 * the seek bar. The button, a drag, clip completion, onPause and onDestroy each cancel and null
 * mTimer, and timeUtils does the same before scheduling, so at most one timer runs at a time.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.TimerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Evaluation_4_video_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = Evaluation_4_video_Activity.class.getSimpleName();
    private ImageView iv_evaluation_status_4, iv_ealuation_top_dao;
    private TextView tv_evaluation_time_4_video, tv_evaluation_4_content, seek_text, tv_ealuation_top_dao;
    private String title, context_text, context_audio = "";
    private TimerTask mTimerTask;
    private Timer mTimer;
    private SeekBar sb_evaluation_sseekBar;
    /**
     * Clip length in the units of MediaManager.getTotalTimeLong. It starts at 10 until onPrepared
     * replaces it, and it converts position to progress and progress back to a seek target.
     */
    private long totaltime = 10;
    private Toolbar toolbar;
    /**
     * Set only when onPause stopped a clip that was playing, so onRestart resumes only in that
     * case; it is cleared once playback resumes.
     */
    private Boolean likai = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_4_video);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = this.getIntent();
        Bundle bundle1 = intent.getExtras();
        // Each extra is read only when its key is present, so a missing key leaves that field at
        // its initial value.
        try {
            if (intent != null) {
                if (bundle1 != null && bundle1.containsKey("context_audio")) {
                    context_audio = bundle1.getString("context_audio");
                }
                if (bundle1 != null && bundle1.containsKey("context_text")) {
                    context_text = bundle1.getString("context_text");
                }
                if (bundle1 != null && bundle1.containsKey("title")) {
                    title = bundle1.getString("title");
                }
            }
        } catch (Exception e) {

        }
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);
        sb_evaluation_sseekBar = (SeekBar) findViewById(R.id.sb_evaluation_sseekBar);
        tv_evaluation_time_4_video = (TextView) findViewById(R.id.tv_evaluation_time_4_video);
        tv_evaluation_4_content = (TextView) findViewById(R.id.tv_evaluation_4_content);
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        seek_text = (TextView) findViewById(R.id.seek_text);

        iv_ealuation_top_dao.setVisibility(View.INVISIBLE);
        tv_ealuation_top_dao.setVisibility(View.INVISIBLE);

        iv_evaluation_status_4.setOnClickListener(this);
        tv_evaluation_4_content.setText(context_text);

        // Playback is requested as soon as the views are bound; the seek listener is attached
        // right after.
        tiMuShuoMing();
        sb_evaluation_sseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the player's current time rather than the dragged progress, so
                // during a drag it keeps the old position until the seek happens on release.
                seek_text.setText(TimerUtil.
                        Time_mm_ss(MediaManager.getCuTime()));
                float textWidth = seek_text.getWidth();
                // Centres the label over the thumb on a track inset 18dp at each end. With left 0,
                // label width 40, 18dp = 36px, bar width 1000, max 1000 and progress 500: -20 + 36
                // + 928/1000*500 = 480.
                float xX = seekBar.getLeft() - textWidth / 2;//seekBar最左端
                float dx = Math.abs(seekBar.getMax());
                float dipPx = DisplayUtil.dip2px(Evaluation_4_video_Activity.this, 18);
                xX += dipPx;
                float offSet = (seekBar.getWidth() - dipPx * 2);//此处加了偏移量
                xX += offSet / dx * progress;//设置当前显示位置
                seek_text.setX(xX);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the timer while the thumb is held keeps the 20 ms updates from pulling
                // it back to the playing position.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Turns progress back into a position. For example, progress 250 with totaltime
                // 60000 seeks to 15000; tracking is then restarted.
                MediaManager.seekToTime((int) (seekBar.getProgress() * totaltime / 1000));
                timeUtils(1);
            }
        });
    }

    public void tiMuShuoMing() {
        // On completion the timer stops and the bar, button image and label return to their start
        // state, so the next press plays from the beginning.
        MediaManager.playSound(context_audio, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                sb_evaluation_sseekBar.setProgress(0);
                iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_4_video_play);
                seek_text.setText(TimerUtil.Time_mm_ss(0));
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                MediaManager.start();
                timeUtils(1);
                // This is where totaltime gets the clip's real length, which updateUIText divides
                // by and the seek handler multiplies by.
                totaltime = MediaManager.getTotalTimeLong();
                tv_evaluation_time_4_video.setText(TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
            }
        });
    }

    /**
     * Any existing timer is cancelled first, so repeated calls never stack timers. The task fires
     * immediately and then every 20 ms on the Timer's own thread, and it posts updateUI to the UI
     * thread because views may only be changed there.
     */
    public void timeUtils(final int type) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                public void run() {
                    updateUIText(type);
                }
            };

            @Override
            public void run() {
                runOnUiThread(updateUI);
            }
        };
        mTimer.schedule(mTimerTask, 0, 20);
    }

    public void updateUIText(int type) {
        if (type == 1) {
            // Progress counts 1000 steps per clip. For example, 30000 of 120000 gives
            // 30000*1000/120000 = 250. The multiply is done on a long before the divide, so the
            // fraction is not truncated to 0.
            int progress = (int) (MediaManager.getCuTimeLong() * 1000 / totaltime);
            sb_evaluation_sseekBar.setProgress(progress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("短文朗读音频播放");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("短文朗读音频播放");
        MobclickAgent.onPause(this);
        // The timer is stopped even when nothing is playing, so no updates run while the activity
        // is hidden.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            GlideTry.glideAppTry(mContext, R.drawable.iv_evaluation_4_video_play, iv_evaluation_status_4);
            likai = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart follows only a stop, and likai is true only if playback was running at
        // onPause, so a clip the user had paused stays paused.
        if (likai) {
            timeUtils(1);
            GlideTry.glideAppTry(mContext, R.drawable.iv_evaluation_4_video_pause, iv_evaluation_status_4);
            MediaManager.start();
            likai = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // MediaManager is static, so the player is paused and released here to free it once the
        // screen is gone.
        MediaManager.pause();
        MediaManager.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_evaluation_status_4:
                // The button toggles on the player's live state; pausing stops the timer first so
                // the bar freezes where the audio stopped.
                if (MediaManager.isplaying()) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_4_video_play);
                    MediaManager.pause();
                } else {
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_4_video_pause);
                    MediaManager.start();
                    timeUtils(1);
                    // The total length label is written again on each resume of playback.
                    tv_evaluation_time_4_video.setText(TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                }
                break;
        }
    }

}
