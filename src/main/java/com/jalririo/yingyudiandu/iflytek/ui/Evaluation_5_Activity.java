/*
 * Runs one situational-response question at a time. It fetches the unit's question ids, loads the
 * current question and checks login and the remaining evaluation count. It then drives the step
 * field through intro audio, a reading countdown and, for each of two sub-questions, prompt audio,
 * recording and an end sound. The step field is shared by the one-second timer, the pause button
 * and onPause. Each recording with reference answers is scored against them one after another by
 * the iFlytek SpeechEvaluator. After the second end sound, results show as soon as that scoring
 * ends, or 3 seconds later if it had already ended.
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
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationType;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_3bean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.iflytek.util.FucUtil;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.iflytek.util.Utils;
import com.jalririo.yingyudiandu.iflytek.util.record.AudioRecorder;
import com.jalririo.yingyudiandu.iflytek.widget.EvaluationPopWindow;
import com.jalririo.yingyudiandu.iflytek.xml.XmlResultParser;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.TimerUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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

/**
 * 情景应答：每题两个情景（小题），按情景用英语口头作答。步骤：题目说明 → 阅读题目倒计时 → 第1小题提示音 →
 * 录音 → 停止录音 → 第2小题 … → 3 秒后出结果。每段录音依次与该小题的参考答案评测，取最高分（满分 2 分）。
 * 题目数据与听后回答同形（Evaluation_3bean：ti_N_text 情景、ti_N_audio 提示音、ti_N_right_textM 参考答案），
 * 配置取自题型页存下的 "5"。与其他口语题型一样要登录并有剩余评测次数（或会员天数），每小题扣一次。
 */
