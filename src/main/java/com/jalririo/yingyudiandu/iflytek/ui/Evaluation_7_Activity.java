/*
 * Runs a five-part speaking exercise built around a picture. It loads the question ids, fetches
 * one question's picture, audio and accepted answers, and plays the instructions. Each
 * sub-question's audio then plays twice before the learner's answer is recorded and scored against
 * every accepted answer with SpeechEvaluator. Media completion listeners, DelayedStep posts and a
 * one-second Timer, whose type selects what updateUIText does on each tick, move the phases
 * forward. The evaluator listener starts each scoring session from the previous one, sharing
 * readIndex, pingce_i, pingce_j and the pingce_ok flags. Login, permission and quota checks gate
 * the start.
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
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content;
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
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Evaluation_7_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the app-settings screen opened from showSettingDialog; onActivityResult
     * matches it to run the permission check again.
     */
    private final static int REQUEST_CODE_SETTING = 300;
    private static final String TAG = "Evaluation_7_Activity";
    private TextView tv_evaluation_bottom_title;
    private ImageView iv_evaluation_status_4;
    private TextView tv_evaluation_bottom_time;
    private TextView tv_evaluation_bottom_time2;
    private TextView tv_evaluation_3_title_1;
    private TextView tv_evaluation_3_title_2;
    private TextView tv_evaluation_3_title_3;
    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    private TextView tv_ealuation_top_header;
    private TextView tv_ealuation_top_center_title;
    private TextView tv_evaluation_3_title_1_content;
    private TextView tv_evaluation_3_title_2_content;
    private TextView tv_evaluation_3_title_3_content;
    private TextView tv_evaluation_3_title_2_score;
    private TextView tv_evaluation_3_title_1_score;
    private TextView tv_evaluation_3_title_3_score;
    private TextView tv_evaluation_3_title_1_info;
    private TextView tv_evaluation_3_title_2_info;
    private TextView tv_evaluation_3_title_3_info;
    private TextView tv_evaluation_3_title_4;
    private TextView tv_evaluation_3_title_5;
    private TextView tv_evaluation_3_title_4_content;
    private TextView tv_evaluation_3_title_5_content;
    private TextView tv_evaluation_3_title_4_info;
    private TextView tv_evaluation_3_title_5_info;
    private TextView tv_evaluation_3_title_4_score;
    private TextView tv_evaluation_3_title_5_score;
    private ImageView iv_evaluation_7_content;
    private TextView tv_evaluation_footer_score;
    private ImageView iv_ealuation_top_dao;
    private TextView tv_ealuation_top_dao;
    private EvaluationPopWindow mPopwindow;
    AudioRecorder audioRecorder;
    private RelativeLayout li_ealuation_top_dao;
    private TextView tv_evaluation_3_wrong_1;
    private TextView tv_evaluation_3_wrong_3;
    private TextView tv_evaluation_3_wrong_4;
    private TextView tv_evaluation_3_wrong_5;
    private TextView tv_evaluation_3_wrong_2;
    private int code = 1;
    /**
     * Seconds left in the reading countdown; set to the configured value plus one because the
     * first timer tick fires at once and decrements before anything is shown.
     */
    private int read_time = 0;
    /**
     * Sub-question being played or recorded, 0 to 4; it also names the recording file and selects
     * which pingce_ok flag is set when recording ends.
     */
    private int readIndex = 0;
    /**
     * Seconds left for the answer recording, decremented by timer type 6; reset to the configured
     * value plus one before each sub-question.
     */
    private int answer_time = 0;
    /**
     * Scratch holders reused while listenAnswerInfo builds the accepted-answer list of each
     * sub-question.
     */
    private List<com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean> li_tiRightText;
    private com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean tiRightText;
    /**
     * True when the quota check found too few evaluations left; it enables the purchase screen
     * from the top title and is passed to that screen.
     */
    private Boolean is_buy = false;
    /**
     * Filter sent with the question list request; stays "1" unless the starting intent supplies
     * one.
     */
    private String type = "1";
    private String grade;
    private String edition;
    private String ceci;
    private String unit;
    private RelativeLayout bottom;
    private RelativeLayout bottom2;
    private Dialog mDialog;
    /**
     * Index of the shown question in stringList; kept in range by the previous and next buttons
     * and saved through SharepUtils.setEvaluation_Num whenever a question loads.
     */
    private int Cpostion = 0;
    private int totalList = 0;
    /**
     * Question ids from getList; null until the first list response, which the popup click checks
     * before opening.
     */
    private List<String> stringList;
    /**
     * Set when playback or the reading countdown is paused; for the reading countdown the status
     * button uses it to choose between pausing and resuming.
     */
    private Boolean zanting = false;
    /**
     * When true, onRestart reloads the whole question list instead of resuming; set when a
     * recording was interrupted, when the user is logged out, or after the purchase screen was
     * opened.
     */
    private Boolean is_refresh = false;
    /**
     * Makes the login prompt in listenAnswerInfo appear only on the first load that finds the user
     * logged out.
     */
    private Boolean Logintanchuang = true;
    /**
     * Set when onPause paused playing media, so onRestart restarts the timer of the last type and
     * resumes the media.
     */
    private Boolean likai = false;
    /**
     * Evaluator created anew in ruYinZhong1 before each recording; Evaluation_score configures and
     * runs it, and onPause, nexTTitle and onDestroy stop, cancel or destroy it.
     */
    private SpeechEvaluator mIse;
    private String language = "en_us";
    private String result_level;
    private int sort = 1;
    /**
     * The five sub-questions of the loaded question in order, each with its audio, accepted
     * answers and the best score found so far, which jieShuQuanbu reads.
     */
    private List<Evaluation_7_bean_content> li_ti_content;
    private Evaluation_7_bean_content ti_content;
    /**
     * Type of the most recent timer tick; onPause, onRestart and the status button read it to tell
     * the phase: 2 is the reading countdown, 6 is recording, other values are media playback.
     */
    private int timetype = 0;
    private Toolbar toolbar;
    private String title;
    private String title_id;
    private Evaluation_7_bean packlist;
    private String category = "read_sentence";
    /**
     * Set when a recording starts and cleared by the next non-empty final evaluator result, so
     * that result sends one deduction request through Buyspokentest.
     */
    private Boolean buy_1 = false;
    private Boolean buy_2 = false;
    private int num_1 = 0;
    private int num_2 = 0;
    /**
     * The single running timer; timeUtils cancels the previous one before scheduling a new one,
     * and each completion listener cancels it when its phase ends.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private final DelayedStep mStep = new DelayedStep();//延时中的下一步
    /**
     * Lets showPayDialog appear; cleared once the user chooses to buy and set again when the
     * purchase screen is opened from the top title.
     */
    private Boolean tanchuang = true;
    /**
     * Set true when the evaluator chain has passed the last accepted answer of the last
     * sub-question, and by the status button when it ends a recording; mHandler2 message 1 shows
     * results only while it is true.
     */
    private Boolean is_pingce = buy_2;
    /**
     * Question-type settings read through SharepUtils; only element 0 is used, for the title
     * audio, title text and the read and answer times.
     */
    private List<QuestionType.DataBean> questionlist2;
    /**
     * Value taken from the quota replies and sent back as the "v" parameter of the deduction
     * request.
     */
    private String vnum;
    /**
     * Integral value from the last quota check, passed to the purchase screen.
     */
    private String integral = "0";
    /**
     * Sub-question and accepted-answer indexes of the evaluator session in progress; the listener
     * advances them after every result or error.
     */
    private int pingce_i = 0;
    private int pingce_j = 0;
    /**
     * Per-sub-question flags set once that sub-question's recording has ended; Evaluation_score
     * starts no session for a sub-question whose flag is still false.
     */
    private Boolean pingce_ok_1 = buy_2;
    private Boolean pingce_ok_2 = buy_2;
    private Boolean pingce_ok_3 = buy_2;
    private Boolean pingce_ok_4 = buy_2;
    private Boolean pingce_ok_5 = buy_2;
    private ScrollView sl_ealuation_3;
    private String context_audio;
    /**
     * Main-thread handler for the delayed dialog and result steps; nexTTitle removes pending
     * message 1 so a result display meant for an abandoned question does not appear.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1 shows the results and closes the wait dialog once scoring has finished; 2 only
                // closes it.
                case 1:
                    if (is_pingce) {
                        jieShuQuanbu();
                        DialogWhiteUtils.closeDialog(mDialog);
                    }
                    break;
                case 2:
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 评测监听接口
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

        // Only the last result of a session is used: it is parsed, compared with the stored best
        // of sub-question pingce_i, and then the next session of the chain is started.
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            if (isLast) {
                StringBuilder sb = new StringBuilder();

                sb.append(result.getResultString());
                if (!TextUtils.isEmpty(sb)) {

                    // The text form of the parsed Result is what Utils.SentenceScore reads and
                    // what the word details are cut from.
                    XmlResultParser resultParser = new XmlResultParser();
                    Result result2 = resultParser.parse(sb.toString(), false);

                    LogU.Le(TAG, "" + result2);

                    // Sends at most one deduction per recording; ruYinZhong1 sets buy_1 again for
                    // the next sub-question.
                    if (buy_1) {
                        Buyspokentest();
                        buy_1 = false;
                    }

                    // Keeps the best of the accepted answers: a new score replaces the stored one
                    // only if it is higher and above zero, so answers scoring 40 then 72 leave 72
                    // stored with the second answer's text as the matched content. A sub-question
                    // where every session scores zero or fails keeps 0.
                    if (Utils.SentenceScore(result2.toString()) > li_ti_content.get(pingce_i).getTi_audio_score()) {
                        if (Utils.SentenceScore(result2.toString()) > 0) {
                            li_ti_content.get(pingce_i).setTi_audio_score(Utils.SentenceScore(result2.toString()));
                            li_ti_content.get(pingce_i).setTi_right_content_text(li_ti_content.get(pingce_i).getTi_right_text().get(pingce_j).getTitle_text());
                            String string = result2.toString();
                            // Cuts the result text at the word-score heading and keeps that
                            // heading, relabelled, with everything after it as the detail shown
                            // under the answer; indexOf gives -1 when the heading is absent, and
                            // substring then throws.
                            String ss = string.substring(0, string.indexOf("单词评分："));
                            String content = string.substring(ss.length(), string.length()).replace("单词评分", "单词得分");
                            li_ti_content.get(pingce_i).setTi_audio_content(content);
                        }
                    }

                    // Scoring runs as a chain: one evaluator session per right text. The next
                    // session starts only from this final result, so sessions never overlap.
                    // Errors reach onError, which moves pingce_i and pingce_j on in the same way.
                    pingce_j++;
                    if (pingce_j < li_ti_content.get(pingce_i).getTi_right_text().size()) {
                        is_pingce = false;
                        Evaluation_score(pingce_i, pingce_j);
                    } else {

                        // Moves to the next sub-question; if it has not been recorded yet
                        // Evaluation_score returns at once, and tiShiZanTing1 restarts the chain
                        // from that index when its recording ends.
                        if (pingce_i < li_ti_content.size() - 1) {
                            pingce_i++;
                            pingce_j = 0;
                            is_pingce = false;
                            Evaluation_score(pingce_i, pingce_j);
                        } else {
                            // Last answer of the last sub-question done: message 1 makes mHandler2
                            // build the results panel.
                            is_pingce = true;
                            mHandler2.sendEmptyMessage(1);
                        }
                    }
                }
            }
        }

        // Advances the same indexes as onResult without touching the stored score;
        // Evaluation_score also calls it directly with a null error when a session cannot start or
        // the recording cannot be read.
        @Override
        public void onError(SpeechError error) {
            pingce_j++;
            if (pingce_j < li_ti_content.get(pingce_i).getTi_right_text().size()) {
                is_pingce = false;
                Evaluation_score(pingce_i, pingce_j);
            } else if (pingce_i < li_ti_content.size() - 1) {
                pingce_i++;
                pingce_j = 0;
                is_pingce = false;
                Evaluation_score(pingce_i, pingce_j);
            } else {
                is_pingce = true;
                mHandler2.sendEmptyMessage(1);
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

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        // Logs only the size of each audio buffer the evaluator reports.
        @Override
        public void onVolumeChanged(int v, byte[] data) {
            Log.e(TAG, "返回音频数据：" + data.length);
        }

    };

    /**
     * Reads the filters and title from the extras and the timing settings from storage, binds the
     * views, registers for question-number events and requests the question list, which starts the
     * rest of the flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evaluation_7);

        // Keeps the screen on through the timed playback and recording phases.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        Bundle bd = intent.getExtras();

        // Extras are optional; missing ones leave the defaults (type "1", the others null), and
        // exceptions while reading them are ignored.
        try {
            if (intent != null) {
                if (bd != null && bd.containsKey("type")) {
                    type = bd.getString("type");
                }
                if (bd != null && bd.containsKey("grade")) {
                    grade = bd.getString("grade");
                }
                if (bd != null && bd.containsKey("edition")) {
                    edition = bd.getString("edition");
                }
                if (bd != null && bd.containsKey("ceci")) {
                    ceci = bd.getString("ceci");
                }
                if (bd != null && bd.containsKey("unit")) {
                    unit = bd.getString("unit");
                }

                if (bd != null && bd.containsKey("title")) {
                    title = bd.getString("title");
                }

            }
        } catch (Exception e) {
        }

        // Shared recorder; its status decides whether ruYinZhong1 starts or stops recording, and
        // onPause and nexTTitle stop it.
        audioRecorder = AudioRecorder.getInstance();
        questionlist2 = new ArrayList<>();
        // Element 0 must exist, since its read time, answer time and title audio are used
        // throughout.
        questionlist2 = SharepUtils.getQuestionTypeList(this, "8");
        // The extra second matches the immediate first tick of timeUtils: with a configured 30 the
        // countdown shows 00:30 down to 00:00 and moves on at the tick after that.
        read_time = questionlist2.get(0).getRead_time() + 1;
        answer_time = questionlist2.get(0).getAnswer_time() + 1;

        initView();
        EventBus.getDefault().register(this);
        getList();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Title comes from the intent extra and may be null.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tv_evaluation_bottom_title = (TextView) findViewById(R.id.tv_evaluation_bottom_title);

        tv_evaluation_bottom_time = (TextView) findViewById(R.id.tv_evaluation_bottom_time);
        tv_evaluation_bottom_time2 = (TextView) findViewById(R.id.tv_evaluation_bottom_time2);
        iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);
        tv_evaluation_3_title_1 = (TextView) findViewById(R.id.tv_evaluation_3_title_1);
        tv_evaluation_3_title_2 = (TextView) findViewById(R.id.tv_evaluation_3_title_2);
        tv_evaluation_3_title_3 = (TextView) findViewById(R.id.tv_evaluation_3_title_3);

        tv_evaluation_3_title_4 = (TextView) findViewById(R.id.tv_evaluation_3_title_4);
        tv_evaluation_3_title_5 = (TextView) findViewById(R.id.tv_evaluation_3_title_5);

        tv_ealuation_top_header = (TextView) findViewById(R.id.tv_ealuation_top_header);
        tv_ealuation_top_center_title = (TextView) findViewById(R.id.tv_ealuation_top_center_title);
        tv_evaluation_3_title_1_content = (TextView) findViewById(R.id.tv_evaluation_3_title_1_content);
        tv_evaluation_3_title_2_content = (TextView) findViewById(R.id.tv_evaluation_3_title_2_content);
        tv_evaluation_3_title_3_content = (TextView) findViewById(R.id.tv_evaluation_3_title_3_content);

        tv_evaluation_3_title_4_content = (TextView) findViewById(R.id.tv_evaluation_3_title_4_content);
        tv_evaluation_3_title_5_content = (TextView) findViewById(R.id.tv_evaluation_3_title_5_content);

        tv_evaluation_3_title_2_score = (TextView) findViewById(R.id.tv_evaluation_3_title_2_score);
        tv_evaluation_3_title_1_score = (TextView) findViewById(R.id.tv_evaluation_3_title_1_score);
        tv_evaluation_3_title_3_score = (TextView) findViewById(R.id.tv_evaluation_3_title_3_score);

        tv_evaluation_3_title_4_score = (TextView) findViewById(R.id.tv_evaluation_3_title_4_score);
        tv_evaluation_3_title_5_score = (TextView) findViewById(R.id.tv_evaluation_3_title_5_score);

        tv_evaluation_3_title_1_info = (TextView) findViewById(R.id.tv_evaluation_3_title_1_info);
        tv_evaluation_3_title_2_info = (TextView) findViewById(R.id.tv_evaluation_3_title_2_info);
        tv_evaluation_3_title_3_info = (TextView) findViewById(R.id.tv_evaluation_3_title_3_info);

        tv_evaluation_3_title_4_info = (TextView) findViewById(R.id.tv_evaluation_3_title_4_info);
        tv_evaluation_3_title_5_info = (TextView) findViewById(R.id.tv_evaluation_3_title_5_info);

        iv_evaluation_7_content = (ImageView) findViewById(R.id.iv_evaluation_7_content);
        tv_evaluation_footer_score = (TextView) findViewById(R.id.tv_evaluation_footer_score);

        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);
        tv_evaluation_3_wrong_2 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_2);

        tv_evaluation_3_wrong_1 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_1);
        tv_evaluation_3_wrong_3 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_3);
        tv_evaluation_3_wrong_4 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_4);
        tv_evaluation_3_wrong_5 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_5);

        sl_ealuation_3 = (ScrollView) findViewById(R.id.sl_ealuation_3);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom2 = (RelativeLayout) findViewById(R.id.bottom2);

        // All playback, navigation and purchase buttons go through onClick, which branches on the
        // view id.
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        iv_evaluation_status_4.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
    }

    /**
     * First phase of a question, reached once permissions are granted: plays the question-type
     * title audio with a progress timer, then hands over to the reading countdown.
     */
    public void tiMuShuoMing() {
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);

        // The progress timer and playback start together in the prepared callback; the completion
        // callback cancels that timer before the next phase sets its own.
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_evaluation_bottom_title.setText("观察图片");
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                yueDutimu();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(1);
                MediaManager.start();
            }
        });
    }

    /**
     * Starts the reading countdown, timer type 2, which calls duYinPin1 once read_time drops below
     * zero.
     */
    public void yueDutimu() {
        // Waits one second between the title audio and the read-time countdown.
        mStep.post(new Runnable() {
            @Override
            public void run() {
                timeUtils(2);
            }
        }, 1000);

    }

    /**
     * 播放第一遍
     */
    public void duYinPin1() {

        // Highlights the title of sub-question readIndex; its audio then plays twice, duYinPin1
        // then duYinPin2, before recording starts.
        titleUtil(readIndex);

        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        // The label is 1-based: readIndex 2 shows sub-question 3, first play.
        tv_evaluation_bottom_title.setText("第" + (readIndex + 1) + "小题第1遍");
        MediaManager.playSound(li_ti_content.get(readIndex).getTi_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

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

    /**
     * 播放第二遍
     */
    public void duYinPin2() {

        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("第" + (readIndex + 1) + "小题第2遍");

        // Second play of the same audio; its completion starts the recording for this readIndex in
        // ruYinZhong1.
        MediaManager.playSound(li_ti_content.get(readIndex).getTi_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

                ruYinZhong1();

            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(4);
                // Waits one second between preparing the second play and starting it.
                mStep.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaManager.start();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Resets all five titles to the normal color, then highlights index a from 0 to 4; any other
     * value, such as the 5 passed after the last recording, leaves none highlighted.
     */
    public void titleUtil(int a) {

        tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.text_c1_323232));
        tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.text_c1_323232));
        tv_evaluation_3_title_3.setTextColor(getResources().getColor(R.color.text_c1_323232));
        tv_evaluation_3_title_4.setTextColor(getResources().getColor(R.color.text_c1_323232));
        tv_evaluation_3_title_5.setTextColor(getResources().getColor(R.color.text_c1_323232));

        switch (a) {
            case 0:
                tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 1:
                tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 2:
                tv_evaluation_3_title_3.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 3:
                tv_evaluation_3_title_4.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 4:
                tv_evaluation_3_title_5.setTextColor(getResources().getColor(R.color.main_cheng));
                break;

        }

    }

    /**
     * 开始录音并计时
     */
    public void ruYinZhong1() {

        sort = 1;
        // A new evaluator is created for every recording; the latest one is what onPause,
        // nexTTitle and onDestroy act on.
        mIse = SpeechEvaluator.createEvaluator(Evaluation_7_Activity.this, null);
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time2.setVisibility(View.GONE);

        // Timer type 6 counts answer_time down, animates the recording label and ends the
        // recording when the count drops below zero.
        timeUtils(6);


        GlideTry.glideAppTry(this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);


        buy_1 = true;

        // When the recorder is idle it starts a recording named with the tupianmiaoshu prefix and
        // readIndex, the same name Evaluation_score later reads; otherwise this call only stops
        // it.
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            String fileName = "tupianmiaoshu" + readIndex;
            audioRecorder.createDefaultAudio(fileName);
            audioRecorder.startRecord(null);
        } else {
            audioRecorder.stopRecord();
        }


    }

    /**
     * Shared end of a recording, reached by timeout or the status button: plays a closing sound,
     * marks the sub-question recorded, starts its scoring, then either plays the next sub-question
     * or waits for the results.
     */
    public void tiShiZanTing1() {

        // Type 7 has no case in updateUIText, so this timer only records timetype 7 each second
        // while the closing sound plays.
        timeUtils(7);
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);

        MediaManager.playAssetsSound("jieshuluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

                // The flag must be set before Evaluation_score, which returns at once for an
                // unrecorded sub-question. Only the last sub-question clears is_pingce, so the
                // delayed message 1 sent below shows results only after the chain sets it again.
                if (readIndex == 0) {
                    pingce_ok_1 = true;
                    Evaluation_score(0, 0);
                } else if (readIndex == 1) {
                    pingce_ok_2 = true;
                    Evaluation_score(1, 0);
                } else if (readIndex == 2) {
                    pingce_ok_3 = true;
                    Evaluation_score(2, 0);
                } else if (readIndex == 3) {
                    pingce_ok_4 = true;
                    Evaluation_score(3, 0);
                } else if (readIndex == 4) {
                    pingce_ok_5 = true;
                    is_pingce = false;
                    Evaluation_score(4, 0);
                }

                // For readIndex 0 to 3 the next sub-question starts straight away with a fresh
                // answer time, while the evaluator listener keeps scoring the earlier recordings.
                if (readIndex < 4) {
                    readIndex++;
                    answer_time = questionlist2.get(0).getAnswer_time() + 1;
                    duYinPin1();
                } else {
                    titleUtil(5);
                    mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_7_Activity.this, true, true);
                    // After the fifth recording, results are shown through mHandler2 message 1
                    // (jieShuQuanbu) once the chained evaluator sessions have all reported.
                    mHandler2.sendEmptyMessageDelayed(1, 3000);
                    tv_evaluation_bottom_title.setText("正在验证答案，请稍候...");
                }

                // Resets only the first title's color; titleUtil in duYinPin1 sets the highlight
                // of the next sub-question.
                tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.text_c1_323232));

            }

        });


    }

    /**
     * Builds the results panel from li_ti_content: each of the five rows shows either the matched
     * answer with its score and word details, or the first accepted answer marked wrong; then the
     * shown scores are totalled and the view scrolls to the bottom.
     */
    public void jieShuQuanbu() {

        DialogWhiteUtils.closeDialog(mDialog);
        bottom.setVisibility(View.INVISIBLE);
        bottom2.setVisibility(View.VISIBLE);

        tv_evaluation_3_title_1.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_2.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_3.setVisibility(View.VISIBLE);

        tv_evaluation_3_title_4.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_5.setVisibility(View.VISIBLE);

        // One decimal with US symbols, so every score string uses a dot and parses back with
        // Double.valueOf in the total below.
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        String score1;
        String info1;

        // A stored score of 0 means no session scored above zero; the row then shows the first
        // accepted answer instead of a matched one.
        if (li_ti_content.get(0).getTi_audio_score() == 0) {
            score1 = "0";
            tv_evaluation_3_wrong_1.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setText(packlist.getData().getTi_1_right_text1());
            tv_evaluation_3_wrong_1.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_1.setVisibility(View.GONE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_info.setVisibility(View.VISIBLE);

            tv_evaluation_3_title_1_content.setText(li_ti_content.get(0).getTi_right_content_text());
            // Scores are scaled by 0.01 and rounded to one decimal: a stored 73 becomes 0.73 and
            // shows as 0.7.
            score1 = df.format((li_ti_content.get(0).getTi_audio_score() * 0.01));
            info1 = li_ti_content.get(0).getTi_audio_content();
            tv_evaluation_3_title_1_score.setText("得分：" + score1);
            tv_evaluation_3_title_1_info.setText(Utils.Sentence3(info1));
        }

        String score2;
        String info2;

        if (li_ti_content.get(1).getTi_audio_score() == 0) {
            score2 = "0";
            tv_evaluation_3_wrong_2.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(packlist.getData().getTi_2_right_text1());
            tv_evaluation_3_wrong_2.setText("回答错误");

        } else {
            tv_evaluation_3_wrong_2.setVisibility(View.GONE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_info.setVisibility(View.VISIBLE);

            tv_evaluation_3_title_2_content.setText(li_ti_content.get(1).getTi_right_content_text());
            score2 = df.format((li_ti_content.get(1).getTi_audio_score() * 0.01));
            info2 = li_ti_content.get(1).getTi_audio_content();
            tv_evaluation_3_title_2_score.setText("得分：" + score2);
            tv_evaluation_3_title_2_info.setText(Utils.Sentence3(info2));
        }

        String score3;
        String info3;

        if (li_ti_content.get(2).getTi_audio_score() == 0) {
            score3 = "0";
            tv_evaluation_3_wrong_3.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_content.setText(packlist.getData().getTi_3_right_text1());
            tv_evaluation_3_wrong_3.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_3.setVisibility(View.GONE);
            tv_evaluation_3_title_3_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_score.setVisibility(View.VISIBLE);

            tv_evaluation_3_title_3_content.setText(li_ti_content.get(2).getTi_right_content_text());
            score3 = df.format((li_ti_content.get(2).getTi_audio_score() * 0.01));
            info3 = li_ti_content.get(2).getTi_audio_content();
            tv_evaluation_3_title_3_score.setText("得分：" + score3);
            tv_evaluation_3_title_3_info.setText(Utils.Sentence3(info3));
        }

        String score4;
        String info4;

        if (li_ti_content.get(3).getTi_audio_score() == 0) {
            score4 = "0";
            tv_evaluation_3_wrong_4.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_content.setText(packlist.getData().getTi_4_right_text1());
            tv_evaluation_3_wrong_4.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_4.setVisibility(View.GONE);
            tv_evaluation_3_title_4_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_info.setVisibility(View.VISIBLE);

            tv_evaluation_3_title_4_content.setText(li_ti_content.get(3).getTi_right_content_text());
            score4 = df.format((li_ti_content.get(3).getTi_audio_score() * 0.01));
            info4 = li_ti_content.get(3).getTi_audio_content();
            tv_evaluation_3_title_4_score.setText("得分：" + score4);
            tv_evaluation_3_title_4_info.setText(Utils.Sentence3(info4));
        }

        String score5;
        String info5;

        if (li_ti_content.get(4).getTi_audio_score() == 0) {
            score5 = "0";
            tv_evaluation_3_wrong_5.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setText(packlist.getData().getTi_5_right_text1());
            tv_evaluation_3_wrong_5.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_5.setVisibility(View.GONE);
            tv_evaluation_3_title_5_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_score.setVisibility(View.VISIBLE);

            tv_evaluation_3_title_5_content.setText(li_ti_content.get(4).getTi_right_content_text());
            score5 = df.format((li_ti_content.get(4).getTi_audio_score() * 0.01));
            info5 = li_ti_content.get(4).getTi_audio_content();
            tv_evaluation_3_title_5_score.setText("得分：" + score5);
            tv_evaluation_3_title_5_info.setText(Utils.Sentence3(info5));
        }

        tv_evaluation_footer_score.setVisibility(View.VISIBLE);


        // Totals the rounded strings, not the raw scores: stored 73, 90, 0, 64 and 100 give 0.7 +
        // 0.9 + 0 + 0.6 + 1 = 3.2. A parse failure shows a total of 0.
        try {
            double final_score = Double.valueOf((score1)) + Double.valueOf((score2)) + Double.valueOf((score3)) + Double.valueOf((score4)) + Double.valueOf((score5));
            tv_evaluation_footer_score.setText("本题得分：" + df.format(final_score));
        } catch (Exception e) {
            tv_evaluation_footer_score.setText("本题得分：0");
        }

        DialogWhiteUtils.closeDialog(mDialog);
        // Posted so the scroll runs after the rows made visible above have been laid out.
        sl_ealuation_3.post(new Runnable() {
            @Override
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    /**
     * 计时器，每秒按类型刷新界面
     */
    public void timeUtils(final int type) {
        // Replaces any running timer with one that fires at once and then every second, handing
        // type to updateUIText; the type picks what each tick does.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //创建计时器
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                public void run() {
                    //更新UI
                    updateUIText(type);
                }
            };

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so views are touched only through
                // runOnUiThread.
                runOnUiThread(updateUI);
            }
        };

        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 更新文本
     */
    public void updateUIText(int type) {

        // Stored on every tick so onPause, onRestart and the status button know the current phase.
        timetype = type;

        switch (type) {

            // Types 1, 3, 4 and 5 only show MediaManager's current and total time; 3 and 4 use the
            // second time view and the smaller title size.
            case 1:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "" + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));

                break;

            // Reading countdown: once read_time passes below zero the timer stops and the first
            // play of sub-question readIndex begins.
            case 2:
                read_time--;
                if (read_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    duYinPin1();
                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(read_time));
                }

                break;

            case 3:
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;

            case 4:
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;

            case 5:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;

            case 6:
                answer_time--;

                // Rotates one to three dots by the remaining seconds; at -1 Java's remainder is
                // -1, no branch matches and the label keeps its text as recording ends.
                if (answer_time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (answer_time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (answer_time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }

                // Answer time is up: recording stops and the same end path as the status button
                // runs.
                if (answer_time < 0) {

                    mTimer.cancel();
                    mTimer = null;

                    audioRecorder.stopRecord();
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);

                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    tiShiZanTing1();

                } else {
                    tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
                }

                break;

        }

    }


    /**
     * Loads question id: resets progress state and hides the result views, then fetches the
     * question and rebuilds li_ti_content. On success a logged-in user goes on to the quota and
     * permission checks; otherwise the login prompt appears and the playback controls stay hidden.
     */
    public void listenAnswerInfo(final String id) {

        if (!isFinishing()) {
            // Message 2 closes the wait dialog after two seconds even if no reply has arrived; a
            // successful reply closes it earlier.
            mDialog = DialogWhiteUtils.showWaitDialog2(this, true, true);
            mHandler2.sendEmptyMessageDelayed(2, 2000);
        }

        // Resets per-question progress so the phases and the scoring chain start again from
        // sub-question 0.
        num_1 = 0;
        num_2 = 0;

        pingce_ok_1 = false;
        pingce_ok_2 = false;
        pingce_ok_3 = false;
        pingce_ok_4 = false;
        pingce_ok_5 = false;

        readIndex = 0;
        pingce_i = 0;
        pingce_j = 0;
        // Same plus-one timing as in onCreate.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        bottom2.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");

        tv_evaluation_3_title_1_content.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);

        tv_evaluation_3_title_2_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_3_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_4_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_5_content.setVisibility(View.INVISIBLE);

        tv_evaluation_3_title_2_score.setVisibility(View.GONE);
        tv_evaluation_3_title_1_score.setVisibility(View.GONE);
        tv_evaluation_3_title_3_score.setVisibility(View.GONE);
        tv_evaluation_3_title_4_score.setVisibility(View.GONE);
        tv_evaluation_3_title_5_score.setVisibility(View.GONE);

        tv_evaluation_3_title_1_info.setVisibility(View.GONE);
        tv_evaluation_3_title_2_info.setVisibility(View.GONE);
        tv_evaluation_3_title_3_info.setVisibility(View.GONE);
        tv_evaluation_3_title_4_info.setVisibility(View.GONE);
        tv_evaluation_3_title_5_info.setVisibility(View.GONE);

        tv_evaluation_3_wrong_1.setVisibility(View.GONE);
        tv_evaluation_3_wrong_2.setVisibility(View.GONE);
        tv_evaluation_3_wrong_3.setVisibility(View.GONE);
        tv_evaluation_3_wrong_4.setVisibility(View.GONE);
        tv_evaluation_3_wrong_5.setVisibility(View.GONE);

        tv_evaluation_3_title_1.setVisibility(View.GONE);
        tv_evaluation_3_title_2.setVisibility(View.GONE);
        tv_evaluation_3_title_3.setVisibility(View.GONE);

        tv_evaluation_3_title_4.setVisibility(View.GONE);
        tv_evaluation_3_title_5.setVisibility(View.GONE);

        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);

        Map<String, String> map = new HashMap<>();
        map.put("uid", SharepUtils.getUserUSER_ID(this));
        map.put("key", SharepUtils.getUserUSER_KEY(this));
        map.put("id", id);

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("APP-Key", "APP-Secret");
        valueMap.put("APP-Secret", "APP-Secret");

        String url = NetConfig.JKCOMMON_SPOKENIMAGEINFO;
        OkHttpUtils.get()
                .url(url)
                .params(map)
                .headers(valueMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.showShort(Evaluation_7_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Gson gson = new Gson();
                        // The reply is parsed with Gson; a code other than 0 only shows its
                        // message.
                        packlist = gson.fromJson(response, Evaluation_7_bean.class);
                        if (packlist.getCode() == 0) {

                            // Header and counter are 1-based: Cpostion 0 of 12 questions shows
                            // "1/12".
                            tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                            title_id = id;

                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            SharepUtils.setEvaluation_Num(Evaluation_7_Activity.this, Cpostion);

                            tv_evaluation_3_title_1.setText(packlist.getData().getTi_1_text());
                            tv_evaluation_3_title_2.setText(packlist.getData().getTi_2_text());
                            tv_evaluation_3_title_3.setText(packlist.getData().getTi_3_text());

                            tv_evaluation_3_title_4.setText(packlist.getData().getTi_4_text());
                            tv_evaluation_3_title_5.setText(packlist.getData().getTi_5_text());

                            // Each of the five sub-questions becomes one entry with its audio,
                            // text, a starting score of 0 and its non-empty accepted answers in
                            // the order text1, text2, text3, up to three; the evaluator chain
                            // walks these lists by pingce_i and pingce_j.
                            li_ti_content = new ArrayList<Evaluation_7_bean_content>();

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<Evaluation_7_bean_content.TiRightTextBean>();

                            ti_content.setTi_audio(packlist.getData().getTi_1_audio());
                            ti_content.setTi_text(packlist.getData().getTi_1_text());
                            ti_content.setTi_audio_score(0);

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text1())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_1_right_text1());
                                li_tiRightText.add(tiRightText);
                            }

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text2())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_1_right_text2());
                                li_tiRightText.add(tiRightText);
                            }

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text3())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_1_right_text3());
                                li_tiRightText.add(tiRightText);

                            }

                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<Evaluation_7_bean_content.TiRightTextBean>();

                            ti_content.setTi_audio(packlist.getData().getTi_2_audio());
                            ti_content.setTi_text(packlist.getData().getTi_2_text());
                            ti_content.setTi_audio_score(0);

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text1())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_2_right_text1());
                                li_tiRightText.add(tiRightText);
                            }

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text2())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_2_right_text2());
                                li_tiRightText.add(tiRightText);
                            }

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text3())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_2_right_text3());
                                li_tiRightText.add(tiRightText);

                            }

                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<Evaluation_7_bean_content.TiRightTextBean>();

                            ti_content.setTi_audio(packlist.getData().getTi_3_audio());
                            ti_content.setTi_text(packlist.getData().getTi_3_text());
                            ti_content.setTi_audio_score(0);

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_3_right_text1())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_3_right_text1());
                                li_tiRightText.add(tiRightText);
                            }

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_3_right_text2())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_3_right_text2());
                                li_tiRightText.add(tiRightText);
                            }

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_3_right_text3())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_3_right_text3());
                                li_tiRightText.add(tiRightText);
                            }

                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<Evaluation_7_bean_content.TiRightTextBean>();

                            ti_content.setTi_audio(packlist.getData().getTi_4_audio());
                            ti_content.setTi_text(packlist.getData().getTi_4_text());
                            ti_content.setTi_audio_score(0);

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_4_right_text1())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_4_right_text1());
                                li_tiRightText.add(tiRightText);
                            }

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_4_right_text2())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_4_right_text2());
                                li_tiRightText.add(tiRightText);
                            }

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_4_right_text3())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_4_right_text3());
                                li_tiRightText.add(tiRightText);
                            }

                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<Evaluation_7_bean_content.TiRightTextBean>();

                            ti_content.setTi_audio(packlist.getData().getTi_5_audio());
                            ti_content.setTi_text(packlist.getData().getTi_5_text());
                            ti_content.setTi_audio_score(0);

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_5_right_text1())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_5_right_text1());
                                li_tiRightText.add(tiRightText);
                            }

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_5_right_text2())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_5_right_text2());
                                li_tiRightText.add(tiRightText);
                            }

                            if (StringUtils.isNotEmptypro(packlist.getData().getTi_5_right_text3())) {
                                tiRightText = new com.jalririo.yingyudiandu.iflytek.bean.Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_5_right_text3());
                                li_tiRightText.add(tiRightText);
                            }

                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            DialogWhiteUtils.closeDialog(mDialog);

                            GlideTry.glideAppTry(Evaluation_7_Activity.this, packlist.getData().getTitle_img(), iv_evaluation_7_content);
                            // isLogin2 returning "999" counts as logged in, which leads to the
                            // quota check and from there to permissions and the first phase;
                            // otherwise is_refresh makes onRestart reload the list when the user
                            // comes back.
                            if (SharepUtils.isLogin2(Evaluation_7_Activity.this).equals("999")) {
                                is_refresh = false;
                                tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                                getUserIntegral();
                            } else {
                                is_refresh = true;
                                if (Logintanchuang) {
                                    Logintanchuang = false;
                                    Util.IsLogin(Evaluation_7_Activity.this);
                                }

                                tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ToastUtil.showShort(Evaluation_7_Activity.this, packlist.getMsg());
                        }
                    }
                });


    }

    /**
     * Starts analytics for this page and resumes mStep with 1000, paired with mStep.pause in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("图片描述");
        MobclickAgent.onResume(this);
        mStep.resume(1000);

    }

    /**
     * Stops recording, scoring, media playback, the timer and the wait dialog, and records what
     * onRestart must reload or resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图片描述");
        MobclickAgent.onPause(this);
        mStep.pause();


        // An interrupted recording is not resumed; is_refresh makes onRestart reload the question
        // from the start.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
            is_refresh = true;
        }

        if (mIse != null && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }

        // Paused media sets likai so onRestart resumes it together with its timer.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // The reading countdown has no media to pause; marking it paused shows the play icon so
        // the status button resumes it.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }

        DialogWhiteUtils.closeDialog(mDialog);
    }

    /**
     * Either reloads the list when is_refresh is set, or resumes paused media with a timer of the
     * last type; a paused reading countdown stays paused until the status button is pressed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (is_refresh) {
            getList();
            is_refresh = false;
        } else {
            if (likai) {
                timeUtils(timetype);
                MediaManager.start();
                likai = false;
            }
        }

    }

    /**
     * Releases the media player, the evaluator and the EventBus registration, and cancels any
     * pending delayed step.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStep.cancel();
        MediaManager.pause();
        MediaManager.release();
        DialogWhiteUtils.closeDialog(mDialog);

        if (null != mIse) {
            // 退出时释放连接
            mIse.destroy();
            mIse = null;
        }

        EventBus.getDefault().removeStickyEvent(this);// 移除粘性事件
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Again reloads the same question from its first phase.
        if (i == R.id.iv_evaluation_again) {
            nexTTitle(Cpostion);
            sl_ealuation_3.scrollTo(0, 0);

        } else if (i == R.id.iv_evaluation_last) {
            // Previous and next stay within 0 and stringList.size() - 1 and show a notice at
            // either end.
            if (Cpostion < 1) {
                ToastUtil.showShort(Evaluation_7_Activity.this, "已经是第一题了");
            } else {
                Cpostion = Cpostion - 1;
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
            }

        } else if (i == R.id.iv_evaluation_next) {
            if (Cpostion >= (stringList.size() - 1)) {
                ToastUtil.showShort(Evaluation_7_Activity.this, "已经是最后一题了");
            } else {
                Cpostion = Cpostion + 1;
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);

            }

        } else if (i == R.id.iv_evaluation_status_4) {

            // During recording the button ends the answer early: the evaluator, timer and recorder
            // stop, then tiShiZanTing1 runs just as on timeout.
            if (timetype == 6) {

                if (mIse.isEvaluating()) {
                    mIse.stopEvaluating();
                }

                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

                audioRecorder.stopRecord();

                if (timetype == 6) {
                    is_pingce = true;
                }

                iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);

                if (timetype == 6) {
                    tiShiZanTing1();
                }

            } else if (timetype == 2) {
                // During the reading countdown the button pauses by cancelling the timer;
                // read_time keeps its value, and resuming restarts the timer, whose immediate tick
                // takes off the next second.
                if (!zanting) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                    zanting = true;
                } else {
                    timeUtils(timetype);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    zanting = false;
                }
            } else {
                // In playback phases the button toggles MediaManager together with the progress
                // timer of the current type.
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
                    MediaManager.start();
                }
            }

        } else if (i == R.id.li_ealuation_top_dao) {
            // Ignored until the question list has loaded or when Util.isClickAllowed refuses the
            // click; the arrow icon changes while the popup is open and changes back on dismiss.
            if (!Util.isClickAllowed() || stringList == null) {
                return;
            }
            iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
            mPopwindow = new EvaluationPopWindow(Evaluation_7_Activity.this, stringList.size());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mPopwindow.showAsDropDown(v);
            } else {
                mPopwindow.showAsDropDown(v, 0, 0);
            }

            mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // 关闭时图片箭头朝下
                    iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                    mPopwindow.backgroundAlpha(Evaluation_7_Activity.this, 1.0f);
                }
            });

        } else if (i == R.id.tv_ealuation_top_center_title) {
            // Logged-in users with is_buy set go to the purchase screen, and tanchuang is set so
            // the pay dialog may show again; logged-out users are sent to log in again.
            if (SharepUtils.isLogin2(Evaluation_7_Activity.this).equals("999")) {
                if (is_buy) {
                    tanchuang = true;
                    Intent it_buy = new Intent(Evaluation_7_Activity.this, CepingChengvipListActivity.class);
                    Bundle bd_buy = new Bundle();
                    bd_buy.putString("integral", integral);
                    bd_buy.putBoolean("is_buy", is_buy);
                    it_buy.putExtras(bd_buy);
                    startActivity(it_buy);
                }
            } else {
                HttpUtils.AgainLogin();
            }
        }

    }

    /**
     * Must run after mIse exists; Evaluation_score calls it before every session, and the language
     * and result_level fields are set to the values sent to the evaluator.
     */
    private void setParams() {
        language = "en_us";
        result_level = "complete";
        // 评测语言与类型
        mIse.setParameter("language", "en_us");
        mIse.setParameter("category", category);
        mIse.setParameter("text_encoding", "utf-8");
        // 关闭端点检测，不设超时
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");
        mIse.setParameter("result_level", result_level);
        mIse.setParameter("plev", "0");
        // 音频由外部写入
        mIse.setParameter("audio_source", "-1");
    }

    /**
     * 获取题目列表
     */
    public void getList() {

        // Fetches the ids of all questions for the grade, edition, ceci, unit and type filters,
        // then loads the one at Cpostion.
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharepUtils.getUserUSER_ID(Evaluation_7_Activity.this));
        map.put("key", SharepUtils.getUserUSER_KEY(Evaluation_7_Activity.this));
        map.put("grade", grade);
        map.put("edition", edition);
        map.put("ceci", ceci);
        map.put("unit", unit);
        map.put("type", type);

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("APP-Key", "APP-Secret");
        valueMap.put("APP-Secret", "APP-Secret");

        String url = NetConfig.JKCOMMON_TITOPLIST;
        OkHttpUtils.get()
                .url(url)
                .params(map)
                .headers(valueMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_7_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        EvaluationType type = gson.fromJson(response, EvaluationType.class);
                        if (type.getCode() == 0) {

                            stringList = new ArrayList<>();
                            stringList = type.getData();
                            // Cpostion survives reloads, so a refresh from onRestart returns to
                            // the same question; the list must be longer than Cpostion.
                            title_id = stringList.get(Cpostion);
                            SharepUtils.setEvaluation_Num(Evaluation_7_Activity.this, Cpostion);

                            totalList = type.getData().size();
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            listenAnswerInfo(title_id);
                        } else {
                            ToastUtil.showShort(Evaluation_7_Activity.this, type.getMsg());
                        }
                    }
                });
    }

    /**
     * 查询剩余评测次数
     */
    public void getUserIntegral() {

        // Checks remaining evaluations: a running subscription, expire_time above 0, shows its
        // days and goes on; otherwise the remaining count decides between the pay dialog and the
        // permission check.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", SharepUtils.getUserUSER_ID(Evaluation_7_Activity.this));
        map.put("key", SharepUtils.getUserUSER_KEY(Evaluation_7_Activity.this));

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("APP-Key", "APP-Secret222");
        valueMap.put("APP-Secret", "APP-Secret111");

        String url = NetConfig.SPOKENTEST_RESIDUALTIMES;
        OkHttpUtils.get()
                .url(url)
                .params(map)
                .headers(valueMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_7_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IntegralBean bean = gson.fromJson(response, IntegralBean.class);
                        int code = bean.getCode();
                        // 2000 is success and 2099 sends the user to log in again; any other code
                        // changes nothing.
                        if (code == 2000) {
                            vnum = bean.getData().getV();

                            if (bean.getData().getExpire_time() <= 0) {
                                tv_ealuation_top_center_title.setText(bean.getData().getCur_count() + "次");
                                String num = bean.getData().getCur_count();
                                integral = bean.getData().getIntegral();
                                int a;
                                try {
                                    // An unparsable count is taken as 0, which leads to the
                                    // purchase branch.
                                    a = Integer.parseInt(num);
                                } catch (NumberFormatException e) {
                                    a = 0;
                                    e.printStackTrace();
                                }

                                // Four or fewer left: the controls are hidden and the pay dialog
                                // offered, and the exercise does not start; five or more:
                                // permissions are checked and the first phase begins.
                                if (a <= 4) {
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

                            } else {
                                is_buy = false;
                                tv_ealuation_top_center_title.setText(bean.getData().getExpire_time() + "天");
                                checkPermission();
                            }

                        } else if (code == 2099) {
                            HttpUtils.AgainLogin();
                        }
                    }
                });

    }

    /**
     * Requests one deduction with the current vnum and refreshes the quota display from the reply;
     * unlike getUserIntegral it switches to the purchase state only at zero or below and opens no
     * dialog.
     */
    public void Buyspokentest() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", SharepUtils.getUserUSER_ID(Evaluation_7_Activity.this));
        map.put("key", SharepUtils.getUserUSER_KEY(Evaluation_7_Activity.this));
        map.put("v", vnum);

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("APP-Key", "APP-Secret");

        String url = NetConfig.KouJiFen;
        OkHttpUtils.get()
                .url(url)
                .params(map)
                .headers(valueMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_7_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IntegralBean bean = gson.fromJson(response, IntegralBean.class);
                        int code = bean.getCode();
                        bean.getMsg();
                        if (code == 2000) {
                            // The reply's v replaces vnum for the next request.
                            vnum = bean.getData().getV();

                            if (bean.getData().getExpire_time() <= 0) {
                                tv_ealuation_top_center_title.setText(bean.getData().getCur_count() + "次");
                                String num = bean.getData().getCur_count();
                                int a;
                                try {
                                    a = Integer.parseInt(num);
                                } catch (NumberFormatException e) {
                                    a = 0;
                                    e.printStackTrace();
                                }

                                if (a <= 0) {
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
                                tv_ealuation_top_center_title.setText(bean.getData().getExpire_time() + "天");
                            }

                        } else if (code == 2099) {
                            HttpUtils.AgainLogin();
                        }
                    }
                });

    }

    /**
     * eventbus接收题号值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)// ThreadMode是执行的线程
    public void MessageEventBus(MessageInfo eventBusBean) {
        // Handles a question number chosen elsewhere: content "0" carries the index in sendState,
        // and choosing the question already shown is ignored.
        if ("0".equals(eventBusBean.getContent())) {
            // title_id and stringList are set by getList, so this expects the list to have loaded.
            if (!title_id.equals(stringList.get(eventBusBean.getSendState()))) {
                Cpostion = eventBusBean.getSendState();
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
            }
        }
    }

    /**
     * Stops the current timer, audio, recording and scoring, then loads question i.
     */
    private void nexTTitle(final int i) {
        // Cancelling mStep drops a pending delayed step, such as the wait before the countdown or
        // before the second play.
        mStep.cancel();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
        }
        if (mIse != null) {
            mIse.cancel();
        }
        // Removing message 1 keeps a pending result display for the old question from appearing.
        mHandler2.removeMessages(1);

        MediaManager.release();
        listenAnswerInfo(stringList.get(i));
    }

    /**
     * 创建评测任务
     */
    private void Evaluation_score(int i, int j) {

        // Runs one scoring session for accepted answer j of sub-question i, but only once that
        // sub-question is recorded; the result reaches mEvaluatorListener, which starts the next
        // session.
        if (i == 0) {
            if (!pingce_ok_1) {
                return;
            }
        } else if (i == 1) {
            if (!pingce_ok_2) {
                return;
            }
        } else if (i == 2) {
            if (!pingce_ok_3) {
                return;
            }
        } else if (i == 3) {
            if (!pingce_ok_4) {
                return;
            }
        } else if (i == 4) {
            if (!pingce_ok_5) {
                return;
            }
        }

        setParams();

        // The evaluator text is a [content] line followed by the accepted answer to compare the
        // recording against.
        String text = "[content]" + "\n" + li_ti_content.get(i).getTi_right_text().get(j).getTitle_text();
        LogU.Le(TAG, "text=" + text);
        // 开始评测，mEvaluatorListener为结果回调对象
        int ret = mIse.startEvaluating(text, null, mEvaluatorListener);
        // A non-zero start code is shown and passed to onError so the chain still advances to the
        // next answer.
        if (ret != 0) {
            ToastUtil.showShort(Evaluation_7_Activity.this, "识别失败,错误码：" + ret);
            mEvaluatorListener.onError(null);
        } else {
            // Reads the file under external storage with the same tupianmiaoshu prefix and index i
            // that ruYinZhong1 used as the recording name.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/tupianmiaoshu" + i + ".wav";
            byte[] audioData = FucUtil.readAudioMp3File(this, path);

            if (null != audioData) {
                try {

                    new Thread();
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }

                // The whole recording is written in one call, and stopEvaluating ends the input so
                // the final result can arrive; an unreadable file cancels the session and advances
                // the chain through onError.
                mIse.writeAudio(audioData, 0, audioData.length);
                mIse.stopEvaluating();
            } else {
                mIse.cancel();
                mEvaluatorListener.onError(null);
            }
        }
    }


    /**
     * Asks for storage and recording permissions; granting starts tiMuShuoMing, and a permanent
     * denial offers the settings screen.
     */
    public void checkPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                )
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
                        Toast.makeText(Evaluation_7_Activity.this, "存储权限申请失败！", Toast.LENGTH_SHORT).show();
                        // 用户否勾选了不再提示并且拒绝了权限，再次申请权限时，提示用户到设置中授权。
                        if (AndPermission.hasAlwaysDeniedPermission(Evaluation_7_Activity.this, permissions)) {
                            // 用自定义的提示语。
                            showSettingDialog(permissions);
                        }
                    }
                })
                .start();
    }

    /**
     * Confirm opens the app settings with REQUEST_CODE_SETTING; coming back runs checkPermission
     * again through onActivityResult.
     */
    private void showSettingDialog(List<String> permissions) {

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
                .show();

        alertDialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(Evaluation_7_Activity.this).runtime().setting().start(REQUEST_CODE_SETTING);
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Re-checks permissions after the settings screen, which starts the first phase if they are
     * now granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING) {
            checkPermission();
        }
    }

    /**
     * 支付弹窗提示
     */
    public void showPayDialog() {
        // Offers the purchase screen until tanchuang is cleared; choosing to buy also sets
        // is_refresh so the question reloads with the new quota on return.
        if (!tanchuang) {
            return;
        }
        final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(Evaluation_7_Activity.this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv_sure_aler_tv1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView btn_sure = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView btn_cancel = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        btn_sure.setText("购买");
        tv_sure_aler_tv1.setText("请购买评测包");

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it_buy = new Intent(Evaluation_7_Activity.this, CepingChengvipListActivity.class);
                Bundle bd_buy = new Bundle();
                bd_buy.putString("integral", integral);
                bd_buy.putBoolean("is_buy", is_buy);
                it_buy.putExtras(bd_buy);
                startActivity(it_buy);
                is_refresh = true;
                tanchuang = false;
                myDialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();

            }
        });

    }


}
