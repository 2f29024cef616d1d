/*
 * Runs one listen-and-write exercise screen. It fetches a list of question ids for the grade,
 * edition, ceci, unit and type passed in the intent, then loads one question at a time and walks
 * it through a fixed chain of phases, each started from the previous one's completion callback:
 * instruction audio (1), reading countdown (2), two playbacks of the recording (3, 4), a start
 * prompt (5), an answering countdown over three text fields (6), a stop prompt (7), and then
 * grading against three answer keys. A single java.util.Timer, rebuilt by timeUtils for every
 * phase, ticks once a second and updates the labels on the main thread. timetype remembers the
 * last phase that ticked, so pause, resume and onRestart restart that same phase. Switching
 * questions through the last/again/next buttons or an EventBus message goes through nexTTitle,
 * which stops audio, timers and delayed steps before loading.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationType;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_2_MainBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.iflytek.util.DelayedStep;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.iflytek.widget.EvaluationPopWindow;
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

public class Evaluation_2_Activity extends BaseActivity implements View.OnClickListener {
    private TextView tv_evaluation_bottom_title, tv_evaluation_bottom_time, tv_evaluation_bottom_time_1,tv_evaluation_2_answer,tv_evaluation_footer_score,tv_evaluation_footer_content,
            tv_evaluation_2_content,tv_evaluation_2_answer_1,tv_evaluation_2_answer_2,tv_evaluation_2_answer_3;
    private ImageView iv_evaluation_status, iv_evaluation_last, iv_evaluation_again, iv_evaluation_next, iv_evaluation_submit;
    private ImageView iv_ealuation_top_dao,iv_evaluation_2_content;
    private TextView tv_ealuation_top_header, tv_ealuation_top_dao;
    private static final String TAG = "Evaluation_2_Activity";
    private RelativeLayout  bottom1, bottom;
    private RelativeLayout li_ealuation_top_dao;
    private Dialog mDialog;
    private ScrollView sl_ealuation_3;
    private LinearLayout li_evaluation_2_an_1,li_evaluation_2_an_2,li_evaluation_2_an_3;
    private EditText et_evaluation_2_answer_1,et_evaluation_2_answer_2,et_evaluation_2_answer_3;
    private ImageView iv_evaluation_2_right_1,iv_evaluation_2_right_2,iv_evaluation_2_right_3;
    // 听力录音地址
    private String sound_record;

    // 读题时长，作答时长
    private int read_time = 6, answer_time = 6;
    /**
     * Number of the phase whose tick last ran, from 1 to 7, set inside updateUIText. The status
     * button and onRestart pass it back to timeUtils to restart the interrupted phase.
     */
    private int timetype = 0;
    /**
     * score is the running total for the current question, reset to 0 in getBubjectInfo.
     * everyscore is the points for each of the three blanks, which is the configured question
     * score divided by 3 in integer arithmetic; a configured score of 10 gives 3 per blank.
     */
    private int score=0,everyscore=0;
    /**
     * Only one timer exists at a time. Each phase replaces it through timeUtils, and each phase's
     * completion callback or the pause paths cancel it and null it. A null mTimer is what the
     * status button and the delayed second playback read as "paused".
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private final DelayedStep mStep = new DelayedStep();//延时中的下一步
    /**
     * Set only while the second playback is waiting for its two-second delay. onPause and
     * nexTTitle remove it from mHandler2 and null it. onPause also treats a pending value as audio
     * about to start.
     */
    private Runnable mStart2;//第2次播放的延时开始

    private Toolbar toolbar;
    private String title_id,title;
    /**
     * Question ids returned by getList, in order. Cpostion indexes into it, and its size bounds
     * the next button and sizes the jump popup. It stays null until the list request succeeds.
     */
    private List<Evaluation_2_MainBean.DataBean> itemList;
    // 题目列表
    private List<String> stringList;
    /**
     * Phase settings for this type, read from shared preferences. Only index 0 is read, for read
     * and answer times, score, instruction audio and header text, so the list must not be empty or
     * onCreate fails.
     */
    private List<QuestionType.DataBean> questionlist2;
    /**
     * type defaults to "3" when the intent has no "type" extra. The other four stay null and go
     * into the list request as they are.
     */
    private String ceci, grade, unit, type="3",edition;
    /**
     * Cpostion is the zero-based index of the current question in stringList. totalList is that
     * list's size, shown as "Cpostion+1/totalList" in the header, for example "2/10".
     */
    private int Cpostion = 0, totalList = 0;
    /**
     * zanting is true while the user or onPause has paused. likai is true only when onPause
     * stopped audio that was playing or about to start. onlytime is true during the countdown-only
     * phases (reading and answering), where no audio plays.
     */
    private Boolean zanting = false, likai=false,onlytime=false;
    /**
     * Detail of the question on screen, holding its recording, text, image, transcript and three
     * keys. nexTTitle sets it to null, and the next successful detail response fills it again, so
     * jieShudati must not run in between.
     */
    private Evaluation_2_MainBean packlist;
    /**
     * Rebuilt on every tap of the header area. The dismiss listener restores the arrow icon and
     * the window alpha.
     */
    private EvaluationPopWindow mPopwindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_2);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent != null) {
            try {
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
            } catch (Exception e) {
            }
        }
        initView();
        EventBus.getDefault().register(this);

        questionlist2 = new ArrayList<>();
        questionlist2 = SharepUtils.getQuestionTypeList(Evaluation_2_Activity.this, type);
        // Both times get one added so the countdowns, which decrement before they display, first
        // show the configured value. A read time of 5 starts read_time at 6, and the first tick
        // shows 5.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time()+1;
        // Integer division, so a configured score that is not a multiple of 3 loses the remainder.
        // For example, 10 gives three blanks of 3 each, for a maximum of 9.
        everyscore = questionlist2.get(0).getScore()/3;

        // Loading starts here. The list response loads the first question, and its detail response
        // starts the phase chain with tiMuShuoMing.
        getList();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("听后记录"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // Pairs with mStep.pause() in onPause, so a delayed phase step that was pending when the
        // screen was left can run after the screen returns.
        mStep.resume(1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("听后记录");

        MobclickAgent.onPause(this);
        // Only audio that was playing or about to start marks the screen as left (likai), so
        // onRestart resumes playback only in that case.
        if (MediaManager.isplaying()){
            MediaManager.pause();
            zanting = true;
            likai=true;
        }
        MediaManager.pause();
        // The phase timer is dropped, not paused. onRestart or the status button later builds a
        // new one for timetype.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mStep.pause();
        // A second playback that was still waiting for its delay is cancelled. Setting likai makes
        // onRestart start the audio directly instead of waiting the remaining delay.
        if (mStart2 != null) {
            mHandler2.removeCallbacks(mStart2);
            mStart2 = null;
            likai=true;
        }
        // A running countdown has no audio to resume, so it stays paused and shows the play icon.
        // The user must tap the status button to continue.
        if (onlytime){
            zanting = true;
            iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
        }

        DialogWhiteUtils.closeDialog(mDialog);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the timer for the phase that was interrupted and resumes the player. For
        // countdown phases likai stays false, so those wait for the status button.
        if (likai){
            timeUtils(timetype);
            MediaManager.start();
            likai=false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Cancels any delayed phase step and frees the player, so no completion or delayed
        // callback drives the chain after the activity is gone.
        mStep.cancel();
        MediaManager.pause();
        MediaManager.release();
        DialogWhiteUtils.closeDialog(mDialog);
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds every view and wires the click listeners. The answer rows start invisible and appear
     * only once a question's detail has loaded.
     */
    private void initView() {
        tv_ealuation_top_dao = findViewById(R.id.tv_ealuation_top_dao);
        toolbar = findViewById(R.id.toolbar);// 在布局中的id
        // title comes from the intent extras read earlier in onCreate, so initView must run after
        // them.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_evaluation_bottom_title = findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = findViewById(R.id.tv_evaluation_bottom_time);
        iv_evaluation_submit = findViewById(R.id.iv_evaluation_submit);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));

        iv_evaluation_submit = findViewById(R.id.iv_evaluation_submit);
        iv_evaluation_submit.setVisibility(View.INVISIBLE);

        iv_evaluation_status = findViewById(R.id.iv_evaluation_status);
        iv_evaluation_last = findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = findViewById(R.id.iv_evaluation_next);

        iv_ealuation_top_dao = findViewById(R.id.iv_ealuation_top_dao);
        tv_evaluation_bottom_time_1 = findViewById(R.id.tv_evaluation_bottom_time_1);
        li_ealuation_top_dao = findViewById(R.id.li_ealuation_top_dao);
        tv_ealuation_top_header = findViewById(R.id.tv_ealuation_top_header);
        sl_ealuation_3=findViewById(R.id.sl_ealuation_3);
        bottom=findViewById(R.id.bottom);
        bottom1=findViewById(R.id.bottom1);
        tv_evaluation_2_content = findViewById(R.id.tv_evaluation_2_content);
        iv_evaluation_2_content = findViewById(R.id.iv_evaluation_2_content);
        tv_evaluation_2_answer = findViewById(R.id.tv_evaluation_2_answer);
        iv_evaluation_2_right_1 = findViewById(R.id.iv_evaluation_2_right_1);
        iv_evaluation_2_right_2 = findViewById(R.id.iv_evaluation_2_right_2);
        iv_evaluation_2_right_3 = findViewById(R.id.iv_evaluation_2_right_3);

        et_evaluation_2_answer_1 = findViewById(R.id.et_evaluation_2_answer_1);
        et_evaluation_2_answer_2 = findViewById(R.id.et_evaluation_2_answer_2);
        et_evaluation_2_answer_3 = findViewById(R.id.et_evaluation_2_answer_3);
        tv_evaluation_2_answer_1 = findViewById(R.id.tv_evaluation_2_answer_1);
        tv_evaluation_2_answer_2 = findViewById(R.id.tv_evaluation_2_answer_2);
        tv_evaluation_2_answer_3 = findViewById(R.id.tv_evaluation_2_answer_3);
        tv_evaluation_footer_score = findViewById(R.id.tv_evaluation_footer_score);
        tv_evaluation_footer_content = findViewById(R.id.tv_evaluation_footer_content);
        li_evaluation_2_an_1 = findViewById(R.id.li_evaluation_2_an_1);
        li_evaluation_2_an_2 = findViewById(R.id.li_evaluation_2_an_2);
        li_evaluation_2_an_3 = findViewById(R.id.li_evaluation_2_an_3);
        li_evaluation_2_an_1.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_2.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_3.setVisibility(View.INVISIBLE);
        //给按钮设置监听
        iv_evaluation_submit.setOnClickListener(this);
        iv_evaluation_status.setOnClickListener(this);

        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
    }

    /**
     * Phase 1. It plays the question type's instruction audio with a progress timer, then hands
     * off to the reading countdown. The answer fields are hidden and the status button shows the
     * pause icon, because audio is about to play.
     */
    public void tiMuShuoMing() {
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        onlytime = false;
        et_evaluation_2_answer_1.setVisibility(View.GONE);
        et_evaluation_2_answer_2.setVisibility(View.GONE);
        et_evaluation_2_answer_3.setVisibility(View.GONE);
        iv_evaluation_status.setVisibility(View.VISIBLE);
        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(),
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Stops the phase 1 progress ticks before the reading phase starts, so two
                        // timers never update the labels at once.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }

                        yueDutimu();
                        MediaManager.release();
                    }
                },
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The progress timer starts only once the player is prepared, so the total
                        // time read by the phase 1 ticks comes from a loaded source.
                        timeUtils(1);
                        MediaManager.start();
                    }
                });
    }

    /**
     * Phase 2. It switches to the countdown-only mode, so the status button pauses the timer
     * instead of audio, and shows the reading label.
     */
    public void yueDutimu() {


        onlytime = true;
        // The label changes are posted to the main thread, because this method is reached from a
        // media completion callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_title.setText("阅读题目");
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);

            }
        });
        // The countdown starts after one second.
        mStep.post(new Runnable() {
            @Override
            public void run() {
                // The reading countdown ticks down read_time. updateUIText moves on to the first
                // playback once it drops below zero.
                timeUtils(2);
            }
        }, 1000);
    }

    /**
     * Phase 3. It plays the question's recording the first time, with a current/total progress
     * label, and chains into the second playback when it ends.
     */
    public void duYinPin1() {
        onlytime = false;
        MediaManager.playSound(sound_record,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }

                        duYinPin2();
                    }
                },
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        timeUtils(3);
                        MediaManager.start();
                    }
                });
    }

    /**
     * Phase 4. It plays the same recording a second time, but starts it two seconds after
     * preparing, through mHandler2.
     */
    public void duYinPin2() {
        onlytime = false;
        MediaManager.playSound(sound_record,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }

                        tiShiYinKaishidati();
                    }
                },
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        timeUtils(4);
                        // The phase 4 timer is already ticking during this two-second wait, so
                        // the label shows the second playback before the audio actually starts.
                        mStart2 = new Runnable() {
                            @Override
                            public void run() {
                                mStart2 = null;
                                // The delayed start plays only if phase 4 is still current and not
                                // paused. A pause cancels mTimer, and switching questions removes
                                // this runnable, so stale starts do nothing.
                                if (mTimer != null && timetype == 4) {
                                    MediaManager.start();
                                }
                            }
                        };
                        mHandler2.postDelayed(mStart2, 2000);
                    }
                });
    }

    /**
     * Phase 5. After a one-second delay it marks answering as started in preferences and plays the
     * bundled start prompt. The answer fields only become editable when that prompt finishes.
     */
    public void tiShiYinKaishidati() {
        mStep.post(new Runnable() {
            @Override
            public void run() {
                timeUtils(5);
                onlytime = false;
                SharepUtils.setEvaluation_is_dati(Evaluation_2_Activity.this, "1");
                MediaManager.playAssetsSound("kaishidati.mp3",
                        Evaluation_2_Activity.this,
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }


                                // The three answer fields and the submit button appear only now.
                                // Focus goes to the first field, so the keyboard opens on it.
                                et_evaluation_2_answer_1.setVisibility(View.VISIBLE);
                                et_evaluation_2_answer_2.setVisibility(View.VISIBLE);
                                et_evaluation_2_answer_3.setVisibility(View.VISIBLE);

                                iv_evaluation_submit.setVisibility(View.VISIBLE);
                                et_evaluation_2_answer_1.setFocusable(true);
                                et_evaluation_2_answer_1.setFocusableInTouchMode(true);
                                et_evaluation_2_answer_1.requestFocus();
                                // The soft keyboard is requested from a separate thread after the
                                // focus change has been made on this thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.showSoftInput(et_evaluation_2_answer_1, InputMethodManager.SHOW_FORCED);
                                        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                    }
                                }).start();
                                // The answering countdown starts after the fields are shown, so
                                // the configured time counts only time when input is possible.
                                daTiZhong();
                            }
                        });
            }
        }, 1000);
    }

    /**
     * Step 6: the answering countdown (phase 6). The label is set to the full time first, and
     * answer_time is raised by one so the first tick, which comes at once, shows that same time.
     */
    public void daTiZhong() {

        onlytime = true;
        tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
        // For a configured 30 seconds, answer_time is 31 here. The label shows 00:31, the
        // increment makes it 32, the first tick brings it back to 31, and the thirty-second tick
        // after that reaches 0 and ends answering.
        tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(answer_time));
        answer_time++;

        // answer_time is one above the configured value before the increment. The second tick
        // brings it back to the configured value, and the tick that reaches 0 ends answering.
        timeUtils(6);
    }

    /**
     * Phase 7. It hides the keyboard, the submit and status buttons, clears the answering flag in
     * preferences and plays the stop prompt. Grading follows when the prompt ends.
     */
    public void tiShiYinTingzhidati() {

        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_evaluation_2_answer_1.getWindowToken(), 0);
        }

        // Phase 7 only changes labels. Its timer keeps ticking until the stop prompt's completion
        // cancels it.
        timeUtils(7);
        onlytime = false;
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        iv_evaluation_status.setVisibility(View.INVISIBLE);
        SharepUtils.setEvaluation_is_dati(Evaluation_2_Activity.this, "0");
        MediaManager.playAssetsSound("tingzhidati.mp3",
                this,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }

                        jieShudati();
                    }
                });
    }

    /**
     * Grades the question. It swaps the bottom bar for the result bar, compares each field's text
     * with its key, adds everyscore for each match, and shows the user's answers next to a tick or
     * cross.
     */
    public void jieShudati() {
        bottom.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);

        // The comparison is String.equals, so the answer must match the key exactly, including
        // case and spaces. "Apple" does not match a key of "apple".
        if (packlist.getData().getRight1_key().equals(et_evaluation_2_answer_1.getText().toString())){
            score += everyscore;
            tv_evaluation_2_answer_1.setTextColor(getResources().getColor( R.color.evaluation_miaobian_5ACE48));
            iv_evaluation_2_right_1.setImageResource(R.drawable.iv_evaluation_right);
        }else {
            tv_evaluation_2_answer_1.setTextColor(getResources().getColor( R.color.evaluation_miaobian_FD2D2B));
            iv_evaluation_2_right_1.setImageResource(R.drawable.iv_evaluation_wrong);
        }
        if (packlist.getData().getRight2_key().equals(et_evaluation_2_answer_2.getText().toString())){
            score += everyscore;
            tv_evaluation_2_answer_2.setTextColor(getResources().getColor( R.color.evaluation_miaobian_5ACE48));
            iv_evaluation_2_right_2.setImageResource(R.drawable.iv_evaluation_right);
        }else {
            tv_evaluation_2_answer_2.setTextColor(getResources().getColor( R.color.evaluation_miaobian_FD2D2B));
            iv_evaluation_2_right_2.setImageResource(R.drawable.iv_evaluation_wrong);
        }
        if (packlist.getData().getRight3_key().equals(et_evaluation_2_answer_3.getText().toString())){
            score += everyscore;
            tv_evaluation_2_answer_3.setTextColor(getResources().getColor( R.color.evaluation_miaobian_5ACE48));
            iv_evaluation_2_right_3.setImageResource(R.drawable.iv_evaluation_right);
        }else {
            tv_evaluation_2_answer_3.setTextColor(getResources().getColor( R.color.evaluation_miaobian_FD2D2B));
            iv_evaluation_2_right_3.setImageResource(R.drawable.iv_evaluation_wrong);
        }

        // The typed answers are copied into the read-only result views before the edit fields are
        // hidden, so the user sees what was graded.
        tv_evaluation_2_answer_1.setText(et_evaluation_2_answer_1.getText());
        tv_evaluation_2_answer_2.setText(et_evaluation_2_answer_2.getText());
        tv_evaluation_2_answer_3.setText(et_evaluation_2_answer_3.getText());

        iv_evaluation_2_right_3.setVisibility(View.VISIBLE );
        iv_evaluation_2_right_1.setVisibility(View.VISIBLE );
        iv_evaluation_2_right_2.setVisibility(View.VISIBLE );

        tv_evaluation_2_answer_1.setVisibility(View.VISIBLE );
        tv_evaluation_2_answer_2.setVisibility(View.VISIBLE );
        tv_evaluation_2_answer_3.setVisibility(View.VISIBLE );

        tv_evaluation_footer_content.setVisibility(View.VISIBLE );
        tv_evaluation_footer_score.setVisibility(View.VISIBLE );
        // The score shown is the running sum. With everyscore 3 and two blanks correct it reads 6.
        tv_evaluation_footer_score.setText("本题得分："+score);
        tv_evaluation_2_answer.setVisibility(View.VISIBLE );
        et_evaluation_2_answer_1.setVisibility(View.GONE);
        et_evaluation_2_answer_2.setVisibility(View.GONE);
        et_evaluation_2_answer_3.setVisibility(View.GONE);

        // Posting to the scroll view waits until the newly shown result views are laid out, so the
        // scroll to the bottom reaches them.
        sl_ealuation_3.post(new Runnable() {
            @Override
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    /**
     * Replaces the current timer with one for phase type. Its first tick fires at once and later
     * ticks come every second. The ticks run on the Timer's own thread, so each one is posted to
     * the main thread before touching views.
     */
    public void timeUtils(final int type) {
        // 重新启动 mtimer
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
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
        // 延迟 0ms，每隔1000ms（1s）执行一次 mTimerTask
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Runs once a second on the main thread for the active phase. Phases 1, 3 and 4 show the
     * player's current and total time. Phases 2 and 6 count down a field and trigger the next
     * phase at their limit. Phases 5 and 7 only set the title.
     */
    public void updateUIText(int timetype) {
        // Recording the phase here means timetype reflects a phase only after its first tick,
        // which timeUtils runs immediately.
        this.timetype = timetype;
        switch (timetype) {
            case 1:
                tv_evaluation_bottom_title.setText("题目说明");
                tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                // The pre-decrement shows 5 through 0 for a read_time of 6. On the seventh tick it
                // goes to -1, the timer stops, and the first playback begins.
                if (--read_time < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    duYinPin1();
                    return;
                }
                tv_evaluation_bottom_time_1.setText(TimerUtil.Time_mm_ss(read_time));
                break;
            case 3:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setText("第1次播放录音");
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time.setText(TimerUtil
                        .Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 4:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setText("第2次播放录音");
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/" + TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
                break;
            case 5:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
                tv_evaluation_bottom_title.setText("开始答题");
                break;
            case 6:
                answer_time--;
                tv_evaluation_bottom_title.setText("答题中");
                // At zero the timer is cancelled before the stop phase starts, so
                // tiShiYinTingzhidati can install its own phase 7 timer. The label below then
                // shows 00:00.
                if (answer_time == 0) {
                    mTimer.cancel();
                    mTimer=null;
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The status button acts as play/pause. In countdown-only phases it stops or rebuilds
            // the timer. In audio phases it pauses or resumes both the player and the progress
            // timer together.
            case R.id.iv_evaluation_status:
                if (onlytime) {
                    if (mTimer != null) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        // The restarted timer ticks immediately and decrements first, so the
                        // counter is raised by one to keep the same value on screen. For example,
                        // a countdown paused showing 3 becomes 4, and the first tick shows 3
                        // again.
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
                    if (MediaManager.isplaying()) {
                        MediaManager.pause();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        timeUtils(timetype);
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
                        MediaManager.start();
                        zanting = false;
                    }
                }

                break;
            case R.id.li_ealuation_top_dao:
                // The popup opens only when Util.isClickAllowed() returns true.
                if (!Util.isClickAllowed()) {
                    return;
                }
                if (stringList == null) {
                    return;
                }
                // The arrow icon flips while the popup is open. The dismiss listener flips it back
                // and resets the background alpha set by the popup.
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                mPopwindow = new EvaluationPopWindow(Evaluation_2_Activity.this,stringList.size());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    //和PopupWindow一模一样的用法
                    mPopwindow.showAsDropDown(v);
                } else {
                    mPopwindow.showAsDropDown(v, 0, 0);
                }
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_2_Activity.this, 1f);
                    }
                });
                break;
            case R.id.iv_evaluation_again:
                // Replays the current question from the start by reloading its detail, which
                // resets score, answers and times.
                nexTTitle(Cpostion);
                break;
            case R.id.iv_evaluation_last:
                // Cpostion is kept within 0 to stringList.size() - 1. At either end a toast is
                // shown and the index is not changed.
                if (Cpostion < 1) {
                    ToastUtil.showShort(Evaluation_2_Activity.this, "已经是第一题了");
                    return;
                }
                Cpostion--;
                nexTTitle(Cpostion);
                break;
            case R.id.iv_evaluation_next:

                if (Cpostion >= stringList.size() - 1) {
                    ToastUtil.showShort(Evaluation_2_Activity.this, "已经是最后一题了");
                } else {
                    Cpostion++;
                    nexTTitle(Cpostion);
                }
                break;
            // Submitting early stops the answering countdown and any pending delayed step, so
            // neither can start the stop phase a second time.
            case R.id.iv_evaluation_submit:
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mStep.cancel();

                tiShiYinTingzhidati();
                break;


        }
    }

    /**
     * Serves two purposes. Message 1 closes the loading dialog three seconds after a detail
     * request starts, whether or not the response has arrived. It is also the queue that runs the
     * delayed second playback.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogWhiteUtils.closeDialog(mDialog);
            }
        }
    };

    /**
     * Loads one question by id. It first clears the previous result views and resets the score and
     * the stored score, result and answering flags. Then it requests the detail and, on code 0,
     * fills the screen and starts phase 1.
     */
    public void getBubjectInfo(String Bid) {

        if (!this.isFinishing()) {
            mDialog = DialogWhiteUtils.showWaitDialog2(this, true, false);
            mHandler2.sendEmptyMessageDelayed(1, 3000);
        }
        iv_evaluation_2_right_3.setVisibility(View.INVISIBLE );
        iv_evaluation_2_right_1.setVisibility(View.INVISIBLE );
        iv_evaluation_2_right_2.setVisibility(View.INVISIBLE );

        tv_evaluation_2_answer_1.setVisibility(View.INVISIBLE );
        tv_evaluation_2_answer_2.setVisibility(View.INVISIBLE );
        tv_evaluation_2_answer_3.setVisibility(View.INVISIBLE );

        tv_evaluation_footer_content.setVisibility(View.GONE );
        et_evaluation_2_answer_1.setText("");
        et_evaluation_2_answer_2.setText("");
        et_evaluation_2_answer_3.setText("");
        tv_evaluation_2_answer_1.setText("");
        tv_evaluation_2_answer_2.setText("");
        tv_evaluation_2_answer_3.setText("");
        tv_evaluation_footer_score.setVisibility(View.GONE );

        tv_evaluation_2_answer.setVisibility(View.GONE );
        score = 0;
        SharepUtils.setEvaluation_deifen_1(mContext,0);
        SharepUtils.setEvaluation_Jieguo_1(this, "0");
        SharepUtils.setEvaluation_is_dati(this, "0");
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(Evaluation_2_Activity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(Evaluation_2_Activity.this));
        params.put("id", Bid);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String gowhere = NetConfig.JKCOMMON_GETLISTENRECORD;
        OkHttpUtils
                .get()
                .url(gowhere)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_2_Activity.this, "网络连接失败,请稍后再试");
                        DialogWhiteUtils.closeDialog(mDialog);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // The response is parsed before the code is checked. Codes other than 0
                        // and 99 leave the screen without a question, and the dialog is closed by
                        // the delayed handler message.
                        packlist = gson.fromJson(response, Evaluation_2_MainBean.class);
                        int code = packlist.getCode();
                        switch (code) {
                            case 0:
                                tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).
                                        getTitle_text());
                                title_id = Bid;
                                if (itemList != null) {
                                    itemList.clear();
                                }

                                // The header progress uses Cpostion at the moment the response
                                // arrives, so it matches whichever question index was requested
                                // last.
                                tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                                SharepUtils.setEvaluation_Num(Evaluation_2_Activity.this,Cpostion);
                                sound_record=packlist.getData().getSound_record();
                                // The question text and image are each shown only when the server
                                // provides them. Either can be absent.
                                if (StringUtils.isNotEmptypro(packlist.getData().getTitle())){
                                    tv_evaluation_2_content.setVisibility(View.VISIBLE);
                                    tv_evaluation_2_content.setText(packlist.getData().getTitle());
                                }else {
                                    tv_evaluation_2_content.setVisibility(View.GONE);
                                }
                                if (StringUtils.isNotEmptypro(packlist.getData().getTitle_img())){
                                    GlideTry.glideAppTry(Evaluation_2_Activity.this,packlist.getData().getTitle_img(),iv_evaluation_2_content);
                                    iv_evaluation_2_content.setVisibility(View.VISIBLE);
                                }else {
                                    iv_evaluation_2_content.setVisibility(View.GONE);
                                }

                                et_evaluation_2_answer_1.setVisibility(View.VISIBLE);
                                et_evaluation_2_answer_2.setVisibility(View.VISIBLE);
                                et_evaluation_2_answer_3.setVisibility(View.VISIBLE);
                                li_evaluation_2_an_1.setVisibility(View.VISIBLE);
                                li_evaluation_2_an_2.setVisibility(View.VISIBLE);
                                li_evaluation_2_an_3.setVisibility(View.VISIBLE);
                                // The answer key and transcript are filled in now but stay hidden
                                // until jieShudati makes them visible.
                                tv_evaluation_2_answer.setText("正确答案: \n1、"+packlist.getData().getRight1_key()+" 2、"+
                                        packlist.getData().getRight2_key()+" 3、"+packlist.getData().getRight3_key());
                                tv_evaluation_footer_content.setText("听力原文: "+packlist.getData().getSound_words());

                                DialogWhiteUtils.closeDialog(mDialog);

                                tiMuShuoMing();
                                break;
                            case 99:
                                // Code 99 sends the user to log in again and closes this screen.
                                HttpUtils.AgainLogin();
                                Evaluation_2_Activity.this.finish();
                                break;
                        }
                    }
                });
    }

    /**
     * Requests the ordered question ids for the intent's grade, edition, ceci, unit and type. On
     * success it records the list and its size and loads the question at Cpostion, which is 0 on
     * first load.
     */
    public void getList() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(Evaluation_2_Activity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(Evaluation_2_Activity.this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", type);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String gowhere = NetConfig.JKCOMMON_TITOPLIST;
        OkHttpUtils
                .get()
                .url(gowhere)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(Evaluation_2_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        EvaluationType bean = gson.fromJson(response, EvaluationType.class);
                        if (bean.getCode() == 0) {
                            stringList = new ArrayList<>();
                            stringList = bean.getData();
                            title_id = stringList.get(Cpostion);
                            SharepUtils.setEvaluation_Num(Evaluation_2_Activity.this,Cpostion);
                            totalList = bean.getData().size();
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            getBubjectInfo(title_id);

                        } else {
                            ToastUtil.showShort(Evaluation_2_Activity.this, bean.getMsg());
                        }
                    }
                });

    }
    /**
     * Runs on the main thread. Content "0" jumps to the question at index getSendState unless it
     * is already the one shown. Content "1" refreshes the score label from the score stored in
     * preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo info) {
        if ("0".equals(info.getContent())){
            // Comparing ids instead of indexes avoids reloading, and restarting the audio for, the
            // question already on screen.
            if (!title_id.equals(stringList.get(info.getSendState()))){
                Cpostion = info.getSendState();
                nexTTitle(Cpostion);
            }
        }else if ("1".equals(info.getContent())){
            tv_evaluation_footer_score.setText("本题得分："+SharepUtils.getEvaluation_deifen_1(Evaluation_2_Activity.this));
        }
    }

    /**
     * Switches to the question at index num. Every pending piece of the old phase chain is stopped
     * first: the delayed step, the delayed second playback, the timer and the player. This keeps
     * old callbacks from acting on the new question.
     */
    private void nexTTitle(int num){
        mStep.cancel();
        mHandler2.removeCallbacks(mStart2);
        mStart2 = null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        MediaManager.release();
        getBubjectInfo(stringList.get(num));
        // Times are reset with the same plus-one offset as onCreate, because the countdowns of the
        // previous question consumed them.
        answer_time = questionlist2.get(0).getAnswer_time()+1;
        read_time = questionlist2.get(0).getRead_time()+1;
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        bottom1.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_1.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_2.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_3.setVisibility(View.INVISIBLE);
        iv_evaluation_2_content.setVisibility(View.INVISIBLE);
        // Cleared so the previous question's keys are never used for grading. The detail response
        // sets it again.
        packlist = null;
    }
}