public class Evaluation_5_Activity extends BaseActivity implements View.OnClickListener {
    /** 步骤：1 题目说明，2 阅读题目，3 小题提示音，4 录音中，5 停止录音，6 验证答案，7 结果 */
    private int step = 0;
    /**
     * Index (0 or 1) of the sub-question being prompted or recorded; luYin names the recording
     * file from it, and tingZhiLuYin scores that sub-question.
     */
    private int sub = 0;
    /**
     * Seconds left in the reading or recording countdown; it is set to the limit plus one because
     * the timer's first tick fires at once and decrements it.
     */
    private int countdown;
    /**
     * True while the status button has paused playback or the countdown; loadQuestion resets it.
     */
    private boolean zanting = false;
    /**
     * True when the remaining count is used up; showCount sets it, and it is passed to the
     * purchase page.
     */
    private Boolean is_buy = false;
    /**
     * Set when leaving mid-question, or before login or purchase, so that onRestart reloads the
     * list or the current question.
     */
    private Boolean is_refresh = false;
    /**
     * Gates showPayDialog; tapping buy clears it so returning to this screen does not pop the
     * dialog again until the top title is tapped.
     */
    private Boolean tanchuang = true;
    /**
     * type defaults to "1" unless the launching extras give one; it and the other values go as
     * query parameters to the list request.
     */
    private String type = "1", grade, edition, ceci, unit, title;
    /**
     * Value from the last count response, sent back as "v" when deducting; it is null until
     * getUserIntegral succeeds.
     */
    private String vnum;
    private String integral = "0";
    /**
     * Settings saved under question type "5": intro audio, title text, and read and answer
     * seconds.
     */
    private QuestionType.DataBean config;
    /**
     * Ids of this unit's questions; stays null until getList succeeds, which the navigation popup
     * checks.
     */
    private List<String> stringList;
    /**
     * Zero-based index into stringList of the current question.
     */
    private int Cpostion = 0;
    private String title_id;
    /**
     * Non-empty reference answers per sub-question at index 0 and 1, rebuilt on each load.
     */
    private final List<List<String>> texts = new ArrayList<>();
    /**
     * Prompt audio per sub-question; an empty value skips straight to recording.
     */
    private final String[] audios = new String[2];
    /**
     * Best percentage score per sub-question; 0 means there was no result or every answer scored
     * 0, and is shown as a wrong answer.
     */
    private final int[] score = new int[2];
    /**
     * Index into texts.get(n) of the answer that produced score[n].
     */
    private final int[] best = new int[2];
    /**
     * Index of the reference answer now being scored for each sub-question; reaching the list size
     * means scoring is finished.
     */
    private final int[] num = new int[2];
    /**
     * Word-score text of the best answer; it is read only when score[n] is above 0, and both are
     * set together.
     */
    private final String[] detail = new String[2];
    private final TextView[] tv_title = new TextView[2], tv_wrong = new TextView[2], tv_content = new TextView[2],
            tv_score = new TextView[2], tv_info = new TextView[2];
    private TextView tv_ealuation_top_dao, tv_ealuation_top_header, tv_ealuation_top_center_title,
            tv_evaluation_bottom_title, tv_evaluation_bottom_time, tv_evaluation_footer_score;
    private ImageView iv_evaluation_status_4, iv_ealuation_top_dao;
    private View bottom, bottom2;
    private ScrollView sl_ealuation_3;
    private EvaluationPopWindow mPopwindow;
    private Timer mTimer;
    private Dialog mDialog;
    private SpeechEvaluator mIse;
    private AudioRecorder audioRecorder;
    /**
     * Runs the delayed result check; stopAll clears it so a pending check cannot fire for a
     * reloaded question.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_3);
        // The screen stays on through the reading and recording countdowns.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type", type);
            grade = bundle.getString("grade");
            edition = bundle.getString("edition");
            ceci = bundle.getString("ceci");
            unit = bundle.getString("unit");
            title = bundle.getString("title");
        }
        // Takes the first saved entry for type "5"; it is loaded before the views and network
        // calls that read it.
        config = SharepUtils.getQuestionTypeList(this, "5").get(0);
        audioRecorder = AudioRecorder.getInstance();
        initView();
        // Registered here and unregistered in onDestroy, so navigation events from the question
        // popup reach MessageEventBus.
        EventBus.getDefault().register(this);
        getList();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_ealuation_top_dao = findViewById(R.id.tv_ealuation_top_dao);
        tv_ealuation_top_header = findViewById(R.id.tv_ealuation_top_header);
        tv_ealuation_top_center_title = findViewById(R.id.tv_ealuation_top_center_title);
        tv_evaluation_bottom_title = findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = findViewById(R.id.tv_evaluation_bottom_time);
        tv_evaluation_footer_score = findViewById(R.id.tv_evaluation_footer_score);
        tv_title[0] = findViewById(R.id.tv_evaluation_3_title_1);
        tv_title[1] = findViewById(R.id.tv_evaluation_3_title_2);
        tv_wrong[0] = findViewById(R.id.tv_evaluation_3_wrong_1);
        tv_wrong[1] = findViewById(R.id.tv_evaluation_3_wrong_2);
        tv_content[0] = findViewById(R.id.tv_evaluation_3_title_1_content);
        tv_content[1] = findViewById(R.id.tv_evaluation_3_title_2_content);
        tv_score[0] = findViewById(R.id.tv_evaluation_3_title_1_score);
        tv_score[1] = findViewById(R.id.tv_evaluation_3_title_2_score);
        tv_info[0] = findViewById(R.id.tv_evaluation_3_title_1_info);
        tv_info[1] = findViewById(R.id.tv_evaluation_3_title_2_info);
        iv_evaluation_status_4 = findViewById(R.id.iv_evaluation_status_4);
        iv_ealuation_top_dao = findViewById(R.id.iv_ealuation_top_dao);
        bottom = findViewById(R.id.bottom);
        bottom2 = findViewById(R.id.bottom2);
        sl_ealuation_3 = findViewById(R.id.sl_ealuation_3);
        // This screen uses no passage or footer text, so those views stay hidden.
        findViewById(R.id.tv_evaluation_3_content).setVisibility(View.GONE);
        findViewById(R.id.tv_evaluation_footer_content).setVisibility(View.GONE);
        findViewById(R.id.iv_evaluation_last).setOnClickListener(this);
        findViewById(R.id.iv_evaluation_again).setOnClickListener(this);
        findViewById(R.id.iv_evaluation_next).setOnClickListener(this);
        findViewById(R.id.li_ealuation_top_dao).setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        iv_evaluation_status_4.setOnClickListener(this);
    }

    /** 本单元情景应答的题目 id */
    public void getList() {
        Map<String, String> params = params();
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", type);
        get(NetConfig.JKCOMMON_TITOPLIST, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(Evaluation_5_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                EvaluationType bean = new Gson().fromJson(response, EvaluationType.class);
                if (bean.getCode() == 0) {
                    // Code 0 with an empty list stops here with a toast, leaving stringList unset.
                    if (bean.getData().isEmpty()) {
                        ToastUtil.showShort(Evaluation_5_Activity.this, "暂无题目");
                        return;
                    }
                    stringList = bean.getData();
                    // Starts at Cpostion, which is 0 on the first load.
                    loadQuestion();
                } else {
                    ToastUtil.showShort(Evaluation_5_Activity.this, bean.getMsg());
                }
            }
        });
    }

    /** 取第 Cpostion 题，界面回到题目说明前的状态 */
    private void loadQuestion() {
        // Stops the previous attempt's timer, recording, scoring, audio and delayed result check
        // before any state is reset.
        stopAll();
        title_id = stringList.get(Cpostion);
        SharepUtils.setEvaluation_Num(this, Cpostion);
        // Shows the position counted from 1; for example, index 0 of 5 questions reads "1/5".
        tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + stringList.size());
        step = 0;
        zanting = false;
        bottom.setVisibility(View.VISIBLE);
        bottom2.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        // Clears both sub-questions' scores, best-answer indexes and answer counters so scoring
        // restarts from the first reference answer.
        for (int i = 0; i < 2; i++) {
            score[i] = 0;
            best[i] = 0;
            num[i] = 0;
            tv_wrong[i].setVisibility(View.GONE);
            tv_content[i].setVisibility(View.GONE);
            tv_score[i].setVisibility(View.GONE);
            tv_info[i].setVisibility(View.GONE);
        }
        sl_ealuation_3.scrollTo(0, 0);
        Map<String, String> params = params();
        params.put("id", title_id);
        get(NetConfig.JKCOMMON_LISTENANSWERINFO, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(Evaluation_5_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Evaluation_3bean bean = new Gson().fromJson(response, Evaluation_3bean.class);
                // On a non-zero code the screen stays at step 0 with nothing playing.
                if (bean.getCode() != 0) {
                    ToastUtil.showShort(Evaluation_5_Activity.this, bean.getMsg());
                    return;
                }
                Evaluation_3bean.DataBean data = bean.getData();
                tv_ealuation_top_header.setText((Cpostion + 1) + "、" + config.getTitle_text());
                tv_title[0].setText(data.getTi_1_text());
                tv_title[1].setText(data.getTi_2_text());
                audios[0] = data.getTi_1_audio();
                audios[1] = data.getTi_2_audio();
                // texts is refilled with exactly two lists, whose indexes 0 and 1 match tv_title
                // and audios.
                texts.clear();
                texts.add(answers(data.getTi_1_right_text1(), data.getTi_1_right_text2(), data.getTi_1_right_text3()));
                texts.add(answers(data.getTi_2_right_text1(), data.getTi_2_right_text2(), data.getTi_2_right_text3()));
                // isLogin2 returning "999" is the logged-in case; only then is the remaining count
                // checked, and that check leads to the start.
                if (SharepUtils.isLogin2(Evaluation_5_Activity.this).equals("999")) {
                    tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                    getUserIntegral();
                } else {
                    // 登录回来后重新取题
                    is_refresh = true;
                    Util.IsLogin(Evaluation_5_Activity.this);
                    tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                    // While logged out, the step title, time and status button stay hidden.
                    showControls(false);
                }
            }
        });
    }

    /**
     * Keeps only the values StringUtils.isNotEmptypro accepts, in order; if the second of three is
     * empty, the list has two items, and best indexes refer to this shorter list.
     */
    private List<String> answers(String... list) {
        List<String> l = new ArrayList<>();
        for (String s : list) {
            if (StringUtils.isNotEmptypro(s)) {
                l.add(s);
            }
        }
        return l;
    }

    /**
     * Toggles the step title, time and status button together; INVISIBLE keeps their layout space.
     */
    private void showControls(boolean show) {
        int v = show ? View.VISIBLE : View.INVISIBLE;
        tv_evaluation_bottom_title.setVisibility(v);
        tv_evaluation_bottom_time.setVisibility(v);
        iv_evaluation_status_4.setVisibility(v);
    }

    // 题目说明
    private void tiMuShuoMing() {
        // Reached only through checkPermission, after the login, count and permission checks have
        // passed.
        showControls(true);
        step = 1;
        tv_evaluation_bottom_title.setText("题目说明");
        // When the intro audio completes, play stops its progress timer and this callback switches
        // to the reading countdown.
        play(config.getTitle_audio(), new Runnable() {
            @Override
            public void run() {
                step = 2;
                // With read_time 30, the first tick shows 30, and the flow moves on at the tick
                // that takes the count to -1, about 31 seconds later.
                countdown = config.getRead_time() + 1;
                tv_evaluation_bottom_title.setText("阅读题目");
                timeUtils();
            }
        });
    }

    // 第 n 小题：提示音后录音
    private void xiaoTi(int n) {
        sub = n;
        step = 3;
        tv_evaluation_bottom_title.setText("第" + (n + 1) + "小题");
        // Highlights the active situation; tingZhiLuYin restores the normal colour after the end
        // sound.
        tv_title[n].setTextColor(getResources().getColor(R.color.main_cheng));
        // Without prompt audio, recording starts at once.
        if (TextUtils.isEmpty(audios[n])) {
            luYin();
        } else {
            play(audios[n], new Runnable() {
                @Override
                public void run() {
                    luYin();
                }
            });
        }
    }

    private void luYin() {
        step = 4;
        // Uses the same plus-one countdown as reading, so answer_time 20 records for about 21
        // seconds unless the status button ends it sooner.
        countdown = config.getAnswer_time() + 1;
        GlideTry.glideAppTry(this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        // Stops any recording still open before a new file is created.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
        }
        // The file is named per sub-question, qingjingyingda1 or qingjingyingda2, the same names
        // evaluate reads back from the wav folder.
        audioRecorder.createDefaultAudio("qingjingyingda" + (sub + 1));
        audioRecorder.startRecord(null);
        timeUtils();
    }

    // 停止录音：评测这段录音，播完结束音进入下一小题或等待结果
    private void tingZhiLuYin() {
        // The timer is cancelled first so the recording countdown stops ticking once recording
        // ends.
        cancelTimer();
        audioRecorder.stopRecord();
        step = 5;
        // n captures the sub-question before xiaoTi(1) changes sub.
        final int n = sub;
        // A sub-question without reference answers is neither charged nor scored, and counts as 0
        // in the results.
        if (!texts.get(n).isEmpty()) {
            // Deducts one evaluation use and refreshes the shown count; scoring starts straight
            // after.
            Buyspokentest();
            evaluate(n);
        }
        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("停止录音");
        // The next sub-question, or the wait for results, begins only when the end sound finishes.
        MediaManager.playAssetsSound("jieshuluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_title[n].setTextColor(getResources().getColor(R.color.text_c1_323232));
                iv_evaluation_status_4.setVisibility(View.VISIBLE);
                // After sub-question 1 the flow moves on to sub-question 2; after sub-question 2
                // it waits for scoring.
                if (n == 0) {
                    xiaoTi(1);
                } else {
                    step = 6;
                    tv_evaluation_bottom_title.setText("正在验证答案，请稍候...");
                    mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_5_Activity.this, true, true);
                    // Checks again 3 seconds later, for the case where scoring finished before
                    // step 6, when nextAnswer could not show results; if scoring is still running
                    // then, nextAnswer shows them when it ends.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If sub-question 2 has no answers, num[1] and the list size are both
                            // 0, so results appear after the 3 seconds.
                            if (step == 6 && num[1] >= texts.get(1).size()) {
                                jieGuo();
                            }
                        }
                    }, 3000);
                }
            }
        });
    }

    /** 结果：每小题最佳参考答案、得分（百分 × 0.02）和单词得分；0 分为回答错误 */
    private void jieGuo() {
        step = 7;
        DialogWhiteUtils.closeDialog(mDialog);
        bottom.setVisibility(View.INVISIBLE);
        bottom2.setVisibility(View.VISIBLE);
        // Locale.US keeps the decimal separator a dot so Double.valueOf can parse the formatted
        // value; "#.#" keeps at most one decimal place.
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        double total = 0;
        for (int i = 0; i < 2; i++) {
            if (score[i] == 0) {
                tv_wrong[i].setText("回答错误");
                tv_wrong[i].setVisibility(View.VISIBLE);
            } else {
                // A percentage of 85 gives 1.7, and 100 gives 2, the full mark.
                String fen = df.format(score[i] * 0.02);
                // Adds the rounded values so the total matches what is shown; for example, 1.7 and
                // 1.2 give 2.9.
                total += Double.valueOf(fen);
                // best[i] indexes this sub-question's filtered answer list.
                tv_content[i].setText(texts.get(i).get(best[i]));
                tv_score[i].setText("得分：" + fen);
                tv_info[i].setText(Utils.Sentence3(detail[i]));
                tv_content[i].setVisibility(View.VISIBLE);
                tv_score[i].setVisibility(View.VISIBLE);
                tv_info[i].setVisibility(View.VISIBLE);
            }
        }
        tv_evaluation_footer_score.setText("本题得分：" + df.format(total));
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        // Posted so that the scroll runs after the newly shown views are laid out.
        sl_ealuation_3.post(new Runnable() {
            @Override
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /** 用第 n 小题的录音评测它的第 num[n] 个参考答案，结果回来后评下一个 */
    private void evaluate(final int n) {
        // One evaluator is created lazily and reused for every answer; onDestroy destroys it.
        if (mIse == null) {
            mIse = SpeechEvaluator.createEvaluator(this, null);
        }
        // Parameters are set on every call: US English sentence reading with complete results,
        // with the audio supplied through writeAudio below rather than recorded by the evaluator.
        mIse.setParameter("language", "en_us");
        mIse.setParameter("category", "read_sentence");
        mIse.setParameter("text_encoding", "utf-8");
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");
        mIse.setParameter("result_level", "complete");
        mIse.setParameter("plev", "0");
        mIse.setParameter("audio_source", "-1");
        // Reads back the recording saved under this sub-question's file name.
        byte[] audioData = FucUtil.readAudioMp3File(this, Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/beisu100/wav/qingjingyingda" + (n + 1) + ".wav");
        // The text to score against is "[content]" followed by one reference answer; if the file
        // cannot be read or starting fails, this answer is skipped and the next one is tried.
        if (audioData == null || mIse.startEvaluating("[content]\n" + texts.get(n).get(num[n]), null, new EvaluatorListener() {
            @Override
            public void onResult(EvaluatorResult result, boolean isLast) {
                // Only the final, non-empty result is used; partial callbacks are ignored.
                if (!isLast || TextUtils.isEmpty(result.getResultString())) {
                    return;
                }
                String text = new XmlResultParser().parse(result.getResultString(), false).toString();
                int s = Utils.SentenceScore(text);
                // The comparison is strict, so on a tie the earlier answer stays best; a result of
                // 0 changes nothing.
                if (s > score[n]) {
                    score[n] = s;
                    best[n] = num[n];
                    // Keeps the text from the word-score label onward, with the label renamed, for
                    // display under the best answer.
                    detail[n] = text.substring(text.indexOf("单词评分：")).replace("单词评分", "单词得分");
                }
                // Starts the next answer only after this result, so answers are scored one at a
                // time.
                nextAnswer(n);
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }

            @Override
            public void onError(SpeechError error) {
                // An error also moves on to the next answer, so one failing answer does not stop
                // the chain.
                nextAnswer(n);
            }
        }) != 0) {
            nextAnswer(n);
            return;
        }
        // Writes the whole file in one call; stopEvaluating then ends the input so the final
        // result can follow.
        mIse.writeAudio(audioData, 0, audioData.length);
        mIse.stopEvaluating();
    }

    /** 评下一个参考答案；第 2 小题评完且正在等待时出结果 */
    private void nextAnswer(int n) {
        // With 3 answers, num reaches 3 after the results for answers 0, 1 and 2, and the chain
        // stops.
        num[n]++;
        if (num[n] < texts.get(n).size()) {
            evaluate(n);
        } else if (n == 1 && step == 6) {
            // Results are shown from here only for sub-question 2, and only once the end sound has
            // set step 6; otherwise the delayed check in tingZhiLuYin handles it.
            jieGuo();
        }
    }

    private void play(String url, final Runnable next) {
        // The progress timer starts when the audio is prepared and is cancelled on completion
        // before next runs, so the next step starts its own timer from scratch.
        MediaManager.playSound(url, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                cancelTimer();
                next.run();
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils();
                MediaManager.start();
            }
        });
    }

    /** 每秒刷新：放音时显示进度，阅读和录音时倒计时 */
    private void timeUtils() {
        // Any running timer is cancelled first so only one ticks; the first tick runs at once and
        // then every 1000 ms, each posted to the UI thread.
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUIText();
                    }
                });
            }
        }, 0, 1000);
    }

    private void updateUIText() {
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        // Steps 1 and 3 show playback position over length, steps 2 and 4 count down, and other
        // steps only make the time visible.
        if (step == 1 || step == 3) {
            tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/"
                    + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
        } else if (step == 2 || step == 4) {
            countdown--;
            // Moves on at the tick that takes the count below 0: reading leads to sub-question 1,
            // and recording leads to tingZhiLuYin.
            if (countdown < 0) {
                cancelTimer();
                if (step == 2) {
                    xiaoTi(0);
                } else {
                    tingZhiLuYin();
                }
                return;
            }
            if (step == 4) {
                // The dots cycle with the count: 20 shows three dots, 19 shows two and 18 shows
                // one.
                tv_evaluation_bottom_title.setText(countdown % 3 == 0 ? "录音中 ." : countdown % 3 == 1 ? "录音中 .." : "录音中 ...");
            }
            tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(countdown));
        }
    }

    /**
     * Does nothing when no timer exists; mTimer is set to null so that timeUtils creates a fresh
     * one.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /** 停下计时、录音、评测和放音 */
    private void stopAll() {
        // Called on reload, on pause during a question and on destroy; it also closes the waiting
        // dialog.
        cancelTimer();
        mHandler.removeCallbacksAndMessages(null);
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
        }
        if (mIse != null) {
            // cancel drops any scoring in progress.
            mIse.cancel();
        }
        MediaManager.release();
        DialogWhiteUtils.closeDialog(mDialog);
    }

    /**
     * Every request sends uid and key from SharepUtils.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        return params;
    }

    /**
     * Shared GET for the list and question requests, adding fixed header values.
     */
    private void get(String url, Map<String, String> params, StringCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(callback);
    }

    /** 剩余评测次数：用完则提示购买，否则申请录音权限后开始 */
    public void getUserIntegral() {
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        // The count request sends its own header values.
        OkHttpUtils.get().url(NetConfig.SPOKENTEST_RESIDUALTIMES).params(params()).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(Evaluation_5_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                IntegralBean bean = new Gson().fromJson(response, IntegralBean.class);
                // 2000 means success and 2099 triggers a new login; other codes are ignored,
                // leaving the question at step 0.
                if (bean.getCode() == 2000) {
                    integral = bean.getData().getIntegral();
                    // When uses are used up, the controls are hidden and purchase is offered;
                    // otherwise permissions are requested and then the intro plays.
                    if (showCount(bean)) {
                        showControls(false);
                        showPayDialog();
                    } else {
                        checkPermission();
                    }
                } else if (bean.getCode() == 2099) {
                    HttpUtils.AgainLogin();
                }
            }
        });
    }

    /** 每小题录音后扣一次评测次数 */
    public void Buyspokentest() {
        Map<String, String> params = params();
        // vnum from the previous count response is sent back with the deduction.
        params.put("v", vnum);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        OkHttpUtils.get().url(NetConfig.KouJiFen).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(Evaluation_5_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                IntegralBean bean = new Gson().fromJson(response, IntegralBean.class);
                if (bean.getCode() == 2000) {
                    // Updates the shown count from the response; the return value is not needed
                    // here.
                    showCount(bean);
                } else if (bean.getCode() == 2099) {
                    HttpUtils.AgainLogin();
                }
            }
        });
    }

    /** 顶部显示剩余次数或会员天数；返回次数是否已用完 */
    private boolean showCount(IntegralBean bean) {
        // vnum is saved before either branch so that the next deduction sends it.
        vnum = bean.getData().getV();
        // A positive expiry means member days remain; they are shown as days, and the count is not
        // checked.
        if (bean.getData().getExpire_time() > 0) {
            is_buy = false;
            tv_ealuation_top_center_title.setText(bean.getData().getExpire_time() + "天");
            return false;
        }
        int count;
        try {
            // An unparsable or missing count is treated as 0, that is, used up; for example, "3"
            // shows "3次" and "0" shows the purchase prompt.
            count = Integer.parseInt(bean.getData().getCur_count());
        } catch (NumberFormatException e) {
            count = 0;
        }
        is_buy = count <= 0;
        tv_ealuation_top_center_title.setText(is_buy ? "购买评测包" : count + "次");
        return is_buy;
    }

    public void checkPermission() {
        // Storage access for the wav files plus the microphone; the intro starts only when every
        // permission is granted.
        AndPermission.with(this).runtime().permission(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"
        ).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                tiMuShuoMing();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                ToastUtil.showShort(Evaluation_5_Activity.this, "需要录音的权限");
            }
        }).start();
    }

    public void showPayDialog() {
        // Skipped after buy was tapped, until the top title enables it again.
        if (!tanchuang) {
            return;
        }
        final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        ((TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1)).setText("请购买评测包");
        TextView confirBtn = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        confirBtn.setText("购买");
        confirBtn.setOnClickListener(new View.OnClickListener() {
            // is_refresh makes onRestart reload the question, which checks the count again after
            // purchase.
            public void onClick(View v) {
                openBuy();
                is_refresh = true;
                tanchuang = false;
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().findViewById(R.id.buyactivity_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelling leaves the controls hidden; the top title still opens the purchase
                // page.
                myDialog.dismiss();
            }
        });
    }

    private void openBuy() {
        // Passes integral and is_buy on to the purchase page.
        Intent intent = new Intent(this, CepingChengvipListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("integral", integral);
        bundle.putBoolean("is_buy", is_buy);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Restart reloads the same question from the beginning.
            case R.id.iv_evaluation_again:
                loadQuestion();
                break;
            case R.id.iv_evaluation_last:
                if (Cpostion < 1) {
                    ToastUtil.showShort(this, "已经是第一题了");
                } else {
                    Cpostion--;
                    loadQuestion();
                }
                break;
            case R.id.iv_evaluation_next:
                // The bounds checks keep Cpostion between 0 and size - 1.
                if (Cpostion >= stringList.size() - 1) {
                    ToastUtil.showShort(this, "已经是最后一题了");
                } else {
                    Cpostion++;
                    loadQuestion();
                }
                break;
            case R.id.tv_ealuation_top_center_title:
                if (SharepUtils.isLogin2(this).equals("999")) {
                    // Opens the purchase page only when the count is used up; while uses remain,
                    // the tap does nothing.
                    if (is_buy) {
                        tanchuang = true;
                        is_refresh = true;
                        openBuy();
                    }
                } else {
                    HttpUtils.AgainLogin();
                }
                break;
            case R.id.iv_evaluation_status_4:
                // 录音中：提前结束；阅读倒计时：暂停/继续；放音：暂停/继续
                if (step == 4) {
                    tingZhiLuYin();
                } else if (step == 1 || step == 2 || step == 3) {
                    zanting = !zanting;
                    if (zanting) {
                        // Pausing stops the timer and the audio; in step 2 no audio is playing.
                        cancelTimer();
                        MediaManager.pause();
                    } else {
                        if (step == 2) {
                            // Resuming the reading countdown adds one because timeUtils ticks at
                            // once and decrements; a count paused at 12 shows 12 again.
                            countdown++;
                        }
                        timeUtils();
                        if (step != 2) {
                            MediaManager.start();
                        }
                    }
                    iv_evaluation_status_4.setImageResource(zanting ? R.drawable.iv_evaluation_play : R.drawable.iv_evaluation_pause);
                }
                break;
            case R.id.li_ealuation_top_dao:
                // Throttled by Util.isClickAllowed and ignored until the question list has loaded.
                if (!Util.isClickAllowed() || stringList == null) {
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                // The popup lists stringList.size() questions; a choice arrives through
                // MessageEventBus.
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
                        // Restores full window opacity when the popup closes.
                        mPopwindow.backgroundAlpha(Evaluation_5_Activity.this, 1f);
                    }
                });
                break;
            default:
                break;
        }
    }

    /** 题目导航选中的题 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo messageInfo) {
        // Only events with content "0" count; sendState is the zero-based target index, and
        // choosing the current question does nothing.
        if ("0".equals(messageInfo.getContent()) && messageInfo.getSendState() != Cpostion) {
            Cpostion = messageInfo.getSendState();
            loadQuestion();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause.
        MobclickAgent.onPageStart("情景应答");
        MobclickAgent.onResume(this);
    }

    /** 离开时中断本题，回来重新开始这一题 */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("情景应答");
        MobclickAgent.onPause(this);
        // Steps 1 to 6 are abandoned and restarted on return; at step 0 nothing is running, and at
        // step 7 the results stay on screen.
        if (step > 0 && step < 7) {
            stopAll();
            is_refresh = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list if it never loaded; otherwise it restarts the current question from
        // step 0.
        if (is_refresh) {
            is_refresh = false;
            if (stringList == null) {
                getList();
            } else {
                loadQuestion();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAll();
        // The evaluator is destroyed after stopAll has cancelled any scoring.
        if (mIse != null) {
            mIse.destroy();
            mIse = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
