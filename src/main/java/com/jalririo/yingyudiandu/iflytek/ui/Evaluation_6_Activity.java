/*
 * Runs one spoken "topic summary" exercise: it loads the list of question ids, loads one question
 * with up to three reference texts, plays the instruction audio, counts down a reading period,
 * records the learner for a set answer time, and then scores that one recording against each
 * reference text, keeping the best score. A one-second Timer drives each phase, and the mode last
 * passed to timeUtils (kept in timetype) decides what each tick does. MediaPlayer completion
 * callbacks, a DelayedStep and a Handler chain the phases together. The scoring fields are shared
 * between the evaluator listener and the result panel, and spokenTextInfo resets them for each
 * question. Network calls read the remaining evaluation count before recording is allowed, and
 * make a deduction request on the first final result of each recording.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.IntegralBean;
import com.jalririo.yingyudiandu.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationType;
import com.jalririo.yingyudiandu.iflytek.bean.HuatiJianShuBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.iflytek.util.DelayedStep;
import com.jalririo.yingyudiandu.iflytek.util.FucUtil;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.iflytek.util.Utils;
import com.jalririo.yingyudiandu.iflytek.util.record.AudioRecorder;
import com.jalririo.yingyudiandu.iflytek.widget.EvaluationPopWindow;
import com.jalririo.yingyudiandu.iflytek.xml.Result;
import com.jalririo.yingyudiandu.iflytek.xml.XmlResultParser;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.TimerUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题简述评测
 */
