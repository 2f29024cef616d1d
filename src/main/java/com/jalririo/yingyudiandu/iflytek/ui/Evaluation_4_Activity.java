/*
 * Runs a passage-reading exercise screen. It fetches a list of question ids and then one
 * question's text and audio, and checks the user's remaining evaluation quota. It then plays the
 * prompt audio, counts down a reading period, records the learner and writes a WAV file from
 * external storage into a SpeechEvaluator, whose last result becomes a displayed score. One
 * java.util.Timer, restarted through timeUtils with a mode number kept in timetype, drives every
 * countdown, and its ticks are moved onto the UI thread. Control runs as a chain of callbacks:
 * getList, spokenTextInfo, getUserIntegral, checkPermission, tiMuShuoMing, tiShiYin1, kaiShiPinCe,
 * jieShudati, mEvaluatorListener, Buyspokentest. Lifecycle methods and nexTTitle tear down the
 * timer, recorder, media and evaluator, and onRestart either reloads the list or resumes the
 * interrupted timer.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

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
import android.view.View.OnClickListener;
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
import com.jalririo.yingyudiandu.iflytek.bean.DuanwenLangDuDean;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationType;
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

public class Evaluation_4_Activity extends BaseActivity implements OnClickListener {
    private static final String TAG = "Evaluation_4_Activity";
    /**
     * Seconds left in the reading countdown (timer mode 2). onCreate and spokenTextInfo replace
     * this default with the stored read time plus one, and mode 2 decrements it once per tick.
     */
    private int read_time = 10;

    /**
     * Seconds left in the answer countdown (timer mode 4). onCreate and spokenTextInfo set it to
     * the stored answer time plus one, and it is decremented once per tick.
     */
    private int answer_time = 10;

    private TextView tv_evaluation_bottom_title;
    private TextView tv_evaluation_bottom_time;
    private ImageView iv_evaluation_status_4;
    private LinearLayout li_evaluation_video_shifan;
    private TextView tv_evaluation_4_content;
    private LinearLayout li_evaluation_score;
    private TextView tv_evaluation_4_content_result_content;
    private TextView tv_ealuation_top_header;
    private LinearLayout li_evaluation_video_mine;
    private TextView tv_ealuation_top_center_title;
    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    private TextView tv_evaluation_4_content_result_score;
    private ImageView iv_ealuation_top_dao;
    private RelativeLayout li_ealuation_top_dao;
    private TextView tv_ealuation_top_dao;

    /**
     * Shared recorder instance from AudioRecorder.getInstance(). Its status decides whether
     * kaiShiPinCe starts recording and whether onPause and nexTTitle stop it.
     */
    AudioRecorder audioRecorder;
    private Toolbar toolbar;
    private String language = "en_us";
    /**
     * Passed unchanged to the evaluator as its "category" parameter in setParams.
     */
    private String category = "read_sentence";
    private String result_level;
    // 评测对象
    private SpeechEvaluator mIse;
    /**
     * Mode of the most recent timer tick: 1 shows prompt-audio progress, 2 runs the reading
     * countdown, 3 shows the current media time, and 4 runs the answer countdown. onClick and
     * onRestart read it to decide how to pause or resume.
     */
    private int timetype = 0;
    /**
     * Tick counter for the answer countdown. kaiShiPinCe resets it, and its value modulo 3 picks
     * how many dots follow the recording label.
     */
    private int time = 0;
    private String title;
    private String unit;
    private String type = "1";
    private String ceci;
    private String edition;
    private String grade;
    private Dialog mDialog;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * The delayed start of the reading countdown is posted through this object. onPause pauses it,
     * onResume resumes it with 1000, and nexTTitle and onDestroy cancel it so a stale step cannot
     * start a countdown for another question.
     */
    private final DelayedStep mStep = new DelayedStep();//延时中的下一步
    /**
     * Set true when playback or the countdown is halted by the status button or by onPause. In
     * mode 2 the status button uses it to choose between resuming and halting the countdown.
     */
    private Boolean zanting = false;
    /**
     * When true, onRestart reloads the whole question list instead of resuming the timer. It is
     * set when the user is not logged in, when recording was interrupted by onPause, and when the
     * purchase screen is opened.
     */
    private Boolean is_refresh = false;
    /**
     * Gate for showPayDialog. Choosing to buy clears it so the dialog is not shown again, and
     * tapping the quota label sets it again.
     */
    private Boolean tanchuang = true;
    /**
     * True once the quota response reports no remaining count. The quota label only opens the
     * purchase screen while this is set, and the flag is passed to that screen.
     */
    private Boolean is_buy = false;
    /**
     * Marks that onPause paused playing media. onRestart then restarts the timer in the last mode
     * and resumes the media, and clears the flag.
     */
    private Boolean likai = false;
    /**
     * Question-type settings read from shared preferences under key "6". Only element 0 is used,
     * for the prompt audio, the title text and the two time limits, so the list must not be empty.
     */
    private List<QuestionType.DataBean> questionlist2;
    /**
     * Id of the question currently shown. MessageEventBus compares it against the selected id to
     * skip reloading the same question.
     */
    private String title_id;
    /**
     * Question ids for the current grade, edition, ceci, unit and type, replaced by each
     * successful getList. Cpostion indexes into it.
     */
    private List<String> stringList;
    /**
     * Integral value from the quota response, forwarded to the purchase screen.
     */
    private String integral = "0";
    /**
     * Value "v" from the latest quota or charge response. Buyspokentest sends it back as a request
     * parameter.
     */
    private String vnum;
    private String context_text;
    private String context_audio;
    private RelativeLayout bottom1;
    private RelativeLayout bottom2;
    private ScrollView sl_ealuation_3;
    private TextView tv_evaluation_4_content_result_info;

    private EvaluationPopWindow mPopwindow;
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Zero-based index of the current question in stringList. It survives reloads, so getList
     * after onRestart reopens the same question, and the header shows it plus one.
     */
    private int Cpostion = 0;
    private int totalList = 0;

    /**
     * Reads the optional extras, builds the views, and loads the time limits. It then starts the
     * network chain with getList; nothing is played or recorded until the quota and permission
     * checks in that chain pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_4);
        //不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing bundle or key leaves the field defaults in place (type "1", others null), and
        // any exception while reading extras is swallowed.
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
        // Must run after the extras are read, because initView puts the title on the toolbar.
        initView();
        //注册eventBus
        EventBus.getDefault().register(this);

        audioRecorder = AudioRecorder.getInstance();
        //  获取题目的评测答题时间等
        questionlist2 = new ArrayList<>();
        // The empty list built on the line above is replaced by the stored list; get(0) below
        // fails if that list is empty.
        questionlist2 = SharepUtils.getQuestionTypeList(Evaluation_4_Activity.this, "6");
        // Both limits get one extra second because the timer fires its first tick immediately and
        // decrements before displaying: a stored answer time of 30 becomes 31 and the first tick
        // shows 30.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;

        // getList fills stringList and then loads the question at Cpostion.
        getList();
    }

    /**
     * Looks up every view used later and routes all clickable views to this activity's onClick.
     * The score area starts hidden until a result arrives.
     */
    private void initView() {
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
        toolbar = findViewById(R.id.toolbar);//然后设置支持ActionBar,记住一定要在setContentView后面,不然报错
        // title comes from the intent extras, so it is null here when the extra was absent.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_evaluation_bottom_title = (TextView) findViewById(R.id.tv_evaluation_bottom_title);

        tv_evaluation_bottom_time = (TextView) findViewById(R.id.tv_evaluation_bottom_time);

        iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);

        li_evaluation_video_shifan = (LinearLayout) findViewById(R.id.li_evaluation_video_shifan);

        tv_evaluation_4_content = (TextView) findViewById(R.id.tv_evaluation_4_content);

        li_evaluation_score = (LinearLayout) findViewById(R.id.li_evaluation_score);


        tv_evaluation_4_content_result_content = (TextView) findViewById(R.id.tv_evaluation_4_content_result_content);

        tv_ealuation_top_header = (TextView) findViewById(R.id.tv_ealuation_top_header);

        li_evaluation_video_mine = (LinearLayout) findViewById(R.id.li_evaluation_video_mine);

        tv_ealuation_top_center_title = (TextView) findViewById(R.id.tv_ealuation_top_center_title);

        li_evaluation_score.setVisibility(View.GONE);

        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);

        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);

        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);

        tv_evaluation_4_content_result_score = (TextView) findViewById(R.id.tv_evaluation_4_content_result_score);

        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);

        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);

        tv_evaluation_4_content_result_info = (TextView) findViewById(R.id.tv_evaluation_4_content_result_info);

        sl_ealuation_3 = (ScrollView) findViewById(R.id.sl_ealuation_3);


        bottom1 = (RelativeLayout) findViewById(R.id.bottom);

        bottom2 = (RelativeLayout) findViewById(R.id.bottom2);


        // The status icon, both playback links, the three navigation buttons, the quota label and
        // the question-number selector all share the single onClick switch.
        iv_evaluation_status_4.setOnClickListener(this);
        li_evaluation_video_shifan.setOnClickListener(this);
        li_evaluation_video_mine.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
    }

    //题目说明
    public void tiMuShuoMing() {
        // Plays the prompt audio of the question type, shows its progress in timer mode 1, and
        // when playback ends schedules the reading countdown two seconds later through mStep.
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setText("");
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        // The prepared listener starts the progress timer and playback together; the completion
        // listener moves on to the reading countdown.
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //结束定时器
                if (mTimer != null) {
                    // Stops the mode 1 progress timer before timeUtils(2) starts a new one, so the
                    // finished audio's progress is no longer polled.
                    mTimer.cancel();
                    mTimer = null;
                }

                // The reading countdown starts 2 seconds later.
                mStep.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_evaluation_bottom_title.setText("熟悉短文");
                        tv_evaluation_bottom_time.setText("00:00");
                        //这里开始做倒计时
                        timeUtils(2);
                    }
                }, 2000); //延迟2秒
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //开启定时器做倒计时
                timeUtils(1);
                // timeUtils(1) runs before start so the first progress tick fires as soon as
                // playback begins.
                MediaManager.start();
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
            }

        });
    }

    //提示音
    public void tiShiYin1() {
        // Plays the bundled start tone from assets, then starts the answer phase when the tone
        // finishes. The countdown text is hidden while the tone plays.
        tv_evaluation_bottom_title.setText("开始录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        MediaManager.playAssetsSound("kaishiluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                kaiShiPinCe();
            }
        });

    }

    //开始答题
    public void kaiShiPinCe() {
        // Starts the answer phase: the mode 4 countdown, an animated icon, recording, and a new
        // evaluator for this answer.
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        timeUtils(4);
        GlideTry.glideAppTry(this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);

        // Recording starts only from STATUS_NO_READY; in any other status the recorder is stopped
        // instead of started.
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.createDefaultAudio("duanwenlangdu");
            audioRecorder.startRecord2(null);//开启录音
        } else {
            audioRecorder.stopRecord();
        }
        // A new evaluator is created for every answer because onPause and nexTTitle destroy the
        // previous one; setParams must follow, since it configures mIse.
        mIse = SpeechEvaluator.createEvaluator(this, null);
        setParams();
        // Restarts the dot animation counter used by timer mode 4.
        time = 0;
    }

    public void tiShiYin2() {
        // Plays the bundled stop tone, then shows the waiting label and dialog. Message 1 is
        // queued to reveal the result area three seconds after the tone ends.
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        MediaManager.playAssetsSound("jieshuluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_evaluation_bottom_title.setText("正在评测，请稍候...");
                mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_4_Activity.this, true, false);
                // mHandler2 closes the dialog and switches the bottom area to the result controls;
                // nexTTitle removes this message if the user changes question first.
                mHandler2.sendEmptyMessageDelayed(1, 3000);
            }
        });

    }


    public void timeUtils(int type) {
        // Only one timer exists at a time; the previous one is cancelled before the new mode
        // starts.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the view updates are posted to the UI
                // thread.
                runOnUiThread(updateUI);
            }

            Runnable updateUI = new Runnable() {
                @Override
                public void run() {

                    updateUIText(type);
                }
            };
        };
        // First tick at once, then one per second. Each tick calls updateUIText with the mode
        // captured by this call.
        mTimer.schedule(mTimerTask, 0, 1000);
    }


    public void updateUIText(int type) {
        // Recording the mode here lets onClick, onPause and onRestart resume the same kind of
        // countdown later.
        timetype = type;
        switch (type) {

            // Mode 1 shows the media position over its total length, both formatted by TimerUtil.
            case 1:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 2:
                // Example with a stored read time of 3: the field starts at 4, ticks show 3, 2, 1
                // and 0, and the fifth tick takes it to -1, stops the timer and starts the
                // recording tone.
                read_time--;
                if (read_time < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    tiShiYin1();
                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(read_time));
                }
                break;
            // Mode 3 shows only the current media position.
            case 3:
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()));
                break;
            case 4:
                // Example with a stored answer time of 3: the field starts at 4, ticks show 3, 2,
                // 1 and 0, and the 0 tick ends the answer; time runs 1, 2, 3, 4, giving one, two,
                // three and then one dot.
                time++;
                answer_time--;
                if (time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
                // At zero the timer is dropped and jieShudati ends the answer; answer_time stays
                // at 0 until spokenTextInfo resets it.
                if (answer_time == 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                        jieShudati();
                    }
                }
                break;
        }


    }

    public void jieShudati() {
        // Ends the answer, whether the countdown reached zero or the user pressed the status icon
        // in mode 4. It stops the timer and recording, plays the stop tone, starts evaluation, and
        // writes the recorded file into the evaluator.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Recording is stopped before the WAV file is read below.
        audioRecorder.stopRecord();
        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        //结束请听提示音
        tiShiYin2();
        // The evaluator receives the text currently shown as the passage, after a "[content]"
        // header line.
        String evaltext = "[content]\n" + tv_evaluation_4_content.getText().toString();
        // A non-zero return code means evaluation did not start; the code is shown in a toast and
        // no audio is written.
        int ret = mIse.startEvaluating(evaltext, null, mEvaluatorListener);
        if (ret != 0) {
            ToastUtil.showShort(this, "识别失败,错误码：" + ret);
        } else {
            // This path is also the one played back by the "mine" button in onClick. A null result
            // skips writing, so no result callback follows for this answer.
            byte[] audioData = FucUtil.readAudioMp3File(this, Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/duanwenlangdu.wav");
            if (null != audioData) {
                try {
                    // sleep is static, so this pauses the calling thread (the UI thread on both
                    // call paths) for one second before the audio is written.
                    Thread thd = new Thread();
                    thd.sleep(1000);
                } catch (InterruptedException e) {
                }
                // All audio goes in as one block and stopEvaluating follows immediately; the score
                // then arrives through mEvaluatorListener.
                mIse.writeAudio(audioData, 0, audioData.length);
                mIse.stopEvaluating();
            }
        }

    }


    // 参数设置
    private void setParams() {
        // The language field is set here, but the evaluator receives the literal "en_us" below,
        // not this field.
        language = "en_us";

        // The complete level is kept in result_level and passed to the evaluator, so the result
        // can contain per-word scores.
        result_level = "complete";

        // 设置评测语言
        mIse.setParameter("language", "en_us");
        // 设置需要评测的类型
        mIse.setParameter("category", category);
        // 设置评测题目的编码，默认为utf-8
        mIse.setParameter("text_encoding", "utf-8");
        // Both values are fixed strings passed on every answer; they are not read from any field.
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");
        // 设置结果等级，中文仅支持complete
        // 评测语言为英文时支持 plain、complete，plain结果包含信息：synthid、recording_time、total_score、
        // accuracy_score、standard_score、fluency_score、integrity_score
        // complete除包含上述信息之外，额外包含单词得分信息
        mIse.setParameter("result_level", result_level);

        // 设置音频来源：1=麦克风（需要权限）； -1=传入音频（调用writeaudio接口）
        mIse.setParameter("audio_source", "-1");
    }


    /**
     * Loads the question with the given id and resets the screen to its pre-answer state. On
     * success it fills the header and passage, then checks login and quota, which leads to
     * playback.
     */
    public void spokenTextInfo(String Bid) {
        if (!isFinishing()) {
            // The wait dialog is closed by message 2 after three seconds, whether or not the
            // request has finished by then.
            mDialog = DialogWhiteUtils.showWaitDialog2(this, true, false);
            mHandler2.sendEmptyMessageDelayed(2, 3000);
        }

        // Restores full countdowns, since updateUIText consumed them during the previous question.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        tv_evaluation_bottom_title.setText("题目说明");
        // Shows the bottom bar with the status controls and hides the result controls and score
        // until message 1 reveals them.
        bottom2.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        li_evaluation_score.setVisibility(View.GONE);
        Map params = new HashMap();
        params.put("uid", SharepUtils.getUserUSER_ID(Evaluation_4_Activity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(Evaluation_4_Activity.this));
        params.put("id", Bid);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String uri = NetConfig.JKCOMMON_SPOKENTEXTINFO;
        OkHttpUtils
                .get()
                .url(uri)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_4_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Code 0 is success and code 2 is ignored without a message; any other
                        // code shows the server's msg.
                        DuanwenLangDuDean signBean = new Gson().fromJson(response, DuanwenLangDuDean.class);
                        int code = signBean.getCode();
                        switch (code) {
                            case 0:
                                // The header number comes from Cpostion, while the title text
                                // always comes from the first question-type entry.
                                tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                                title_id = Bid;
                                tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);

                                // Stores the current index in shared preferences.
                                SharepUtils.setEvaluation_Num(Evaluation_4_Activity.this, Cpostion);
                                //这里获取题目类型和 显示和网络获取到的集合的数目
                                tv_evaluation_4_content.setText(signBean.getData().getContext_text());
                                context_audio = signBean.getData().getContext_audio();
                                context_text = signBean.getData().getContext_text();
                                // A stored value of "999" is treated as logged in; only then is
                                // the quota checked.
                                String iSlogin1 = SharepUtils.isLogin2(Evaluation_4_Activity.this);

                                if (iSlogin1.equals("999")) {
                                    is_refresh = false;
                                    tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                                    getUserIntegral();

                                } else {
                                    // When not logged in, is_refresh makes onRestart reload the
                                    // list after returning, and the playback controls stay hidden.
                                    is_refresh = true;
                                    Util.IsLogin(Evaluation_4_Activity.this);
                                    tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);

                                }

                                break;
                            case 2:
                                break;
                            default:

                                ToastUtil.showShort(Evaluation_4_Activity.this, signBean.getMsg());
                                break;
                        }
                    }
                });
    }


    /**
     * Starts the analytics page and session and resumes any delayed step held by mStep.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("听后选择");
        MobclickAgent.onResume(this);
        mStep.resume(1000);

    }

    @Override
    public void onPause() {
        // Stops everything that is running. It records what was interrupted in is_refresh, zanting
        // and likai so onRestart can either reload or resume.
        super.onPause();
        MobclickAgent.onPageEnd("听后选择");
        MobclickAgent.onPause(this);
        mStep.pause();

        //在可以录音时暂停
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
            is_refresh = true;
        }

        if (null != mIse && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }

        // 停止播放录音,停止计时器
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // A running reading countdown is shown as halted; the user restarts it with the status
        // button, because onRestart only resumes when likai is set.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }

        // The evaluator is destroyed on every pause, so kaiShiPinCe must create a new one for the
        // next answer.
        DialogWhiteUtils.closeDialog(mDialog);
        if (null != mIse) {
            // 退出时释放连接
            mIse.destroy();
            mIse = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (is_refresh) {
            //获取列表
            getList();
            is_refresh = false;
        } else {
            if (likai) {
                //开启倒计时
                timeUtils(timetype);
                MediaManager.start();
                likai = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStep.cancel();
        MediaManager.pause();
        MediaManager.release();
        if (null != mIse) {
            // 退出时释放连接
            mIse.destroy();
            mIse = null;
        }
        DialogWhiteUtils.closeDialog(mDialog);
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_evaluation_status_4://判断是在答题还是正在播放题目
                // The status icon acts by phase: mode 2 toggles the reading countdown, mode 4 ends
                // the answer early, and any other mode toggles media playback.
                switch (timetype) {
                    default:
                        // Pausing media also stops the progress timer; resuming restarts the timer
                        // in the saved mode before restarting media.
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
                        break;
                    case 2:
                        // Mode 2 has no media to pause, so the zanting flag alone decides whether
                        // to restart the countdown or cancel it.
                        if (zanting) {
                            zanting = false;
                            timeUtils(timetype);
                            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                        } else {
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                            zanting = true;
                        }
                        break;
                    case 4:
                        // Nothing happens if no evaluator exists, for example after onPause
                        // destroyed it.
                        if (null == mIse) {
                            break;
                        }
                        if (mIse.isEvaluating()) {
                            mIse.stopEvaluating();
                        }
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                        // Ends the answer early; the remaining countdown is discarded.
                        jieShudati();
                        break;
                }
                break;
            case R.id.li_evaluation_video_shifan://示范读音
                // Opens the playback screen with the question's own audio and text.
                Intent intent = new Intent(Evaluation_4_Activity.this, Evaluation_4_video_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("context_audio", context_audio);
                bundle.putString("context_text", context_text);
                bundle.putString("title", "示范读音");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.li_evaluation_video_mine://我的读音
                Intent intent2 = new Intent(Evaluation_4_Activity.this, Evaluation_4_video_Activity.class);
                Bundle bundle2 = new Bundle();
                // Opens the same playback screen with the learner's recorded file, at the path
                // jieShudati reads.
                bundle2.putString("context_audio", Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/duanwenlangdu.wav");
                bundle2.putString("context_text", context_text);
                bundle2.putString("title", "我的读音");
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.iv_evaluation_last:
                //上一题
                if (Cpostion < 1) {
                    ToastUtil.showShort(Evaluation_4_Activity.this, "已经是第一题了");
                } else {
                    Cpostion--;
                    // 获取新的题目
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.iv_evaluation_again:
                // 重新刷新页面
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
                break;
            case R.id.iv_evaluation_next:
                // The last valid index is size minus one; stringList must already be loaded here.
                if (Cpostion >= stringList.size() - 1) {
                    ToastUtil.showShort(Evaluation_4_Activity.this, "已经是最后一题了");
                } else {
                    Cpostion++;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.tv_ealuation_top_center_title:
                // Tapping the quota label opens the purchase screen only when logged in and is_buy
                // is set; otherwise it asks for login again.
                String iSlogin = SharepUtils.isLogin2(Evaluation_4_Activity.this);
                if (iSlogin.equals("999")) {
                    if (is_buy) {
                        tanchuang = true;
                        Intent intent5 = new Intent(Evaluation_4_Activity.this, CepingChengvipListActivity.class);
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("integral", integral);
                        bundle5.putBoolean("is_buy", is_buy);
                        intent5.putExtras(bundle5);
                        startActivity(intent5);
                    }
                } else {
                    HttpUtils.AgainLogin();

                }
                break;
            case R.id.li_ealuation_top_dao:
                // Ignored until the question list has loaded, or when Util.isClickAllowed refuses
                // the click.
                if (!Util.isClickAllowed() || stringList == null) {
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                // The popup is built with the number of questions; a selection from it reaches
                // MessageEventBus through EventBus.
                mPopwindow = new EvaluationPopWindow(Evaluation_4_Activity.this, stringList.size());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    mPopwindow.showAsDropDown(v);
                } else {
                    mPopwindow.showAsDropDown(v, 0, 0);
                }
                // On dismissal the arrow icon and the window's background alpha are restored.
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_4_Activity.this, 1f);
                    }
                });
                break;
        }
    }

    //获取题目列表
    public void getList() {
        // Requests the question ids for the grade, edition, ceci, unit and type from the extras,
        // then loads the question at Cpostion.
        bottom2.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        li_evaluation_score.setVisibility(View.INVISIBLE);
        Map params = new HashMap();
        params.put("uid", SharepUtils.getUserUSER_ID(Evaluation_4_Activity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(Evaluation_4_Activity.this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", type);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String uri = NetConfig.JKCOMMON_TITOPLIST;
        OkHttpUtils
                .get()
                .url(uri)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_4_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EvaluationType napType = new Gson().fromJson(response, EvaluationType.class);
                        int code = napType.getCode();
                        switch (code) {
                            case 0:
                                stringList = new ArrayList<>();
                                stringList = napType.getData();
                                // Cpostion is kept across reloads, so it must still be a valid
                                // index into the new list.
                                title_id = stringList.get(Cpostion);
                                SharepUtils.setEvaluation_Num(Evaluation_4_Activity.this, Cpostion);
                                // totalList is shown as the denominator in the question counter.
                                totalList = napType.getData().size();
                                tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);

                                //请求数据获取接口返回的题目
                                spokenTextInfo(title_id);

                                break;
                            default:
                                ToastUtil.showShort(Evaluation_4_Activity.this, napType.getMsg());
                                break;
                        }
                    }
                });
    }


    //关闭等待框，评测结束时显示结果区域
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 only closes the loading dialog; message 1 also swaps the bottom area to
            // the result controls and shows the score.
            switch (msg.what) {
                case 2:
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
                case 1:
                    DialogWhiteUtils.closeDialog(mDialog);
                    bottom2.setVisibility(View.VISIBLE);
                    bottom1.setVisibility(View.INVISIBLE);
                    li_evaluation_score.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    /**
     * Handles a question picked from the popup. Content "0" marks a selection, sendState is the
     * chosen index, and a different id triggers loading that question.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void MessageEventBus(MessageInfo messageInfo) {
        if ("0".equals(messageInfo.getContent())) {
            if (!title_id.equals(stringList.get(messageInfo.getSendState()))) {
                Cpostion = messageInfo.getSendState();

                // 获取新的题目
                nexTTitle(Cpostion);
            }
        }
    }

    /**
     * Stops everything tied to the current question before loading the one at the given index.
     * Teardown runs first so no timer, delayed step or pending result message from the old
     * question acts on the new one.
     */
    private void nexTTitle(int cpostion) {
        mStep.cancel();
        if (null != mIse) {
            // 退出时释放连接
            mIse.destroy();
            mIse = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Drops a pending message 1 so the previous answer's result area is not revealed on the
        // new question.
        mHandler2.removeMessages(1);
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
        }
        // Releases the media player so the new question's prompt audio starts fresh in
        // tiMuShuoMing.
        MediaManager.release();
        spokenTextInfo(stringList.get(cpostion));
    }

    //进行评测回调接口
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        // Only the final result is used; intermediate callbacks are ignored.
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            if (isLast) {
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append(result.getResultString());
                // An empty result string leaves the previous score on screen and charges nothing.
                if (!TextUtils.isEmpty(sBuilder)) {
                    XmlResultParser resultParser = new XmlResultParser();
                    Result result1 = resultParser.parse(sBuilder.toString(), false);
                    // A sentence score of zero or less shows a zero score and a prompt to read
                    // correctly instead of the breakdown.
                    int ccc = Utils.SentenceScore(result1.toString());
                    if (ccc > 0) {
                        String str = result1.toString();
                        // Splits the parsed text at the first word-score marker; only the part
                        // from the marker on, with its label reworded, is shown as the breakdown.
                        String count1 = str.substring(0, str.indexOf("单词评分："));
                        String count2 = str.substring(count1.length(), str.length());
                        String count3 = count2.replace("单词评分", "单词得分");
                        DecimalFormat fnum = new DecimalFormat("#.#");
                        // The sentence score is multiplied by 0.04 and formatted with at most one
                        // decimal: 85 gives 3.4, and 87 gives 3.48, shown as 3.5.
                        String dd = fnum.format((Utils.SentenceScore(result1.toString())) * 0.04);

                        tv_evaluation_4_content_result_score.setText("本题得分: " + dd);
                        // Shows an extra notice when the parsed text contains the missed-word
                        // marker, and hides it otherwise.
                        if (str.contains("漏读")) {
                            tv_evaluation_4_content_result_info.setText("系统检测到（漏读）");
                            tv_evaluation_4_content_result_info.setVisibility(View.VISIBLE);
                        } else {
                            tv_evaluation_4_content_result_info.setVisibility(View.GONE);
                        }
                        tv_evaluation_4_content_result_content.setText(Utils.Sentence3(count3));
                        // Scrolling is posted so it runs after the new text has been laid out.
                        sl_ealuation_3.post(new Runnable() {
                            @Override
                            public void run() {
                                //让ScrollView滚动到底部
                                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } else {
                        tv_evaluation_4_content_result_score.setText("本题得分: 0");
                        tv_evaluation_4_content_result_content.setText("请正确朗读");
                        tv_evaluation_4_content_result_info.setVisibility(View.GONE);
                    }
                    // Charging runs after any final non-empty result, including a zero score.
                    Buyspokentest();
                }
            }
        }

        // Any error shows a zero score and the prompt to read correctly; no charge request is sent
        // from this path.
        @Override
        public void onError(SpeechError error) {
            if (error != null) {
                tv_evaluation_4_content_result_score.setText("本题得分: " + 0);
                tv_evaluation_4_content_result_content.setText("请正确朗读");
            } else {
                Log.d(TAG, "evaluator over");
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.e(TAG, "evaluator begin");
        }

        @Override
        public void onEndOfSpeech() {
            Log.e(TAG, "evaluator stoped");
        }

        // Only logs the length of each audio chunk; data must not be null here.
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.e(TAG, "返回音频数据：" + data.length);
        }

        // Events from the evaluator are not used.
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Asks the server for the user's evaluation quota and decides whether to start the exercise.
     * Only code 2000 proceeds and 2099 forces a new login; other codes are ignored.
     */
    public void getUserIntegral() {
        Map params = new HashMap();
        params.put("uid", SharepUtils.getUserUSER_ID(Evaluation_4_Activity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(Evaluation_4_Activity.this));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String uri = NetConfig.SPOKENTEST_RESIDUALTIMES;


        OkHttpUtils
                .get()
                .url(uri)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_4_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IntegralBean signBean = new Gson().fromJson(response, IntegralBean.class);
                        int code = signBean.getCode();
                        switch (code) {
                            case 2000:
                                vnum = signBean.getData().getV();
                                // A positive expire time shows days remaining and starts the
                                // exercise regardless of count.
                                if (signBean.getData().getExpire_time() > 0) {
                                    //不限次
                                    is_buy = false;
                                    tv_ealuation_top_center_title.setText(signBean.getData().getExpire_time() + "天");
                                    checkPermission();
                                } else {
                                    //0为没有或者不可用,
                                    tv_ealuation_top_center_title.setText(signBean.getData().getCur_count() + "次");
                                    String cur_count = signBean.getData().getCur_count();
                                    integral = signBean.getData().getIntegral();
                                    int mDuration3 = 0;
                                    // A count that is not a number stays 0 and leads to the
                                    // purchase path.
                                    try {
                                        mDuration3 = Integer.parseInt(cur_count);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                    // With no remaining count, the controls are hidden, is_buy is
                                    // set, and the purchase dialog is offered; with a positive
                                    // count the permission check starts the exercise.
                                    if (mDuration3 <= 0) {
                                        tv_ealuation_top_center_title.setText("购买评测包");
                                        tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                        is_buy = true;
                                        showPayDialog();
                                    } else {
                                        checkPermission();
                                        is_buy = false;
                                    }
                                }

                                break;
                            case 2099:
                                //到其他地方登录
                                HttpUtils.AgainLogin();
                                break;
                        }
                    }
                });
    }

    //扣费
    public void Buyspokentest() {
        // Reports a completed evaluation, sending back vnum from the last quota response, and
        // refreshes the quota label and is_buy from the reply. Unlike getUserIntegral, it neither
        // opens the purchase dialog nor starts another exercise.
        Map params = new HashMap();
        params.put("uid", SharepUtils.getUserUSER_ID(Evaluation_4_Activity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(Evaluation_4_Activity.this));
        params.put("v", vnum);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        String uri = NetConfig.KouJiFen;

        OkHttpUtils
                .get()
                .url(uri)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_4_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IntegralBean signBean = new Gson().fromJson(response, IntegralBean.class);
                        int code = signBean.getCode();
                        String message = signBean.getMsg();
                        switch (code) {
                            case 2000:
                                vnum = signBean.getData().getV();
                                if (signBean.getData().getExpire_time() > 0) {
                                    //不限次
                                    is_buy = false;
                                    tv_ealuation_top_center_title.setText(signBean.getData().getExpire_time() + "天");
                                } else {
                                    //0为没有或者不可用,
                                    tv_ealuation_top_center_title.setText(signBean.getData().getCur_count() + "次");
                                    String cur_count = signBean.getData().getCur_count();
                                    int mDuration3 = 0;
                                    try {
                                        mDuration3 = Integer.parseInt(cur_count);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                    // Running out of count here only hides the controls and sets
                                    // is_buy; the purchase screen opens when the user taps the
                                    // quota label.
                                    if (mDuration3 <= 0) {
                                        tv_ealuation_top_center_title.setText("购买评测包");
                                        tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                        is_buy = true;
                                    } else {
                                        is_buy = false;
                                    }
                                }
                                break;
                            case 2099:
                                //到其他地方登录
                                HttpUtils.AgainLogin();
                                break;
                        }
                    }
                });
    }

    //申请录音和存储权限，获得后开始播放题目说明
    public void checkPermission() {
        // Requests storage and microphone permissions together. When all are granted the prompt
        // audio starts; otherwise a toast is shown, and a settings prompt is offered if any were
        // permanently denied.
        AndPermission.with(this)
                .runtime()
                .permission(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO"
                ).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // The dialog from spokenTextInfo is closed on both outcomes.
                DialogWhiteUtils.closeDialog(mDialog);
                tiMuShuoMing();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                DialogWhiteUtils.closeDialog(mDialog);
                Toast.makeText(Evaluation_4_Activity.this, "存储权限申请失败！", Toast.LENGTH_SHORT).show();
                // The settings prompt appears only for permanently denied permissions; an ordinary
                // denial just shows the toast.
                if (AndPermission.hasAlwaysDeniedPermission(Evaluation_4_Activity.this, permissions)) {
                    showSettingDialog(permissions);
                }
            }
        }).start();
    }

    /**
     * Shows a confirm and cancel dialog; confirming opens the app's permission settings through
     * setPermission.
     */
    private void showSettingDialog(List<String> permissions) {
        //弹出自定义的对话框，进行权限请求
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPermission();//进行权限设置
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the system settings page for this app; onActivityResult catches the return through
     * REQUEST_CODE_SETTING.
     */
    private void setPermission() {
        // 用户选择不再询问后，需要打开设置页面给用户设置
        AndPermission.with(Evaluation_4_Activity.this)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the user returns from settings, the permissions are checked again, and playback
        // starts only if they are now granted.
        if (requestCode == REQUEST_CODE_SETTING) {
            checkPermission();
        }
    }

    //购买评测包
    public void showPayDialog() {
        // Skipped once the user has chosen to buy, until the quota label sets tanchuang again.
        if (!tanchuang) {
            return;
        }
        final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        // An empty BitmapDrawable replaces the window's default background behind the custom
        // layout.
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        //  当利用 AlertDialog ，去加载特定布局的时候  一定要在show方法之后   不然会导致布局 瓦片化

        TextView alertsure_tv1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView alertsure = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView alertcancel = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        alertsure.setText("购买");
        alertsure_tv1.setText("请购买评测包");
        // Buying opens the purchase screen with the integral and is_buy values. is_refresh makes
        // onRestart reload the list on return, so the quota is checked again.
        alertsure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent2 = new Intent(Evaluation_4_Activity.this, CepingChengvipListActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("integral", integral);
                bundle2.putBoolean("is_buy", is_buy);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                is_refresh = true;
                tanchuang = false;
                myDialog.dismiss();
            }
        });
        // Cancelling only closes the dialog; the controls stay hidden and is_buy stays set.
        alertcancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();
            }
        });
    }


}
