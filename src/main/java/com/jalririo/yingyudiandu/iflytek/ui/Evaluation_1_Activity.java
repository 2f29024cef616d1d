/*
 * Runs one screen of a listen-then-choose English test. It fetches the ordered list of question
 * ids, then loads one question at a time into a LRecyclerView with a header and a footer. It then
 * drives that question through a fixed chain of phases: instructions audio, a reading countdown,
 * the recording played twice, a start cue, an answer countdown, a stop cue, and finally the score
 * and transcript. Each phase's completion callback or delayed step starts the next phase. A shared
 * one-second Timer, selected by a phase number, both updates the bottom bar and advances the
 * countdowns. Pausing, leaving the screen and moving between questions all work by cancelling or
 * recreating that Timer, the pending DelayedStep and the MediaManager playback.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.iflytek.adapter.Evaluation_1_mainAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationType;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_1_MainBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.iflytek.util.DelayedStep;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.iflytek.widget.EvaluationPopWindow;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.TimerUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 听后选择
public class Evaluation_1_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = Evaluation_1_Activity.class.getSimpleName();
    private Toolbar toolbar;

    private RelativeLayout banner;
    private RelativeLayout footer;
    private LRecyclerView mRecyclerView = null;
    private Evaluation_1_mainAdapter mDataAdapter = null;
    private TextView tv_empty_content;
    private TextView tv_ealuation_top_dao;//题目导航序号
    private TextView tv_ealuation_top_header;//顶部布局题目序号
    private TextView tv_evaluation_footer_score;//标题答案信息分数
    private TextView tv_evaluation_footer_content;//标题尾部显示原文
    private TextView tv_evaluation_bottom_time;//底部题目倒计时
    private TextView tv_evaluation_bottom_time_1;//底部作答倒计时
    private TextView tv_evaluation_bottom_title;//底部显示功能标题"作答中"等
    private ImageView iv_evaluation_submit;
    private View mEmptyView;
    private RelativeLayout bottom;//底部播放控制布局
    private RelativeLayout bottom1;//底部分数网络布局
    private ImageView iv_evaluation_status;
    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    /**
     * Seconds left in the reading countdown. It is set to the configured read time plus one for
     * each question and decremented once per tick in phase 2.
     */
    private int read_time = 6;//阅读时间6秒
    /**
     * Seconds left in the answer countdown. It is set to the configured answer time plus one for
     * each question and decremented once per tick in phase 6.
     */
    private int answer_time = 6;//作答时间6秒
    /**
     * Timing and audio config loaded from SharepUtils for the current opt. Only its first entry is
     * ever read.
     */
    private List<QuestionType.DataBean> questionlist2;//配置表
    /**
     * Phase number of the most recent timer tick, written by updateUIText. The play/pause button
     * and onRestart use it to restart the Timer in the same phase.
     */
    private int timetype;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Practice type taken from the extras. It is sent as "type" in the list request and as "opt"
     * in the question request, and it also selects the stored config.
     */
    private String opt = "1";
    /**
     * Index into stringList of the question on screen. It is kept between 0 and stringList.size()
     * - 1 by the previous/next checks.
     */
    private int Cpostion = 0;//题目当前位置
    private List<String> stringList;//所有题目id集合
    private String title_id;//题目id
    private int totalList = 0;//总题目
    /**
     * Last successful question response. jieShudati reads the transcript from its first data item,
     * and nexTTitle sets it back to null.
     */
    private Evaluation_1_MainBean packlist;
    private Dialog mDialog;
    private String title;//标题
    private String grade;//年级
    private String edition;//版本
    private String unit;//单元
    private String ceci;//测次
    private String sound_record;
    private Boolean zanting = false;//题目暂停功能
    /**
     * Set in onPause only when audio was actually playing. onRestart then restarts both the timer
     * and the playback.
     */
    private Boolean likai = false;//退出界面，配置无变化,是否需要给予继续最新测评音频
    /**
     * True only in the countdown phases 2 and 6, when nothing is playing. It decides whether the
     * play/pause button toggles only the Timer or the Timer plus the audio.
     */
    private Boolean onlytime = false;//是否只显示倒计时，不显示播放按钮
    private List<Evaluation_1_MainBean.DataBean> itemList;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Holds the single pending delayed hand-off between phases. It is paused and resumed with the
     * lifecycle and cancelled on question change, on submit and on destroy.
     */
    private final DelayedStep mStep = new DelayedStep();//延时中的下一步

    private RelativeLayout li_ealuation_top_dao;
    private ImageView iv_ealuation_top_dao;
    private EvaluationPopWindow mPopwindow;

    /**
     * Extras must be read before initView, because initView puts title on the toolbar. The config
     * must be loaded before the timers are seeded, and the list request is issued last, which
     * starts the whole question flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_1);
        //保持屏幕常亮，避免屏幕自动熄屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //接收练习类型
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Each extra is copied only if present, so missing keys leave the defaults in place: opt
        // stays "1" and the other fields stay null. Any exception while reading them is swallowed.
        if (intent != null) {
            try {
                if ((bundle != null && bundle.containsKey("opt"))) {
                    opt = bundle.getString("opt");
                }
                if ((bundle != null && bundle.containsKey("grade"))) {
                    grade = bundle.getString("grade");
                }
                if ((bundle != null && bundle.containsKey("edition"))) {
                    edition = bundle.getString("edition");
                }
                if ((bundle != null && bundle.containsKey("ceci"))) {
                    ceci = bundle.getString("ceci");
                }
                if ((bundle != null && bundle.containsKey("unit"))) {
                    unit = bundle.getString("unit");
                }
                if ((bundle != null && bundle.containsKey("title"))) {
                    title = bundle.getString("title");
                }
            } catch (Exception e) {
            }
        }

        initView();
        EventBus.getDefault().register(this);

        questionlist2 = new ArrayList<>();
        // The stored config for opt must contain at least one entry. Otherwise get(0) below
        // throws.
        questionlist2 = SharepUtils.getQuestionTypeList(this, opt);

        // Adds one second because the Timer fires its first tick immediately. For example, a
        // configured read time of 5 becomes 6, and the first tick already shows 5.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;//给予1秒的延时

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mDataAdapter = new Evaluation_1_mainAdapter(this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置下拉刷新样式和箭头
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(com.jalririo.yingyudiandu.R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setLoadMoreEnabled(false);//不能上拉加载更多
        mRecyclerView.setPullRefreshEnabled(false);//不能下拉刷新
        //顶部布局初始化
        banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_evaluation_1_header, null);
        tv_ealuation_top_header = (TextView) banner.findViewById(R.id.tv_ealuation_top_header);

        // The footer holds the score and the listening transcript. Both stay invisible until
        // jieShudati shows them after answering ends.
        footer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_evaluation_1_footer, null);
        tv_evaluation_footer_score = (TextView) footer.findViewById(R.id.tv_evaluation_footer_score);
        tv_evaluation_footer_content = (TextView) footer.findViewById(R.id.tv_evaluation_footer_content);
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_content.setVisibility(View.INVISIBLE);

        // The header shows the question number and the config title, and it scrolls with the
        // option items.
        mLRecyclerViewAdapter.addHeaderView(banner);
        mLRecyclerViewAdapter.addFooterView(footer);

        // 设置头部加载颜色
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        // 设置底部加载颜色
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);

        mRecyclerView.refresh();

        // Starts the load chain: getList fetches the ids, then getBubjectInfo fetches the first
        // question and starts its phases.
        getList();//列表

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("听后选择");
        MobclickAgent.onResume(this);          //统计时长
        // Paired with mStep.pause() in onPause, so a hand-off between phases that was waiting when
        // the screen went away is handed back to mStep.
        mStep.resume(1000);
    }


    /**
     * Stops everything that advances the phase chain: audio, Timer and pending step. likai records
     * whether audio was playing, so onRestart can continue it.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("听后选择");
        MobclickAgent.onPause(this);
        //退出页面，定时器停止，播放停止
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;

        }
        // Called again unconditionally, so playback is paused even if isplaying() reported false.
        MediaManager.pause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mStep.pause();
        // In a countdown-only phase a stopped countdown is not resumed automatically, because likai
        // stays false. The button shows play and the user continues by tapping it.
        if (onlytime) {
            zanting = true;
            iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogWhiteUtils.closeDialog(mDialog);
    }

    /**
     * Runs only after the activity was stopped. If audio was playing when it left, the Timer
     * restarts in the last ticked phase and playback continues.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (likai) {
            //重新进入，回到上次的定时器，
            timeUtils(timetype);
            MediaManager.start();
            likai = false;
        }

    }

    /**
     * Tears down every source of further callbacks (Timer, delayed step, player, dialog,
     * EventBus), so none can touch the destroyed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mStep.cancel();
        MediaManager.pause();
        MediaManager.release();
        DialogWhiteUtils.closeDialog(mDialog);
        EventBus.getDefault().removeStickyEvent(this);// Remove接收事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the toolbar and bottom-bar views and routes the navigation and control clicks to
     * onClick. The toolbar's back arrow finishes the activity.
     */
    private void initView() {
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEmptyView = (View) findViewById(R.id.empty_view);
        tv_evaluation_bottom_title = (TextView) findViewById(R.id.tv_evaluation_bottom_title);

        tv_evaluation_bottom_time = (TextView) findViewById(R.id.tv_evaluation_bottom_time);

        iv_evaluation_submit = (ImageView) findViewById(R.id.iv_evaluation_submit);

        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.txt_size_16));
        iv_evaluation_submit = (ImageView) findViewById(R.id.iv_evaluation_submit);
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        iv_evaluation_status = (ImageView) findViewById(R.id.iv_evaluation_status);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        tv_evaluation_bottom_time_1 = (TextView) findViewById(R.id.tv_evaluation_bottom_time_1);
        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);


        bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom1 = (RelativeLayout) findViewById(R.id.bottom1);

        iv_evaluation_submit.setOnClickListener(this);
        iv_evaluation_status.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
    }

    /**
     * Phase 1 plays the config's instruction audio with the pause icon shown. Timer type 1 starts
     * only once the player is prepared, so the elapsed/total display never runs before the audio
     * does.
     */
    public void tiMuShuoMing() {
        //1
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        onlytime = false;
        iv_evaluation_status.setVisibility(View.VISIBLE);
        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // Phase 2 is started before the player is released. yueDutimu only schedules work,
                // so nothing new is playing yet.
                yueDutimu();
                MediaManager.release();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(1);
                MediaManager.start();
            }
        });
    }

    //阅读题目，延时一秒后开始阅读倒计时
    public void yueDutimu() {
        //2
        onlytime = true;

        // runOnUiThread runs the update immediately when the caller is already on the UI thread,
        // and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_title.setText("阅读题目");
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
            }
        });
        // Waits one second, then starts the reading countdown. updateUIText case 2 calls duYinPin1
        // once read_time drops below zero.
        mStep.post(new Runnable() {
            @Override
            public void run() {
                timeUtils(2);
            }
        }, 1000);

    }

    //播放第一次录音
    public void duYinPin1() {
        //3
        onlytime = false;
        // Phase 3 plays the question recording the first time. Its completion cancels the
        // elapsed-time timer and plays the same recording a second time.
        MediaManager.playSound(sound_record, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                duYinPin2();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(3);
                MediaManager.start();
            }
        });

    }

    //播放第二次录音
    public void duYinPin2() {
        //4
        onlytime = false;
        MediaManager.playSound(sound_record, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                tiShiYinKaishidati();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(4);
                // The second play is held back two seconds after preparation while timer type 4
                // already runs, so the bar shows "第2次播放录音" during the gap.
                mStep.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaManager.start();
                    }
                }, 2000);
            }
        });

    }

    //开始答题提示音，播完开始答题
    public void tiShiYinKaishidati() {
        //5
        mStep.post(new Runnable() {
            @Override
            public void run() {
                timeUtils(5);
                onlytime = false;
                // Marks answering as in progress in shared preferences before the start cue plays.
                // tiShiYinTingzhidati and getBubjectInfo set it back to "0".
                SharepUtils.setEvaluation_is_dati(Evaluation_1_Activity.this, "1");
                MediaManager.playAssetsSound("kaishidati.mp3", Evaluation_1_Activity.this, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // The submit button appears only once the start cue has finished, so an
                        // answer can be submitted only during phase 6.
                        iv_evaluation_submit.setVisibility(View.VISIBLE);
                        daTiZhong();
                    }
                });
            }
        }, 1000);

    }

    //答题中
    public void daTiZhong() {
        //6
        onlytime = true;
        // Shows the full answer_time at once. The countdown begins after the one-second step, and
        // its first tick already takes one off.
        tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(answer_time));
        mStep.post(new Runnable() {
            @Override
            public void run() {
                timeUtils(6);
            }
        }, 1000);
    }

    //停止答题提示音，播完加载结束界面
    public void tiShiYinTingzhidati() {
        //7
        timeUtils(7);
        // Phase 7 can be reached from the answer countdown hitting zero or from submit. Both the
        // submit and play/pause buttons are hidden so the flow can no longer be altered.
        onlytime = false;
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        iv_evaluation_status.setVisibility(View.INVISIBLE);
        SharepUtils.setEvaluation_is_dati(this, "0");
        MediaManager.playAssetsSound("tingzhidati.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                jieShudati();
            }
        });
    }

    /**
     * Final state: the control bar is swapped for the score bar, the result flag becomes "1", and
     * the adapter is refreshed so its items can read that flag. The transcript comes from
     * packlist's first item.
     */
    public void jieShudati() {
        bottom.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        //题目结束，结果设为1
        SharepUtils.setEvaluation_Jieguo_1(this, "1");
        mLRecyclerViewAdapter.notifyDataSetChanged();
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        tv_evaluation_footer_content.setVisibility(View.VISIBLE);
        tv_evaluation_footer_content.setText("听力原文: " + packlist.getData().get(0).getSound_words());

    }

    //时间更新函数
    public void timeUtils(final int type) {

        // Only one Timer may exist at a time. Any running one is cancelled before a phase starts
        // its own, so old ticks never mix with the new phase.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // TimerTask runs on the Timer's background thread, so each tick only posts updateUIText to
        // the UI thread.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                @Override
                public void run() {
                    //更新UI .......
                    updateUIText(type);
                }
            };

            @Override
            public void run() {
                runOnUiThread(updateUI);
            }
        };
        // The delay of 0 makes the first tick fire immediately and then every second. The
        // countdown phases rely on this, as the plus-one seeding and the resume increment show.
        mTimer.schedule(mTimerTask, 0, 1000);

    }

    /**
     * Runs on the UI thread once per second for the active phase. Phases 1, 3 and 4 mirror player
     * progress as mm:ss "current/total". Phases 2 and 6 decrement their counters and trigger the
     * next phase. Phases 5 and 7 only set labels.
     */
    public void updateUIText(int type) {
        // Records the phase on every tick, so pausing and resuming restarts exactly this phase.
        timetype = type;
        switch (type) {
            case 1:
                tv_evaluation_bottom_title.setText("题目说明");
                tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/"
                        + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                // With read_time 6, the ticks show 5, 4, 3, 2, 1 and 0. The seventh tick makes it
                // -1, which cancels the Timer and starts the first playback, about seven seconds
                // after the Timer started.
                read_time--;
                if (read_time < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    duYinPin1();
                    break;
                }
                tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(read_time));
                break;
            case 3:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setText("第1次播放录音");
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/"
                        + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 4:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setText("第2次播放录音");
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/"
                        + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 5:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.txt_size_16));
                tv_evaluation_bottom_title.setText("开始答题");
                break;
            case 6:
                // With answer_time 6, the ticks show 5, 4, 3, 2 and 1. The sixth tick reaches 0,
                // cancels this Timer and starts phase 7, which makes its own Timer. The label
                // below then shows 00:00.
                answer_time--;
                tv_evaluation_bottom_title.setText("答题中");
                if (answer_time == 0) {
                    mTimer.cancel();
                    mTimer = null;
                    tiShiYinTingzhidati();
                }
                tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(answer_time));
                break;
            case 7:
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setText("停止答题");

                break;
        }
    }

    /**
     * Handles question navigation, the popup question list, play/pause, replay and submit.
     * Previous, next and replay all go through nexTTitle, which reloads from the server.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.li_ealuation_top_dao:
                // Returns early when Util.isClickAllowed() is false. The popup also needs
                // stringList, which exists only after getList succeeded.
                if (!Util.isClickAllowed()) {
                    return;
                }
                if (stringList == null) {
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));

                // The popup is built with the question count. The arrow icon switches while it is
                // open, and the dismiss listener restores both the icon and the window alpha.
                mPopwindow = new EvaluationPopWindow(this, stringList.size());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    mPopwindow.showAsDropDown(view);
                } else {
                    mPopwindow.showAsDropDown(view, 0, 0);
                }
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_1_Activity.this, 1f);
                    }
                });
                break;


            case R.id.iv_evaluation_status:
                // In a countdown phase there is no audio, so a non-null mTimer means running:
                // cancelling it pauses, and recreating it resumes.
                if (onlytime) {
                    if (mTimer != null) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        // Resuming adds one back, because the immediate first tick subtracts one.
                        // For example, paused while showing 3: read_time becomes 4, and the first
                        // tick shows 3 again.
                        if (timetype == 2) {
                            read_time++;
                        } else if (timetype == 6) {
                            answer_time++;
                        }
                        timeUtils(timetype);
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
                        zanting = false;
                    }
                } else {
                    // In audio phases the play state comes from MediaManager. Resume restarts the
                    // display timer for timetype and then continues playback.
                    if (MediaManager.isplaying()) {
                        MediaManager.pause();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        zanting = false;
                        timeUtils(timetype);
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
                        MediaManager.start();
                    }
                }
                break;
            case R.id.iv_evaluation_last:
                // Bounds are checked against the list of ids, so previous stops at index 0 and
                // next stops at the last index, each with a toast.
                if (Cpostion < 1) {
                    ToastUtil.showShort(this, "已经是第一题了");
                    return;
                }
                Cpostion--;
                nexTTitle(Cpostion);
                break;
            case R.id.iv_evaluation_again:
                nexTTitle(Cpostion);
                break;
            // Submitting ends the answer countdown early. The Timer and any pending step are
            // stopped before phase 7, so neither can run again afterwards.
            case R.id.iv_evaluation_submit:
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mStep.cancel();
                tiShiYinTingzhidati();

                break;
            case R.id.iv_evaluation_next:
                if (Cpostion >= stringList.size() - 1) {
                    ToastUtil.showShort(this, "已经是最后一题了");
                    return;
                }
                Cpostion++;
                nexTTitle(Cpostion);
                break;

        }
    }

    /**
     * Appends the loaded question items to the inner adapter, which LRecyclerViewAdapter wraps
     * with the header and footer.
     */
    public void addItems(List<Evaluation_1_MainBean.DataBean> datas) {
        mDataAdapter.addAll(datas);
    }


    /**
     * Loads one question by id and, on success, starts its phase chain from tiMuShuoMing. The
     * stored score, the result flag and the answering flag are reset before the request, so the
     * new question starts with no score and no result.
     */
    public void getBubjectInfo(String Bid) {
        if (!isFinishing()) {
            mDialog = DialogWhiteUtils.showWaitDialog2(this, true, false);
            // The wait dialog is also closed by mHandler2 after three seconds, so a slow request
            // cannot leave it up indefinitely.
            mHandler2.sendEmptyMessageDelayed(1, 3000);
        }
        //本题得分清空
        SharepUtils.setEvaluation_deifen_1(mContext, 0);
        //结果清空
        SharepUtils.setEvaluation_Jieguo_1(this, "0");
        SharepUtils.setEvaluation_is_dati(this, "0");

        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("id", Bid);
        params.put("opt", opt);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_GETSUBJECTONE;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    // On failure the empty view shows the network message and the dialog closes.
                    // The phase chain does not start.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.showShort(Evaluation_1_Activity.this, "网络连接失败,请稍后再试");
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(10);
                        DialogWhiteUtils.closeDialog(mDialog);
                    }

                    // Code 0 fills the list and starts the phases, code 99 sends the user back to
                    // login and closes the screen, and any other code shows an empty list.
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gs = new Gson();
                        packlist = gs.fromJson(response, Evaluation_1_MainBean.class);
                        int refreshCount = 0;
                        int code = packlist.getCode();
                        if (code == 0) {
                            // The header numbers questions from 1, so Cpostion 0 is shown as "1、"
                            // followed by the config title text.
                            tv_ealuation_top_header.setText(Cpostion + 1 + "、" + questionlist2.get(0).getTitle_text());
                            title_id = Bid;
                            if (itemList != null) {
                                itemList.clear();
                            }
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            SharepUtils.setEvaluation_Num(Evaluation_1_Activity.this, Cpostion);
                            itemList = new ArrayList<>();
                            itemList = packlist.getData();
                            sound_record = packlist.getData().get(0).getSound_record();
                            // Each item's option list is shuffled in place, so the answer order
                            // changes every time a question is loaded. The inner loop reshuffles
                            // once per option.
                            for (int i = 0; i < itemList.size(); i++) {
                                for (int j = 0; j < itemList.get(i).getOption().size(); j++) {
                                    //打乱数组顺序
                                    Collections.shuffle(itemList.get(i).getOption());
                                }
                            }
                            refreshCount = itemList.size();
                            addItems(itemList);
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            DialogWhiteUtils.closeDialog(mDialog);
                            // The phase chain starts only after the items are on screen and the
                            // dialog is closed.
                            tiMuShuoMing();

                        } else if (code == 99) {
                            HttpUtils.AgainLogin();
                            finish();
                        } else {
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("");
                        }
                        // refreshCount stays 0 unless the load succeeded.
                        mRecyclerView.refreshComplete(refreshCount);
                    }
                });
    }

    //获取列表
    public void getList() {
        // Requests the ordered ids of all questions for the chosen grade, edition, unit, test
        // round and type. The first id fetched is at the current Cpostion, which is 0 on first
        // load.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", opt);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_TITOPLIST;


        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.showShort(Evaluation_1_Activity.this, "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gs = new Gson();
                        EvaluationType qt = gs.fromJson(response, EvaluationType.class);
                        if (qt.getCode() == 0) {
                            stringList = new ArrayList<>();
                            stringList = qt.getData();
                            // On success the ids become the navigation list, and the total feeds
                            // the "n/total" indicator. The question at Cpostion is then requested.
                            title_id = stringList.get(Cpostion);//拿到该题目Id

                            SharepUtils.setEvaluation_Num(Evaluation_1_Activity.this, Cpostion);
                            totalList = qt.getData().size();


                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            //根据ID获取题
                            getBubjectInfo(title_id);
                        } else {
                            ToastUtil.showShort(Evaluation_1_Activity.this, qt.getMsg());
                        }
                    }
                });
    }

    /*
    * 界面显示的EventBus的使用
    */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo messageInfo) {
        // Content "0" carries a question index in sendState. The question is reloaded only if that
        // index points to a different id than the one on screen, so picking the current question
        // does not restart it.
        if ("0".equals(messageInfo.getContent())) {
            if (!title_id.equals(stringList.get(messageInfo.getSendState()))) {
                Cpostion = messageInfo.getSendState();
                nexTTitle(Cpostion);
            }
        } else if ("1".equals(messageInfo.getContent())) {
            // Content "1" refreshes the footer score from the value stored in shared preferences.
            tv_evaluation_footer_score.setText("本题得分：" + SharepUtils.getEvaluation_deifen_1(this));
        }

    }

    /**
     * The parameter shadows the field, and every caller passes the field itself. The current phase
     * is stopped completely before the next question's request goes out.
     */
    private void nexTTitle(int Cpostion) {
        mStep.cancel();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The previous question's player is released before the next question's audio is played.
        MediaManager.release();
        getBubjectInfo(stringList.get(Cpostion));

        // Both countdowns are reseeded to the configured time plus one, so each question gets its
        // full reading and answering time.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;

        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_content.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        bottom1.setVisibility(View.INVISIBLE);


        // The list and packlist are cleared right after the request is sent. The new items arrive
        // in getBubjectInfo's onResponse.
        mDataAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        packlist = null;
    }

    /**
     * Message 1 is sent three seconds after the wait dialog opens, and closes it whether or not
     * the request has finished.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogWhiteUtils.closeDialog(mDialog);
            }
        }
    };
}