public class Evaluation_6_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Evaluation_6_Activity";

    private TextView tv_ealuation_top_dao;
    private TextView tv_ealuation_top_center_title;

    private Toolbar toolbar;
    private TextView tv_evaluation_bottom_title;
    private TextView tv_evaluation_bottom_time;
    private TextView tv_evaluation_bottom_time_0;
    private ImageView iv_evaluation_status_4;
    private TextView tv_evaluation_6_content_1;
    private TextView tv_evaluation_6_title_info;
    private LinearLayout li_evaluation_score;
    private TextView tv_evaluation_4_content_result_score;
    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    private TextView tv_ealuation_top_header;
    private TextView tv_evaluation_4_content_result_info;
    private ImageView iv_ealuation_top_dao;
    private RelativeLayout li_ealuation_top_dao;
    private TextView tv_evaluation_4_content_result_content;
    private ScrollView sl_ealuation_3;
    private RelativeLayout bottom;
    private RelativeLayout bottom2;

    /**
     * Sent as the "type" parameter of the question-list request; it stays "1" unless the launching
     * intent supplies a "type" extra.
     */
    private String type = "1";
    /**
     * grade, edition, ceci and unit are copied from the intent extras and sent unchanged with the
     * question-list request; they stay null when the extra is absent.
     */
    private String grade;
    private String edition;
    private String ceci;
    private String unit;
    private String title;

    //语音评测
    private HuatiJianShuBean packlist;
    /**
     * Created afresh for each opening of the question-picker popup; the picked index comes back
     * through MessageEventBus, not through this field.
     */
    private EvaluationPopWindow mPopwindow;
    /**
     * A new evaluator is created in kaiShiPinCe for every recording. onPause, nexTTitle and
     * onDestroy destroy it and set it to null, so any scoring chain still running ends with it.
     */
    private SpeechEvaluator mIse;
    /**
     * These defaults are replaced in onCreate and in spokenTextInfo by the stored question-type
     * values plus one. The timer's first tick fires at once and decrements before it displays, so
     * the extra second makes the first value shown equal the stored value.
     */
    private int answer_time = 10;                                                       //答题时间
    private int read_time = 10;                                                       //准备时间

    /**
     * Counts recording ticks only to cycle the one-, two- and three-dot "recording" label;
     * kaiShiPinCe resets it.
     */
    private int time = 0;
    /**
     * True while the instruction playback or the reading countdown is paused by the user or by
     * onPause; the status button uses it to choose between pausing and resuming.
     */
    private Boolean zanting = false;                                    //判断是否暂停
    /**
     * When true, onRestart reloads the whole question list. It is set when a recording was
     * interrupted, when the user is not logged in, or after the user leaves for the purchase
     * screen.
     */
    private Boolean is_refresh = false;
    /**
     * Limits the login prompt to once per activity instance; later loads while logged out only
     * hide the controls.
     */
    private Boolean Logintanchuang = true;
    /**
     * Gates showPayDialog. It is cleared once the user taps buy, and set again when the user opens
     * the purchase screen from the top title.
     */
    private Boolean tanchuang = true;
    /**
     * Set when the count response shows no remaining uses and no valid day period; the top title
     * opens the purchase screen only while it is true.
     */
    private Boolean is_buy = false;
    /**
     * Marks that media was playing when onPause ran, so onRestart restarts both the timer in the
     * saved mode and the playback.
     */
    private Boolean likai = false;
    /**
     * Read under key "7" from shared preferences. Only element 0 is used, for the timings, title
     * audio and title text, so the list must not be empty.
     */
    private List<QuestionType.DataBean> questionlist2;
    /**
     * Integral value from the count response, forwarded to the purchase screen as an extra.
     */
    private String integral = "0";

    /**
     * The wait dialog currently shown. Each new wait dialog overwrites this reference, and several
     * paths close it through DialogWhiteUtils.
     */
    private Dialog mDialog;

    /**
     * Zero-based index into stringList of the question on screen. It survives reloads, so getList
     * reopens the same question.
     */
    private int Cpostion = 0;
    /**
     * Id of the question whose details loaded last; MessageEventBus compares picks against it so
     * the current question is not reloaded.
     */
    private String title_id;

    /**
     * Number of question ids, shown as the denominator of the "n/total" counter.
     */
    private int totalList = 0;
    /**
     * Question ids returned by the list request; Cpostion indexes into it.
     */
    private List<String> stringList;
    /**
     * Shared recorder from AudioRecorder.getInstance(); its status decides whether kaiShiPinCe
     * starts a recording and whether cleanup has to stop one.
     */
    private AudioRecorder audioRecorder;

    /**
     * setParams writes these into the evaluator before each session; language and result_level are
     * reassigned there each time.
     */
    private String language = "en_us";//设置评测语言
    private String category = "read_sentence";//设置评测题型
    private String result_level = "complete";//设置结果等级
    /**
     * Value "v" from the latest count response. The deduction request sends it back, and its reply
     * replaces it.
     */
    private String vnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_6);
        // Keeps the screen on so the timed reading and recording phases are not cut off by the
        // display sleeping.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Each extra is copied only if present. Any exception while reading them is swallowed,
        // leaving the defaults.
        try {
            if (intent != null) {
                if (bundle != null && bundle.containsKey("type")) {
                    type = bundle.getString("type");
                }
                if (bundle != null && bundle.containsKey("grade")) {
                    grade = bundle.getString("grade");
                }
                if (bundle != null && bundle.containsKey("edition")) {
                    edition = bundle.getString("edition");
                }
                if (bundle != null && bundle.containsKey("ceci")) {
                    ceci = bundle.getString("ceci");
                }
                if (bundle != null && bundle.containsKey("unit")) {
                    unit = bundle.getString("unit");
                }
                if (bundle != null && bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
            }
        } catch (Exception e) {
        }

        // title was read from the extras just above, so initView can put it on the toolbar.
        initView();

        // Registration lets MessageEventBus receive question picks from the popup; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        audioRecorder = AudioRecorder.getInstance();

        questionlist2 = new ArrayList<>();
        // The empty list made on the line above is replaced at once by the stored list.
        questionlist2 = SharepUtils.getQuestionTypeList(Evaluation_6_Activity.this, "7");
        // Example: a stored answer time of 30 gives 31. Ticks at 0, 1, ..., 30 seconds show 30
        // down to 0, so recording stops 30 seconds after it starts.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;

        // Starts the load chain: getList, then spokenTextInfo, then getUserIntegral, then
        // checkPermission, then tiMuShuoMing.
        getList();
    }

    private void initView() {
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Uses the title extra read in onCreate before this method was called.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow closes the activity, and onPause then stops recording, playback
        // and the evaluator.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_evaluation_bottom_title = (TextView) findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = (TextView) findViewById(R.id.tv_evaluation_bottom_time);
        tv_evaluation_bottom_time_0 = (TextView) findViewById(R.id.tv_evaluation_bottom_time_0);

        iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);
        tv_evaluation_6_content_1 = (TextView) findViewById(R.id.tv_evaluation_6_content_1);
        tv_evaluation_6_title_info = (TextView) findViewById(R.id.tv_evaluation_6_title_info);
        li_evaluation_score = (LinearLayout) findViewById(R.id.li_evaluation_score);
        tv_evaluation_4_content_result_content = (TextView) findViewById(R.id.tv_evaluation_4_content_result_content);
        tv_ealuation_top_header = (TextView) findViewById(R.id.tv_ealuation_top_header);
        tv_ealuation_top_center_title = (TextView) findViewById(R.id.tv_ealuation_top_center_title);
        // The score panel starts hidden; the Handler's message 1 shows it once an answer has been
        // recorded.
        li_evaluation_score.setVisibility(View.GONE);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
        tv_evaluation_4_content_result_score = (TextView) findViewById(R.id.tv_evaluation_4_content_result_score);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);
        tv_evaluation_4_content_result_info = (TextView) findViewById(R.id.tv_evaluation_4_content_result_info);
        sl_ealuation_3 = (ScrollView) findViewById(R.id.sl_ealuation_3);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom2 = (RelativeLayout) findViewById(R.id.bottom2);
        // All six clickable views go to onClick, which tells them apart by view id.
        iv_evaluation_status_4.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);

    }

    /**
     * 结束全部答题
     */
    public void jieShuQuanbu() {
        // Fills the result panel from the best result so far. It is called when the panel first
        // appears and again for each later final result while the panel is visible, so the score
        // shown can rise as more reference texts are scored.
        DialogWhiteUtils.closeDialog(mDialog);

        // score1 stays 0 when no result has arrived yet or no result scored above 0, and then the
        // zero-score message is shown.
        if (score1 > 0) {
            DecimalFormat df = new DecimalFormat("#.#");
            // The best raw score is scaled by 0.05 and formatted with at most one decimal. For
            // example, 90 becomes "4.5" and 100 becomes "5".
            String info_score = df.format(score1 * 0.05);
            tv_evaluation_4_content_result_score.setText("本题得分: " + info_score);
            // text_score_1 holds the word-score part of the best result's text, starting at its
            // relabelled "单词得分" heading.
            tv_evaluation_4_content_result_content.setText(Utils.Sentence3(text_score_1));                  //单词评分提醒
            // Scrolling is posted so it runs after the new text has been laid out and the view's
            // height includes it.
            sl_ealuation_3.post(new Runnable() {
                @Override
                public void run() {
                    sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);              //改变滚动条的位置
                }
            });
        } else {
            // Also hides the info line; no shown path makes it visible again.
            tv_evaluation_4_content_result_score.setText("本题得分: " + 0);
            tv_evaluation_4_content_result_content.setText("请正确表述");
            tv_evaluation_4_content_result_info.setVisibility(View.GONE);
        }
        sl_ealuation_3.post(new Runnable() {
            @Override
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);              //改变滚动条的位置
            }
        });
    }

    /**
     * 题目说明
     */
    public void tiMuShuoMing() {
        // Instruction phase. onPrepared starts timer mode 1, which shows position/total each
        // second, and then starts playback. onCompletion stops that timer and, two seconds later,
        // starts the reading countdown in mode 2.
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setText("");
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        // The pause icon means a tap on this button now pauses playback; onClick swaps it to the
        // play icon.
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(),
                new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Stops the mode-1 ticks so they no longer overwrite the time label after
                        // playback ends.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        tv_evaluation_bottom_time.setVisibility(View.GONE);
                        // The reading phase appears two seconds later.
                        mStep.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_evaluation_bottom_title.setText("阅读要点提示");
                                tv_evaluation_bottom_time_0.setText("00:00");
                                tv_evaluation_bottom_time_0.setVisibility(View.VISIBLE);

                                // Starts the reading countdown. read_time was set beforehand by
                                // onCreate or spokenTextInfo.
                                timeUtils(2);
                            }
                        }, 2000);
                    }
                }, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        timeUtils(1);
                        MediaManager.start();
                        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void tiShiYin1() {
        // The start prompt plays first, and recording begins only in its completion callback, so
        // the prompt sound comes before the recorder starts.
        tv_evaluation_bottom_title.setText("开始录音");
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        MediaManager.playAssetsSound("kaishiluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放结束，开始计时
                kaiShiPinCe();
            }
        });
    }

    //开始评测
    public void kaiShiPinCe() {
        // Recording phase: a new evaluator, timer mode 4 for the countdown and dots, an animated
        // status image, and the recorder started on the file name that Evaluation_score later
        // reads back.
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        // A fresh evaluator each time, because onPause and nexTTitle destroy the previous one and
        // leave the field null.
        mIse = SpeechEvaluator.createEvaluator(this, null);
        timeUtils(4);
        GlideTry.glideAppTry(this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        //开始录音
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.createDefaultAudio("huatijianshu");
            audioRecorder.startRecord2(null);
        } else {
            audioRecorder.stopRecord();
        }

        // The reset still comes before the first tick is handled, because ticks reach the UI
        // thread through runOnUiThread, which queues behind this method while it is running there.
        time = 0;
    }

    public void tiShiYin2() {
        // After the stop prompt finishes, a wait dialog appears and message 1 is queued for three
        // seconds later to reveal the result panel. Scoring, started earlier by jieShudati, keeps
        // running meanwhile.
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        MediaManager.playAssetsSound("jieshuluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_evaluation_bottom_title.setText("正在评测，请稍候...");
                mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_6_Activity.this, true, false);
                // nexTTitle removes this message, so switching questions during the wait does not
                // open an old result panel over the new question.
                mHandler2.sendEmptyMessageDelayed(1, 3000);
            }
        });
    }

    /**
     * 时间计算,每一秒根据status进行不同的操作
     */
    public void timeUtils(final int type) {
        // Only one timer runs at a time; starting a new mode cancels the previous timer first.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // schedule with delay 0 and period 1000 runs the first tick immediately and then about
        // once per second, each tick measured from the end of the one before.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            // Ticks run on the Timer's background thread, so the view updates are forwarded to the
            // UI thread.
            Runnable updateUI = new Runnable() {

                @Override
                public void run() {
                    updateUIText(type);
                }
            };

            @Override
            public void run() {
                runOnUiThread(updateUI);
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * timetype is overwritten on every tick. onClick and onPause branch on it, and onRestart uses
     * it to restart the same mode.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int timetype = 0;
    /**
     * Holds the two-second step between the instruction audio and the reading countdown. onPause
     * and onResume pause and resume it, and nexTTitle and onDestroy cancel it.
     */
    private final DelayedStep mStep = new DelayedStep();//延时中的下一步

    public void updateUIText(int type) {
        timetype = type;
        switch (type) {
            // Mode 1: shows the instruction playback's current/total time each second.
            case 1:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/"
                        + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            // Mode 2: reading countdown. With read_time 6, successive ticks show 05, 04, ..., 00,
            // and the tick that takes it to -1 cancels the timer and plays the start prompt.
            case 2:
                read_time--;
                if (read_time < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    tiShiYin1();
                    break;
                }
                tv_evaluation_bottom_time_0.setText(TimerUtil.Time_mm_ss(read_time));
                break;
            // Mode 3: shows only the current playback position.
            case 3:
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()));
                break;
            // Mode 4: recording. It counts time up for the dots and counts answer_time down for
            // the display.
            case 4:
                time++;
                answer_time--;
                // The dots cycle with the tick count: tick 1 shows one dot, tick 2 two, tick 3
                // three, and tick 4 one again.
                if (time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
                //只有时间和文字显示变化
                if (answer_time == 0) {
                    // The null check means jieShudati runs only once per recording. If a tap has
                    // already ended the answer, mTimer is null, and a queued tick that reaches 0
                    // does nothing more.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                        jieShudati();
                    }
                }
                break;
        }
    }


    /**
     * 结束答题
     */
    public void jieShudati() {
        // Ends the answer, either when the countdown reaches 0 or when the user taps the status
        // button in mode 4. The recorder is stopped before scoring starts, because
        // Evaluation_score reads the recorded file from disk.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //结束录音
        audioRecorder.stopRecord();

        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        // The stop prompt then queues the reveal of the result panel, while scoring starts below
        // at the same time.
        tiShiYin2();  //开始提示语音
        // Arms a single deduction request for this recording, made on its first final result.
        // listText_1 must hold at least one text at this point, because index 0 is read next.
        buy_1 = true;

        // The first pass scores listText_1 index 0. onResult then continues from index 1, so the
        // same recording is scored against each reference text in turn.
        Evaluation_score(listText_1.get(0));
    }

    private int score1 = 0;                                     //记录最高分
    private int max1 = 0;                                     //最高分对应的序号
    private int num_1 = 0;                                     //当前评测的序号
    /**
     * The best result's text from its word-score label onward, with that label relabelled;
     * jieShuQuanbu displays it.
     */
    private String text_score_1;
    /**
     * One to three non-empty reference texts for the current question, in server order;
     * spokenTextInfo rebuilds it on each load.
     */
    private List<String> listText_1;
    private Boolean buy_1 = false;

    /**
     * Runs one scoring session of the recorded file against one reference text. setParams sets
     * audio_source to -1, and the recorded bytes are then supplied here with writeAudio, followed
     * by stopEvaluating.
     */
    private void Evaluation_score(String text) {
        // Parameters are applied before every session, since each reference text starts a new
        // session on the same evaluator.
        setParams();
        // 设置需要评测的句子
        final String cn = "[content]" + "\n" + text;
        // The text is prefixed with a "[content]" line before it is passed to startEvaluating.
        LogU.Le(TAG, cn);
        int ret = mIse.startEvaluating(cn, null, mEvaluatorListener);

        final String cn2 = "[content]" + "\n" + text;
        LogU.Le(TAG,"text="+cn2);

        // A nonzero return only shows a toast. num_1 does not advance, so no further reference
        // texts are scored for this recording.
        if (ret != 0) {
            ToastUtil.showShort(this, "识别失败,错误码：" + ret);
        }else{
            // The path ends in the same "huatijianshu" name that kaiShiPinCe gave the recorder. If
            // the file can't be read, nothing is written and stopEvaluating is not called here.
            byte[] audioData = FucUtil.readAudioMp3File(this, Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/" + "huatijianshu" + ".wav");
            if (null != audioData) {
                // Waits 200 ms on the calling thread before writing the audio.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                // The whole file is written in one call, and stopEvaluating then ends the input
                // for this session.
                mIse.writeAudio(audioData, 0, audioData.length);
                mIse.stopEvaluating();
            }
        }
    }

    /**
     * 评测监听接口
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        // Only the final result of a session is handled. Each one updates the best score if it is
        // higher, and then either starts the session for the next reference text or, once all
        // texts are done, refreshes the panel if it is already visible.
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            if (isLast) {
                StringBuilder resultBuilder = new StringBuilder();
                resultBuilder.append(result.getResultString());

                if (!TextUtils.isEmpty(resultBuilder)) {
                    String resultString = resultBuilder.toString();
                    // The parser's toString text is what both the score and the word-score display
                    // are taken from.
                    Result xmlResult = new XmlResultParser().parse(resultString, false);
                    // Clearing the flag straight after the request keeps later sessions for other
                    // reference texts from asking for more deductions.
                    if (buy_1) {
                        Buyspokentest();
                        buy_1 = false;
                    }

                    int score_temp = Utils.SentenceScore(xmlResult.toString());
                    // Only a strictly higher score replaces the best, so ties keep the earlier
                    // text. For example, scores 60, 75 and 75 leave score1 at 75 with max1 at 1.
                    if (score_temp > score1) {
                        if (score_temp > 0) {
                            max1 = num_1;
                            score1 = Utils.SentenceScore(xmlResult.toString());

                            String str = xmlResult.toString();
                            // Splits at the word-score label, which the text must contain, because
                            // substring(0, -1) would throw. For example, "总分：80 单词评分：a 90" gives
                            // after = "单词得分：a 90".
                            String before = str.substring(0, str.indexOf("单词评分："));
                            String after = str.substring(before.length(), str.length()).replace("单词评分", "单词得分");

                            text_score_1 = after;
                        }
                    }
                    // The index advances whether or not the score improved, so each reference text
                    // is scored exactly once per recording.
                    num_1++;

                    // The next text is chained from inside the callback, reusing the same recorded
                    // file.
                    if (num_1 < listText_1.size()) {
                        Evaluation_score(listText_1.get(num_1));
                    } else if (li_evaluation_score.getVisibility() == View.VISIBLE) {
                        // Results that arrive after the panel is shown refresh it.
                        jieShuQuanbu();
                    }

                }

            }

        }

        @Override
        public void onError(SpeechError error) {
            // An error shows a zero score, but it neither advances num_1 nor starts the next text,
            // so the remaining texts go unscored for that recording.
            if (error != null) {
                LogU.Le(TAG, "error:" + error.getErrorCode() + "," + error.getErrorDescription());
                tv_evaluation_4_content_result_score.setText("本题得分: " + 0);
                tv_evaluation_4_content_result_content.setText("请正确表述");
            } else {
                Log.d(TAG, "evaluator over");
            }
        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Log.e(TAG, "evaluator begin");
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.e(TAG, "evaluator stoped");
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Logs only the length of the audio chunk the evaluator reports.
            Log.e(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 参数设置
     */
    private void setParams() {
        // 语言
        language = "en_us";
        // 设置结果等级
        result_level = "complete";
        // 设置语言
        mIse.setParameter("language", language);
        // 设置评测题型
        mIse.setParameter("category", category);
        // The evaluator parameters that follow are fixed strings passed unchanged to each session.
        mIse.setParameter("text_encoding", "utf-8");
        mIse.setParameter("vad_enable", "0");

        mIse.setParameter("speech_timeout", "-1");
        mIse.setParameter("result_level", result_level);
        mIse.setParameter("plev", "0");

        mIse.setParameter("audio_source", "-1");


    }

    /**
     * Created on the main thread during construction, so its messages are handled there. Message 1
     * reveals the result panel, and message 2 only closes the loading dialog.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The result bars and score panel are swapped in, and jieShuQuanbu shows whatever
                // best score exists three seconds after the stop prompt; later results refresh it.
                case 1:
                    //完成朗读
                    DialogWhiteUtils.closeDialog(mDialog);
                    bottom2.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.INVISIBLE);
                    li_evaluation_score.setVisibility(View.VISIBLE);
                    jieShuQuanbu();
                    break;
                // Closes the wait dialog opened by spokenTextInfo, unless checkPermission's
                // callbacks have already closed it.
                case 2:
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
            }
        }
    };

    /**
     * Loads one question by id. It first resets the scoring state, timings and layout for a fresh
     * attempt, and on success it builds listText_1 and then checks login and the remaining count.
     */
    public void spokenTextInfo(String Bid) {
        // The dialog is skipped when the activity is finishing; message 2 is still queued three
        // seconds out as a fallback close.
        if (!isFinishing()) {
            mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_6_Activity.this, true, false);
            mHandler2.sendEmptyMessageDelayed(2, 3000);
        }

        // The scores are cleared so a previous question's best result cannot carry into this one.
        score1 = 0;
        text_score_1 = "";
        max1 = 0;
        num_1 = 0;

        // The timings are restored here because the countdowns decrement these same fields.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;

        // The layout returns to the pre-answer state: instruction label, main bottom bar visible,
        // result bar and score panel hidden.
        tv_evaluation_bottom_title.setText("题目说明");
        bottom2.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        li_evaluation_score.setVisibility(View.GONE);

        // uid and key come from shared preferences; id selects the question.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("id", Bid);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_SPOKENTOPICINFO;

        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_6_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        packlist = gson.fromJson(response, HuatiJianShuBean.class);
                        int code = packlist.getCode();

                        switch (code) {
                            // Code 0 fills the screen and continues the chain. Code 2 is ignored
                            // without any message, and other codes show the server's message.
                            case 0:
                                tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                                tv_evaluation_6_title_info.setText("请看下面的要点提示：");
                                title_id = Bid;

                                // The counter is 1-based, so Cpostion 0 of 5 shows "1/5".
                                tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                                // The current position is saved to shared preferences on every
                                // successful load.
                                SharepUtils.setEvaluation_Num(Evaluation_6_Activity.this, Cpostion);

                                tv_evaluation_6_content_1.setText(packlist.getData().getTi_1_text());

                                if (listText_1 != null) {
                                    listText_1.clear();
                                }
                                // Texts are added in order 1, 2, 3, skipping empty ones. If text 1
                                // is empty the list is [text2, text3], so index 0 is text 2.
                                listText_1 = new ArrayList<String>();
                                if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text1())) {
                                    listText_1.add(packlist.getData().getTi_1_right_text1());
                                }
                                if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text2())) {
                                    listText_1.add(packlist.getData().getTi_1_right_text2());
                                }
                                if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text3())) {
                                    listText_1.add(packlist.getData().getTi_1_right_text3());
                                }

                                // "999" is the logged-in value here. Only then is the remaining
                                // count fetched, and that count decides whether recording may
                                // begin.
                                if (SharepUtils.isLogin2(Evaluation_6_Activity.this).equals("999")) {
                                    is_refresh = false;
                                    tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                                    getUserIntegral();
                                } else {
                                    is_refresh = true;
                                    if (Logintanchuang) {
                                        Logintanchuang = false;
                                        Util.IsLogin(Evaluation_6_Activity.this);
                                    }
                                    tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                }
                                break;
                            case 2:
                                break;
                            default:
                                ToastUtil.showShort(Evaluation_6_Activity.this, packlist.getMsg());
                                break;
                        }
                    }
                });
    }

    /****************************************************************************************************************/
    /**********************************************生命周期***********************************************************/
    /****************************************************************************************************************/
    @Override
    public void onResume() {
        // Pairs with mStep.pause() in onPause, passing 1000.
        super.onResume();
        MobclickAgent.onPageStart("听后选择");  //统计页面
        MobclickAgent.onResume(this);
        mStep.resume(1000);
    }

    @Override
    public void onPause() {
        // Stops all running work when the activity leaves the foreground, and records what
        // onRestart needs in order to resume or reload.
        super.onPause();
        MobclickAgent.onPageEnd("听后选择");
        MobclickAgent.onPause(this);
        mStep.pause();

        // An interrupted recording is not resumed. is_refresh makes onRestart reload the question
        // from the start.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
            is_refresh = true;
        }
        if (mIse != null && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }
        // likai is set only when media was actually playing, so onRestart resumes playback only in
        // that case.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // A reading countdown in progress is shown as paused, so a tap resumes it from the
        // remaining read_time.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }

        // The evaluator is destroyed here, so scoring that was still chaining through reference
        // texts stops, and onClick must not be relied on to reuse it.
        DialogWhiteUtils.closeDialog(mDialog);
        if (mIse != null) {
            mIse.destroy();
            mIse = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A reload goes through getList, which reopens the question at Cpostion and re-checks
        // login and count.
        if (is_refresh) {
            getList();
            is_refresh = false;
        } else {
            // Otherwise the timer restarts in the saved mode and the media resumes, but only if it
            // was playing at pause time.
            if (likai) {
                timeUtils(timetype);
                MediaManager.start();
                likai = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending delayed step so it does not run after the views are gone.
        mStep.cancel();
        MediaManager.pause();
        MediaManager.release();

        if (mIse != null) {
            mIse.destroy();
            mIse = null;
        }

        DialogWhiteUtils.closeDialog(mDialog);
        // Pairs with the register call in onCreate.
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    /****************************************************************************************************************/
    /***************************************************点击事件**********************************************************/
    /****************************************************************************************************************/

    @Override
    public void onClick(View v) {
        // The status button acts by phase. In mode 4 it ends the answer early, in mode 2 it pauses
        // or resumes the reading countdown, and otherwise it pauses or resumes the instruction
        // playback with its timer.
        int i = v.getId();
        /****************************************************************************************************/
        /******************************************录音**************************************************/
        /****************************************************************************************************/
        if (i == R.id.iv_evaluation_status_4) {
            // The evaluator is stopped first, then the icon is reset, and jieShudati runs the
            // normal end-of-answer path.
            if (timetype == 4) {
                if (mIse.isEvaluating()) {
                    mIse.stopEvaluating();
                }
                iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                jieShudati();
            } else if (timetype == 2) {
                // Pausing cancels the timer without touching read_time, so resuming continues the
                // countdown from where it stopped.
                if (!zanting) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                    zanting = true;
                } else {
                    zanting = false;
                    timeUtils(timetype);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                }
            } else {
                // When playback is paused, its ticking timer is cancelled too, so the time label
                // freezes along with the audio.
                if (MediaManager.isplaying()) {
                    MediaManager.pause();
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                    zanting = true;
                } else {
                    zanting = false;
                    timeUtils(timetype);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    if (timetype != 2) {
                        MediaManager.start();
                    }
                }
            }
            /****************************************************************************************************/
            /******************************************切换**************************************************/
            /****************************************************************************************************/
        } else if (i == R.id.iv_evaluation_last) {
            // Previous question, bounded below by index 0.
            if (Cpostion < 1) {
                ToastUtil.showShort(Evaluation_6_Activity.this, "已经是第一题了");
            } else {
                Cpostion--;
                nexTTitle(Cpostion);
            }
        } else if (i == R.id.iv_evaluation_again) {
            // Reloads the current question for another attempt and scrolls back to the top.
            nexTTitle(Cpostion);
            sl_ealuation_3.scrollTo(0, 0);
        } else if (i == R.id.iv_evaluation_next) {
            // Next question, bounded by the last index of stringList.
            if (Cpostion >= stringList.size() - 1) {
                ToastUtil.showShort(Evaluation_6_Activity.this, "已经是最后一题了");
            } else {
                Cpostion++;
                nexTTitle(Cpostion);
            }
            /****************************************************************************************************/
            /******************************************查看答案**************************************************/
            /****************************************************************************************************/
        } else if (i == R.id.li_ealuation_top_dao) {
            // Ignored when clicks are throttled or before the id list has loaded.
            if (!Util.isClickAllowed() || stringList == null) {
                return;
            }
            iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
            //点击弹出popwindow
            mPopwindow = new EvaluationPopWindow(this, stringList.size());
            // Devices below API level 24 use the anchor-only showAsDropDown, and later versions
            // use the offset overload with zero offsets.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mPopwindow.showAsDropDown(v);
            } else {
                mPopwindow.showAsDropDown(v, 0, 0);
            }
            // Dismissing the popup restores the expand icon and full background alpha.
            mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                    mPopwindow.backgroundAlpha(Evaluation_6_Activity.this, 1f);
                }
            });
            /****************************************************************************************************/
            /******************************************Vip购买**************************************************/
            /****************************************************************************************************/
        } else if (i == R.id.tv_ealuation_top_center_title) {
            // The purchase screen opens only when logged in and out of uses. It re-enables the pay
            // dialog for the next count check; when logged out the user is sent to log in again.
            if (SharepUtils.isLogin2(this).equals("999")) {
                if (is_buy) {
                    tanchuang = true;
                    Intent intent = new Intent(this, CepingChengvipListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("integral", integral);
                    bundle.putBoolean("is_buy", is_buy);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                HttpUtils.AgainLogin();
            }
        }
    }

    /****************************************************************************************************************/
    /**************************************************获取题目***********************************************************/
    /****************************************************************************************************************/

    /**
     * 获取题目
     */
    public void getList() {
        // Resets the bottom area before loading; it hides the score panel with INVISIBLE, while
        // spokenTextInfo uses GONE.
        bottom2.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        li_evaluation_score.setVisibility(View.INVISIBLE);

        // The filters from the launch intent select which question ids are returned.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", type);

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
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_6_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //题型截取
                        Gson gson = new Gson();
                        EvaluationType questiontypeData_old = gson.fromJson(response, EvaluationType.class);
                        // On success the list is replaced and the question at the kept Cpostion is
                        // loaded. Cpostion must be within the new list's size.
                        if (questiontypeData_old.getCode() == 0) {
                            stringList = new ArrayList<>();
                            stringList = questiontypeData_old.getData();
                            title_id = stringList.get(Cpostion);
                            SharepUtils.setEvaluation_Num(Evaluation_6_Activity.this, Cpostion);
                            // totalList is taken from the same data list that was just stored.
                            totalList = questiontypeData_old.getData().size();
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            // Continues the chain into the question detail request.
                            spokenTextInfo(title_id);

                        } else {
                            ToastUtil.showShort(Evaluation_6_Activity.this, questiontypeData_old.getMsg());
                        }
                    }
                });

    }

    /**
     * 选择题目
     *
     * @param info
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo info) {

        // Only content "0" is handled as a pick from the popup; getSendState carries the
        // zero-based question index.
        if ("0".equals(info.getContent())) {//0代表是选择题目的滑动
            // Picking the question already on screen does nothing, so its state is not reset.
            if (!title_id.equals(stringList.get(info.getSendState()))) {
                Cpostion = info.getSendState();
                nexTTitle(Cpostion);
            }
        }

    }

    /**
     * 切换题目
     *
     * @param i
     */
    private void nexTTitle(int i) {
        // Switches questions. Everything in progress is torn down first, so nothing from the old
        // question can fire once the new one loads.
        mStep.cancel();
        // The old evaluator is destroyed so no late result writes into the freshly reset score
        // fields.
        if (mIse != null) {
            mIse.destroy();
            mIse = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Removes a pending result-panel reveal; the loading-dialog message 2 is left alone
        // because spokenTextInfo queues a new one.
        mHandler2.removeMessages(1);
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
        }
        // Releases the instruction player; tiMuShuoMing starts new playback once the count check
        // passes again.
        MediaManager.release();
        spokenTextInfo(stringList.get(i));
    }

    /**
     * 获取剩余评测次数
     */
    public void getUserIntegral() {
        //网络请求
        Map<String, String> params = new HashMap<>();
        // Reads the remaining count and, when uses remain, continues to the permission check,
        // which starts the instruction phase.
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = NetConfig.SPOKENTEST_RESIDUALTIMES;

        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_6_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IntegralBean integraData = gson.fromJson(response, IntegralBean.class);
                        int code = integraData.getCode();
                        switch (code) {
                            // 2000 is the success code, and 2099 sends the user to log in again;
                            // any other code leaves the screen waiting.
                            case 2000:
                                vnum = integraData.getData().getV();
                                // A zero or negative expire_time means count-based use: the label
                                // shows the count. A positive value means a day period: the label
                                // shows days and the exercise starts.
                                if (integraData.getData().getExpire_time() <= 0) {
                                    tv_ealuation_top_center_title.setText(integraData.getData().getCur_count() + "次");
                                    //notonum 代表剩余次数
                                    String notonum = integraData.getData().getCur_count();
                                    integral = integraData.getData().getIntegral();
                                    int num;
                                    try {
                                        // A count that isn't a number is treated as 0. For
                                        // example, "3" starts the exercise, while "0" or "abc"
                                        // leads to the purchase state.
                                        num = Integer.parseInt(notonum);
                                    } catch (NumberFormatException e) {
                                        num = 0;
                                        e.printStackTrace();
                                    }
                                    // With no uses left, the controls are hidden, is_buy is set
                                    // and the pay dialog is offered; recording does not begin.
                                    if (num <= 0) {
                                        tv_ealuation_top_center_title.setText("购买评测包");
                                        tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                        is_buy = true;
                                        showPayDialog();
                                    } else {
                                        // Uses remain, so the permission check runs; once granted,
                                        // it starts tiMuShuoMing.
                                        checkPermission();
                                        is_buy = false;
                                    }

                                } else {
                                    // A positive expire_time allows the exercise regardless of the
                                    // count.
                                    is_buy = false;
                                    tv_ealuation_top_center_title.setText(integraData.getData().getExpire_time() + "天");
                                    checkPermission();
                                }
                                break;
                            // The server's re-login code sends the user to log in again.
                            case 2099:
                                HttpUtils.AgainLogin();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 扣除评测次数
     */
    public void Buyspokentest() {
        //网络请求
        Map<String, String> params = new HashMap<>();
        // Requested once per recording from onResult. It sends vnum from the previous count
        // response and only updates the label and is_buy; it opens no dialog and starts nothing.
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("v", vnum);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        String url = NetConfig.KouJiFen;

        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_6_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IntegralBean integraData = gson.fromJson(response, IntegralBean.class);
                        int code = integraData.getCode();
                        String msg = integraData.getMsg();
                        switch (code) {
                            case 2000:
                                // The returned v replaces vnum for the next deduction request.
                                vnum = integraData.getData().getV();
                                if (integraData.getData().getExpire_time() <= 0) {
                                    tv_ealuation_top_center_title.setText(integraData.getData().getCur_count() + "次");
                                    //notonum 代表剩余次数
                                    String notonum = integraData.getData().getCur_count();
                                    int num;
                                    try {
                                        num = Integer.parseInt(notonum);
                                    } catch (NumberFormatException e) {
                                        num = 0;
                                        e.printStackTrace();
                                    }
                                    // Reaching zero here hides the controls and sets is_buy, so
                                    // the next question load shows the purchase path in
                                    // getUserIntegral.
                                    if (num <= 0) {
                                        tv_ealuation_top_center_title.setText("购买评测包");
                                        tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                        is_buy = true;
                                    } else {
                                        is_buy = false;
                                    }

                                } else {
                                    is_buy = false;
                                    tv_ealuation_top_center_title.setText(integraData.getData().getExpire_time() + "天");
                                }
                                break;
                            case 2099:
                                HttpUtils.AgainLogin();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 检查权限
     */
    public void checkPermission() {
        // Storage and microphone permissions are requested together. When granted, the wait dialog
        // closes and the instruction phase starts; when denied, a toast appears, and permanently
        // denied permissions lead to the settings dialog.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        DialogWhiteUtils.closeDialog(mDialog);
                        tiMuShuoMing();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        DialogWhiteUtils.closeDialog(mDialog);
                        Toast.makeText(Evaluation_6_Activity.this, "存储权限申请失败！", Toast.LENGTH_SHORT).show();

                        // The settings dialog appears only when the denial is permanent, since
                        // asking again would not show the system prompt.
                        if (AndPermission.hasAlwaysDeniedPermission(Evaluation_6_Activity.this, permissions)) {
                            // 这些权限被用户总是拒绝。
                            showSettingDialog(permissions);
                        }
                    }
                }).start();
    }

    /**
     * Request code that tells onActivityResult the return came from the app's permission settings
     * page.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    AlertDialog dialog;

    /**
     * Built with the project's AlertDialog builder. Confirm opens the app's permission settings,
     * and both buttons close the dialog.
     */
    private void showSettingDialog(List<String> permissions) {
        dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPermission();
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The settings page opens with REQUEST_CODE_SETTING, so returning from it re-runs
     * checkPermission.
     */
    private void setPermission() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);

    }

    /**
     * Returning from the settings page repeats the permission check, which starts the instruction
     * phase if permissions are now granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING) {
            checkPermission();
        }
    }

    /**
     * Offers the purchase screen when the count runs out; tanchuang keeps it from reappearing
     * until the user again opens the purchase screen from the top title.
     */
    public void showPayDialog() {
        if (!tanchuang) {
            return;
        }
        final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(Evaluation_6_Activity.this).create();
        // show() comes before setContentView on the dialog's window, so the custom layout replaces
        // the content installed when the dialog is first shown.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView title = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView goBuy = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView goCancel = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        goBuy.setText("购买");
        title.setText("请购买评测包");

        // The buy button opens the purchase screen with the same extras as the top-title path.
        goBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Evaluation_6_Activity.this, CepingChengvipListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("integral", integral);
                bundle.putBoolean("is_buy", is_buy);
                intent.putExtras(bundle);
                startActivity(intent);
                // On return, onRestart reloads through getList, which re-reads the count through
                // getUserIntegral.
                is_refresh = true;
                // The dialog will not appear again on later count checks until tanchuang is set
                // back to true.
                tanchuang = false;
                myDialog.dismiss();
            }
        });
        goCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

}
