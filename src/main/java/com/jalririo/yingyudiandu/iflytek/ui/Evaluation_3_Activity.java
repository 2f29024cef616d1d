/*
 * Runs one timed listen-and-answer speaking exercise per question and scores the spoken answers.
 * getList loads the question ids. listenAnswerInfo loads one question and resets state,
 * getUserIntegral checks the remaining usage, and checkPermission then starts this chain:
 * instructions, reading countdown, passage played twice, sub-question 1 prompt, recording, stop
 * cue, sub-question 2 prompt, recording, stop cue, results. Each stage calls timeUtils with a type
 * code, and that code picks what updateUIText does on each one-second tick and which stage
 * follows. Media completion callbacks and delayed posts through mStep also move the chain forward.
 * Each recording is scored by the SpeechEvaluator against every accepted answer text in turn, the
 * best score is kept, and jieShuQuanbu displays it.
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
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_3bean;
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

public class Evaluation_3_Activity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "Evaluation_3_Activity";
	private static final int REQUEST_CODE_SETTING = 300;
	private SpeechEvaluator mIse;
	private int code = 1;
	private TextView tv_evaluation_bottom_title, tv_evaluation_bottom_time, tv_evaluation_bottom_time2, tv_evaluation_3_content, tv_evaluation_3_title_1, tv_evaluation_3_title_2,
			tv_ealuation_top_header, tv_ealuation_top_center_title, tv_evaluation_3_title_1_content, tv_evaluation_3_title_2_content, tv_evaluation_3_title_2_score, tv_evaluation_3_title_1_score,
			tv_evaluation_3_title_1_info, tv_evaluation_3_title_2_info, tv_evaluation_footer_content, tv_evaluation_footer_score;
	private RelativeLayout bottom, bottom2;
	private ImageView iv_evaluation_status_4, iv_ealuation_top_dao, iv_evaluation_last, iv_evaluation_again, iv_evaluation_next;
	private EvaluationPopWindow mPopwindow;
	private RelativeLayout li_ealuation_top_dao;
	private TextView tv_ealuation_top_dao, tv_evaluation_3_wrong_1, tv_evaluation_3_wrong_2;
	private ScrollView sl_ealuation_3;
	AudioRecorder audioRecorder;
	private Dialog mDialog;
	private Toolbar toolbar;
	private List<QuestionType.DataBean> questionlist2;
	/**
	 * Seconds left in the reading countdown. It starts at the configured value plus one because
	 * each tick decrements before displaying, so a configured 30 shows 30 down to 0, and the tick
	 * after 0 moves on.
	 */
	private int read_time = 0;
	/**
	 * Seconds left in the current recording countdown. Like read_time it is the configured value
	 * plus one, and it is reset before each recording.
	 */
	private int answer_time = 0;
	private String context_audio, grade, edition, ceci, unit, title;
	/**
	 * The loaded question's details. jieShuQuanbu reads the passage text from it after scoring.
	 */
	private Evaluation_3bean packlist;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private final DelayedStep mStep = new DelayedStep();//延时中的下一步
	/**
	 * True once the remaining count is zero or less. The top title click only opens the purchase
	 * screen while this is set.
	 */
	private Boolean is_buy = false;
	private String type = "1";
	/**
	 * Index into stringList of the current question. getList keeps it, so a reload stays on the
	 * same question.
	 */
	private int Cpostion = 0;
	/**
	 * Question ids returned by getList. The popup, next and previous navigation index into it.
	 */
	private List<String> stringList;
	private int totalList = 0;
	private String title_id;
	/**
	 * Marks the reading countdown or the playback as paused. It is set either by the status button
	 * or by onPause.
	 */
	private Boolean zanting = false;
	/**
	 * When true, onRestart reloads the whole list and restarts the current question from the
	 * beginning.
	 */
	private Boolean is_refresh = false;
	/**
	 * Set when onPause interrupted playing media, so onRestart restarts the timer and the
	 * playback.
	 */
	private Boolean likai = false;
	private String language = "en_us";
	private String category = "read_sentence";
	private String result_level;
	private String text_score_1;
	private String text_score_2;
	/**
	 * Best sentence score so far for each sub-question. A value of 0 makes jieShuQuanbu show that
	 * answer as wrong.
	 */
	private int score1 = 0, score2 = 0;
	/**
	 * Index into listText_1 or listText_2 of the answer text that gave the best score.
	 */
	private int max1 = 0, max2 = 0;
	/**
	 * Tells the evaluator listener which sub-question a result belongs to (1 or 2). It must be set
	 * before scoring starts.
	 */
	private int sort = 1;
	/**
	 * The type code of the last timer tick. onClick, onPause and onRestart branch on it to know
	 * which stage is active.
	 */
	private int timetype = 0;
	/**
	 * Each flag is raised when its recording starts and cleared on that sub-question's first final
	 * result, so Buyspokentest runs once per recording.
	 */
	private Boolean buy_1 = false, buy_2 = false;
	/**
	 * Accepted answer texts for sub-question 1, holding up to three non-empty entries. Each one is
	 * evaluated against the recording.
	 */
	private List<String> listText_1;
	private List<String> listText_2;
	/**
	 * Index of the answer text currently being evaluated for each sub-question. The listener
	 * advances it after every result or error.
	 */
	private int num_1 = 0, num_2 = 0;
	private String t1_context_audio, t2_context_audio;
	/**
	 * Gates showPayDialog. It is cleared after the buy button is pressed and set again by the top
	 * title click.
	 */
	private Boolean tanchuang = true;
	/**
	 * True when every answer text of the current sub-question has been evaluated. It is also set
	 * by an early stop during the first recording.
	 */
	private Boolean is_pingce = false;
	/**
	 * Value taken from the last usage response and sent back as "v" by Buyspokentest.
	 */
	private String vnum;
	/**
	 * Remaining integral from getUserIntegral, passed on to the purchase screen.
	 */
	private String integral="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_3);
		// 保持屏幕长亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Any failure while reading the extras is swallowed, leaving the default type and null
		// grade, edition, ceci, unit and title.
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
		audioRecorder = AudioRecorder.getInstance();
		questionlist2 = new ArrayList<>();
		// The question-type settings stored under "4" must hold at least one entry. Its first
		// entry supplies the reading and answer times and the instruction audio used throughout.
		questionlist2 = SharepUtils.getQuestionTypeList(Evaluation_3_Activity.this, "4");
		read_time = questionlist2.get(0).getRead_time() + 1;
		answer_time = questionlist2.get(0).getAnswer_time() + 1;
		initView();
		// Registered here so that MessageEventBus receives the popup's question choices. onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		// Starts the whole flow: getList, then listenAnswerInfo, then getUserIntegral, then
		// checkPermission, then tiMuShuoMing.
		getList();
	}

	private void initView() {
		tv_ealuation_top_dao = findViewById(R.id.tv_ealuation_top_dao);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(this.title);
		setSupportActionBar(toolbar);
		// The navigation arrow finishes the activity. onPause and onDestroy then stop the
		// recording, media and evaluator.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		tv_evaluation_bottom_title = (TextView) findViewById(R.id.tv_evaluation_bottom_title);
		tv_evaluation_bottom_time = (TextView) findViewById(R.id.tv_evaluation_bottom_time);
		tv_evaluation_bottom_time2 = (TextView) findViewById(R.id.tv_evaluation_bottom_time2);
		tv_evaluation_3_content = (TextView) findViewById(R.id.tv_evaluation_3_content);
		iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);
		tv_evaluation_3_title_1 = (TextView) findViewById(R.id.tv_evaluation_3_title_1);
		tv_evaluation_3_title_2 = (TextView) findViewById(R.id.tv_evaluation_3_title_2);
		tv_ealuation_top_header = (TextView) findViewById(R.id.tv_ealuation_top_header);
		tv_ealuation_top_center_title = (TextView) findViewById(R.id.tv_ealuation_top_center_title);
		tv_evaluation_3_title_1_content = (TextView) findViewById(R.id.tv_evaluation_3_title_1_content);
		tv_evaluation_3_title_2_content = (TextView) findViewById(R.id.tv_evaluation_3_title_2_content);

		tv_evaluation_3_title_2_score = (TextView) findViewById(R.id.tv_evaluation_3_title_2_score);
		tv_evaluation_3_title_1_score = (TextView) findViewById(R.id.tv_evaluation_3_title_1_score);
		tv_evaluation_3_title_1_info = (TextView) findViewById(R.id.tv_evaluation_3_title_1_info);
		tv_evaluation_3_title_2_info = (TextView) findViewById(R.id.tv_evaluation_3_title_2_info);
		tv_evaluation_footer_content = (TextView) findViewById(R.id.tv_evaluation_footer_content);
		tv_evaluation_footer_score = (TextView) findViewById(R.id.tv_evaluation_footer_score);
		iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
		iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
		iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
		iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
		li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);
		tv_evaluation_3_wrong_2 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_2);
		tv_evaluation_3_wrong_1 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_1);
		sl_ealuation_3 = (ScrollView) findViewById(R.id.sl_ealuation_3);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		bottom2 = (RelativeLayout) findViewById(R.id.bottom2);
		iv_evaluation_last.setOnClickListener(this);
		iv_evaluation_again.setOnClickListener(this);
		iv_evaluation_next.setOnClickListener(this);
		tv_ealuation_top_center_title.setOnClickListener(this);
		iv_evaluation_status_4.setOnClickListener(this);
		li_ealuation_top_dao.setOnClickListener(this);
		tv_evaluation_bottom_title.setText("题目说明");
		tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
	}

	//题目说明
	public void tiMuShuoMing() {
		// Stage 1 plays the instruction audio. Timer type 1 starts only once the player is
		// prepared, so the progress text never reads an unprepared player, and completion moves on
		// to the reading countdown.
		tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
		iv_evaluation_status_4.setVisibility(View.VISIBLE);
		tv_evaluation_bottom_title.setText("题目说明");
		tv_evaluation_bottom_time2.setVisibility(View.GONE);
		tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
		iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
		MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				tv_evaluation_bottom_title.setText("阅读题目");
				// The previous stage's timer is cancelled before the next stage starts its own, so
				// two tickers never update the same views.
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

	//阅读题目
	public void yueDutimu() {
		// Waits one second, then starts timer type 2. updateUIText counts read_time down and calls
		// duYinPin1 once it goes below zero.
		mStep.post(new Runnable() {
			@Override
			public void run() {
				timeUtils(2);
			}
		}, 1000);

	}

	//第1次播放录音
	public void duYinPin1() {
		// First playback of the passage audio. The progress moves to the second time view (type
		// 3), and completion goes straight to the second playback.
		tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
		tv_evaluation_bottom_time.setVisibility(View.GONE);
		tv_evaluation_bottom_title.setText("第1次播放录音");
		MediaManager.playSound(context_audio, new MediaPlayer.OnCompletionListener() {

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

//	第2次播放录音
	public void duYinPin2() {
		// Second playback of the passage. Timer type 4 starts as soon as the audio is prepared,
		// but the audio itself starts one second later through mStep.
		tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
		tv_evaluation_bottom_title.setText("第2次播放录音");
		MediaManager.playSound(context_audio, new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The next prompt title is set at once, while the prompt itself is started one
				// second later through mStep.
				tv_evaluation_bottom_title.setText("第1小题");
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				mStep.post(new Runnable() {
					@Override
					public void run() {
						diYiXiaoti();
					}
				}, 1000);

			}
		}, new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				timeUtils(4);
				mStep.post(new Runnable() {
					@Override
					public void run() {
						MediaManager.start();
					}
				}, 1000);
			}
		});
	}

// 第1小题
	public void diYiXiaoti() {
		// Plays sub-question 1's prompt audio and highlights its text while the audio plays.
		// Completion starts the first recording.
		tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
		tv_evaluation_bottom_time2.setVisibility(View.GONE);
		tv_evaluation_bottom_title.setText("第1小题");
		MediaManager.playSound(t1_context_audio, new MediaPlayer.OnCompletionListener() {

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
				tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.main_cheng));
				timeUtils(5);
				MediaManager.start();
			}
		});
	}

	//第1小题 录音
	public void ruYinZhong1() {
		// Starts the first recording. sort is set to 1 so that the listener credits results to
		// sub-question 1.
		sort = 1;
		// A new evaluator is created for each first sub-question, and the second sub-question
		// reuses it. Evaluation_score needs it to be non-null.
		mIse = SpeechEvaluator.createEvaluator(Evaluation_3_Activity.this, null);
		tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
		// Type 6 counts answer_time down. Below zero it stops recording, scores the answer and
		// calls tiShiZanTing1.
		timeUtils(6);
		GlideTry.glideAppTry(Evaluation_3_Activity.this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
		buy_1 = true;
		// Recording starts only when the recorder reports not ready. Otherwise this call stops the
		// recording already under way.
		if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
			// The base name given here matches the file name Evaluation_score builds from
			// "tinghouhuida" plus sort.
			audioRecorder.createDefaultAudio("tinghouhuida1");
			audioRecorder.startRecord(null);
		} else {
			audioRecorder.stopRecord();
		}
	}

	//第1小题 停止录音
	public void tiShiZanTing1() {
		// Type 7 has no case in updateUIText, so its ticks only set timetype. The status button
		// therefore falls to its media pause branch during the stop cue.
		timeUtils(7);
		tv_evaluation_bottom_title.setText("停止录音");
		tv_evaluation_bottom_time.setVisibility(View.GONE);
		MediaManager.playAssetsSound("jieshuluyin.mp3", Evaluation_3_Activity.this, new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				mStep.post(new Runnable() {
					@Override
					public void run() {
						diErXiaoti();
					}
				}, 1000);
				// The highlight is removed after the stop cue ends, while diErXiaoti is already
				// scheduled for one second later.
				tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.text_c1_323232));
			}
		});

	}

//  第2小题
	public void diErXiaoti() {
		// Plays sub-question 2's prompt with the same pattern as diYiXiaoti. Type 8 shows playback
		// progress, and completion starts the second recording.
		tv_evaluation_bottom_time.setVisibility(View.GONE);
		iv_evaluation_status_4.setVisibility(View.VISIBLE);
		tv_evaluation_bottom_title.setText("第2小题");
		MediaManager.playSound(t2_context_audio, new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				ruYinZhong2();

			}
		}, new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.main_cheng));
				timeUtils(8);
				MediaManager.start();
			}
		});

	}

//	  第2小题 开始录音
	public void ruYinZhong2() {
		// Starts the second recording with countdown type 9. When that countdown ends, sort
		// becomes 2, the answer is scored and tiShiZanTing2 is called.
		tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
		timeUtils(9);
		// Reset here because sub-question 1's countdown left answer_time below zero.
		answer_time = questionlist2.get(0).getAnswer_time() + 1;
		GlideTry.glideAppTry(Evaluation_3_Activity.this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
		// 2号
		buy_2 = true;
		if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
			audioRecorder.createDefaultAudio("tinghouhuida2");
			audioRecorder.startRecord(null);
		} else {
			audioRecorder.stopRecord();
		}
	}

//	  第2小题 停止录音
	public void tiShiZanTing2() {
		// Plays the end-of-recording cue, then shows a wait dialog for the results.
		timeUtils(10);
		tv_evaluation_bottom_time.setVisibility(View.GONE);

		tv_evaluation_bottom_title.setText("停止录音");
		MediaManager.playAssetsSound("jieshuluyin.mp3", Evaluation_3_Activity.this, new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}

				mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_3_Activity.this, true, true);
				// The results screen appears 3 seconds after the cue ends, whatever state the
				// evaluation chain is in. Any score still at 0 at that moment is shown as wrong.
				mHandler2.sendEmptyMessageDelayed(1, 3000);
				tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.text_c1_323232));
				tv_evaluation_bottom_title.setText("正在验证答案，请稍候...");

			}
		});

	}

	/**
	 * Switches to the results bar and shows each sub-question's best answer text, its score and
	 * its word detail, or "wrong" when its score is 0.
	 */
	public void jieShuQuanbu() {
		DialogWhiteUtils.closeDialog(mDialog);
		bottom.setVisibility(View.INVISIBLE);
		bottom2.setVisibility(View.VISIBLE);
		String math1 = "0", math2 = "0";
		// Locale.US keeps '.' as the decimal separator, so that Double.valueOf below can parse
		// math1 and math2.
		DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
		if (score1 == 0) {
			tv_evaluation_3_wrong_1.setVisibility(View.VISIBLE);
			tv_evaluation_3_wrong_1.setText("回答错误");

		} else {
			tv_evaluation_3_wrong_1.setVisibility(View.GONE);
			tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
			tv_evaluation_3_title_1_score.setVisibility(View.VISIBLE);
			tv_evaluation_3_title_1_info.setVisibility(View.VISIBLE);
			tv_evaluation_3_title_1_content.setText(listText_1.get(max1));
			// The sentence score is scaled by 0.02 and rounded to one decimal by "#.#". For
			// example 50 gives "1", and 73 gives 1.46, shown as "1.5".
			math1 = df.format(score1 * 0.02);
			tv_evaluation_3_title_1_score.setText("得分：" + math1);
			tv_evaluation_3_title_1_info.setText(Utils.Sentence3(text_score_1));
		}
		if (score2 == 0) {
			tv_evaluation_3_wrong_2.setVisibility(View.VISIBLE);
			tv_evaluation_3_wrong_2.setText("回答错误");
		} else {
			tv_evaluation_3_wrong_2.setVisibility(View.GONE);
			tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
			tv_evaluation_3_title_2_score.setVisibility(View.VISIBLE);
			tv_evaluation_3_title_2_content.setText(listText_2.get(max2));
			tv_evaluation_3_title_2_info.setVisibility(View.VISIBLE);
			math2 = df.format(score2 * 0.02);
			tv_evaluation_3_title_2_score.setText("得分：" + math2);
			tv_evaluation_3_title_2_info.setText(Utils.Sentence3(text_score_2));
		}
		tv_evaluation_footer_content.setVisibility(View.VISIBLE);
		tv_evaluation_footer_score.setVisibility(View.VISIBLE);
		tv_evaluation_footer_content.setText("听力原文：" + packlist.getData().getContext_text());
		try {
			// Adds the two formatted scores, for example "1" plus "1.5" gives 2.5. Any parse
			// failure falls back to showing 0.
			double math3 = Double.valueOf(math1) + Double.valueOf(math2);
			tv_evaluation_footer_score.setText("本题得分：" + df.format(math3));
		} catch (Exception e) {
			tv_evaluation_footer_score.setText("本题得分：0");
		}
		DialogWhiteUtils.closeDialog(mDialog);
		// Posted so that the scroll runs after the newly shown views are laid out, which leaves
		// the totals in view.
		sl_ealuation_3.post(new Runnable() {
			@Override
			public void run() {
				sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

	}

	/**
	 * what 1 shows the results after the final stop cue. what 2 only closes the wait dialog shown
	 * while a question loads. nexTTitle removes pending what 1 messages.
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					jieShuQuanbu();
					DialogWhiteUtils.closeDialog(mDialog);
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
	 * Replaces any running timer with a new one that ticks at once and then every second. Each
	 * tick is posted to the UI thread, because Timer runs its task on its own thread and views may
	 * only change on the UI thread.
	 */
	public void timeUtils(int type) {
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
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	// 更新UI
	public void updateUIText(int type) {
		// Runs once per tick. It records the type in timetype first, so onClick and onPause can
		// see which stage is active.
		timetype = type;
		switch (type) {
			// Types 1, 3, 5 and 8 only show playback progress as current time over total. Type 3
			// writes into the second time view with smaller text.
			case 1:
			case 3:
			case 5:
			case 8:
				if (type == 3) {
					tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
					tv_evaluation_bottom_time2.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/"
							+ TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
				} else if (type == 8) {
					tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
					tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/"
							+ TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
				} else if (type == 5) {
					tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
					tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/"
							+ TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
				} else {
					tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
					tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/"
							+ TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
				}

				break;
			case 2:
				// Type 2 is the reading countdown. On the tick after 0 is shown, the timer stops
				// and the first passage playback starts.
				read_time = read_time - 1;
				if (read_time < 0) {
					mTimer.cancel();
					mTimer = null;
					duYinPin1();

				} else {
					tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(read_time));
				}
				break;
			case 4:
				tv_evaluation_bottom_time.setVisibility(View.GONE);
				tv_evaluation_bottom_title.setText("第2次播放录音");
				tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
				tv_evaluation_bottom_time2.setText(TimerUtil.Time_mm_ss(MediaManager.getCuTime()) + "/"
						+ TimerUtil.Time_mm_ss(MediaManager.getTotalTime()));
				break;
			case 6:
				answer_time = answer_time - 1;
				// Cycles the recording label through one to three dots. For example 19 % 3 = 1
				// gives two dots. On the final tick answer_time is -1, and -1 % 3 is -1 in Java,
				// so the label is left as it was.
				if (answer_time % 3 == 0) {
					tv_evaluation_bottom_title.setText("录音中 .");
				} else if (answer_time % 3 == 1) {
					tv_evaluation_bottom_title.setText("录音中 ..");
				} else if (answer_time % 3 == 2) {
					tv_evaluation_bottom_title.setText("录音中 ...");
				}
				if (answer_time < 0) {
					mTimer.cancel();
					mTimer = null;
					audioRecorder.stopRecord();
					// Scoring always starts with the first accepted text. The listener then chains
					// through the rest using num_1.
					Evaluation_score(listText_1.get(0), sort);
					iv_evaluation_status_4.setVisibility(View.INVISIBLE);
					iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
					tiShiZanTing1();

				} else {
					tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
				}
				break;
			case 9:
				answer_time = answer_time - 1;
				if (answer_time % 3 == 0) {
					tv_evaluation_bottom_title.setText("录音中 .");
				} else if (answer_time % 3 == 1) {
					tv_evaluation_bottom_title.setText("录音中 ..");
				} else if (answer_time % 3 == 2) {
					tv_evaluation_bottom_title.setText("录音中 ...");
				}
				if (answer_time < 0) {
					mTimer.cancel();
					mTimer = null;
					audioRecorder.stopRecord();
					// sort must be 2 before scoring starts, because the listener reads this field
					// to decide which sub-question a result updates.
					sort = 2;
					Evaluation_score(listText_2.get(0), sort);
					iv_evaluation_status_4.setVisibility(View.INVISIBLE);
					iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
					tiShiZanTing2();

				} else {
					tv_evaluation_bottom_time.setText(TimerUtil.Time_mm_ss(answer_time));
				}
				break;

			case 12:
				// Type 12 scores sub-question 2 only after sub-question 1's evaluations have all
				// finished.
				if (is_pingce) {
					sort = 2;
					Evaluation_score(listText_2.get(0), sort);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Loads question Bid. It first resets all scores, counters and countdowns and hides the
	 * previous result views, so the question starts over from the instructions.
	 */
	public void listenAnswerInfo(final String Bid) {
		// The loading dialog is skipped once the activity is finishing, since a dialog cannot be
		// shown on it then.
		if (!isFinishing()) {

			mDialog = DialogWhiteUtils.showWaitDialog2(Evaluation_3_Activity.this, true, true);
			// Closes the loading dialog after 3 seconds, whether or not the response has arrived.
			mHandler2.sendEmptyMessageDelayed(2, 3000);
		}
		score1 = 0;
		score2 = 0;
		text_score_1 = "";
		text_score_2 = "";
		max1 = 0;
		max2 = 0;
		num_1 = 0;
		num_2 = 0;
		answer_time = questionlist2.get(0).getAnswer_time() + 1;
		read_time = questionlist2.get(0).getRead_time() + 1;
		bottom2.setVisibility(View.INVISIBLE);
		bottom.setVisibility(View.VISIBLE);
		tv_evaluation_bottom_title.setText("题目说明");
		tv_evaluation_3_title_1_content.setVisibility(View.INVISIBLE);
		tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
		tv_evaluation_3_title_2_content.setVisibility(View.INVISIBLE);
		tv_evaluation_3_title_2_score.setVisibility(View.INVISIBLE);
		tv_evaluation_3_title_1_score.setVisibility(View.INVISIBLE);
		tv_evaluation_3_title_1_info.setVisibility(View.INVISIBLE);
		tv_evaluation_3_title_2_info.setVisibility(View.INVISIBLE);
		tv_evaluation_3_wrong_1.setVisibility(View.INVISIBLE);
		tv_evaluation_3_wrong_2.setVisibility(View.INVISIBLE);
		tv_evaluation_footer_content.setVisibility(View.INVISIBLE);
		tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
		Map<String, String> params = new HashMap<>();
		params.put("uid", SharepUtils.getUserUSER_ID(this));
		params.put("key", SharepUtils.getUserUSER_KEY(this));
		params.put("id", Bid);
		Map<String, String> headers = new HashMap<>();
		headers.put("APP-Key", "APP-Secret");
		headers.put("APP-Secret", "APP-Secret");
		String url = NetConfig.JKCOMMON_LISTENANSWERINFO;
		OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showShort(Evaluation_3_Activity.this, "网络连接失败,请稍后再试");
			}

			@Override
			public void onResponse(String response, int id) {
				Gson gson = new Gson();
				packlist = gson.fromJson(response, Evaluation_3bean.class);
				// Code 0 means success. Any other code only shows the server's message, and the
				// flow stops there.
				if (packlist.getCode() == 0) {
					tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
					title_id = Bid;
					tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
					// Stores the current index through SharepUtils.
					SharepUtils.setEvaluation_Num(Evaluation_3_Activity.this, Cpostion);
					tv_evaluation_3_title_1.setText(packlist.getData().getTi_1_text());
					tv_evaluation_3_title_2.setText(packlist.getData().getTi_2_text());
					tv_evaluation_3_content.setText(packlist.getData().getContext_text());
					tv_evaluation_3_content.setVisibility(View.GONE);
					context_audio = packlist.getData().getContext_audio();
					t1_context_audio = packlist.getData().getTi_1_audio();
					t2_context_audio = packlist.getData().getTi_2_audio();
					// Both answer lists are rebuilt from the up to three non-empty right-answer
					// texts. A sub-question with no such text leaves its list empty.
					if (listText_1 != null) {
						listText_1.clear();
					}
					if (listText_2 != null) {
						listText_2.clear();
					}
					listText_1 = new ArrayList<>();
					listText_2 = new ArrayList<>();
					if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text1())) {
						listText_1.add(packlist.getData().getTi_1_right_text1());
					}
					if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text2())) {
						listText_1.add(packlist.getData().getTi_1_right_text2());
					}
					if (StringUtils.isNotEmptypro(packlist.getData().getTi_1_right_text3())) {
						listText_1.add(packlist.getData().getTi_1_right_text3());
					}
					if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text1())) {
						listText_2.add(packlist.getData().getTi_2_right_text1());
					}
					if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text2())) {
						listText_2.add(packlist.getData().getTi_2_right_text2());
					}
					if (StringUtils.isNotEmptypro(packlist.getData().getTi_2_right_text3())) {
						listText_2.add(packlist.getData().getTi_2_right_text3());
					}

					tv_evaluation_footer_content.setText("听力原文：" + packlist.getData().getContext_text());
					tv_evaluation_footer_content.setVisibility(View.INVISIBLE);
					// Only a login state of "999" goes on to the usage check, which starts the
					// exercise. Otherwise the controls are hidden, and is_refresh makes onRestart
					// reload after the login screen.
					if (SharepUtils.isLogin2(Evaluation_3_Activity.this).equals("999")) {
						is_refresh = false;
						tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
						getUserIntegral();
					} else {
						is_refresh = true;
						Util.IsLogin(Evaluation_3_Activity.this);
						tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
						tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
						tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
						iv_evaluation_status_4.setVisibility(View.INVISIBLE);

					}
				} else {
					ToastUtil.showShort(Evaluation_3_Activity.this, packlist.getMsg());
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("听后回答");
		MobclickAgent.onResume(this);
		// Resumes mStep with a one-second argument, so its pending steps are released again after
		// the pause.
		mStep.resume(1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("听后回答");
		MobclickAgent.onPause(this);
		mStep.pause();
		// An interrupted recording is stopped, and is_refresh is set so that onRestart reloads and
		// restarts the question instead of resuming it.
		if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
			audioRecorder.stopRecord();
			is_refresh = true;
		}
		if (mIse != null && mIse.isEvaluating()) {
			mIse.stopEvaluating();
		}

		// likai marks that playback was interrupted, so onRestart can restart the timer and the
		// media where they stopped.
		if (MediaManager.isplaying()) {
			MediaManager.pause();
			zanting = true;
			likai = true;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// During the reading countdown the pause is left to the user: the play icon is shown and
		// the status button resumes the countdown.
		if (timetype == 2) {
			zanting = true;
			iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
		}
		DialogWhiteUtils.closeDialog(mDialog);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (is_refresh) {
			getList();
			is_refresh = false;
		} else if (likai) {
			timeUtils(timetype);
			MediaManager.start();
			likai = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mStep.cancel();
		MediaManager.pause();
		MediaManager.release();
		DialogWhiteUtils.closeDialog(mDialog);
		if (null != mIse) {
			mIse.destroy();
			mIse = null;

		}
		// Removes any sticky event, then unregisters the activity from EventBus.
		EventBus.getDefault().removeStickyEvent(this);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_evaluation_again:
				// The again button reloads the same index, which resets all scores and restarts
				// the question from the instructions.
				nexTTitle(Cpostion);
				sl_ealuation_3.scrollTo(0, 0);
				break;
			case R.id.iv_evaluation_last:
				if (Cpostion < 1) {
					ToastUtil.showShort(Evaluation_3_Activity.this, "已经是第一题了");
				} else {
					Cpostion = Cpostion - 1;
					nexTTitle(Cpostion);
					sl_ealuation_3.scrollTo(0, 0);
				}
				break;
			case R.id.iv_evaluation_next:
				// Blocks moving past the last id. For example, with 5 ids Cpostion stops at 4.
				if (Cpostion >= stringList.size() - 1) {
					ToastUtil.showShort(Evaluation_3_Activity.this, "已经是最后一题了");
				} else {
					Cpostion = Cpostion + 1;
					nexTTitle(Cpostion);
					sl_ealuation_3.scrollTo(0, 0);
				}
				break;
			case R.id.tv_ealuation_top_center_title:
				if (SharepUtils.isLogin2(Evaluation_3_Activity.this).equals("999")) {
					// The purchase screen opens only while is_buy is set. tanchuang is raised so
					// that the pay dialog can show again after returning.
					if (is_buy) {
						tanchuang = true;
						Intent intent = new Intent(Evaluation_3_Activity.this, CepingChengvipListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("integral", integral);
						bundle.putBoolean("is_buy", is_buy);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					HttpUtils.AgainLogin();
				}
				break;
			case R.id.iv_evaluation_status_4:
				// During a recording countdown (6 or 9) the button ends the recording early and
				// scores it at once, exactly as when the countdown runs out.
				if (timetype == 6 || timetype == 9) {
					if (mIse.isEvaluating()) {
						mIse.stopEvaluating();
					}
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					audioRecorder.stopRecord();
					if (timetype == 6) {
						// is_pingce is set before scoring starts. The listener then resets it
						// while it still has further texts to evaluate.
						is_pingce = true;
						Evaluation_score(listText_1.get(0), sort);
					} else {
						// Scored at once, as when the countdown ends (a wait on timer 12 would be
						// replaced by tiShiZanTing2's timer and never score).
						sort = 2;
						Evaluation_score(listText_2.get(0), sort);
					}

					iv_evaluation_status_4.setVisibility(View.INVISIBLE);
					iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
					if (timetype == 6) {
						tiShiZanTing1();
					} else if (timetype == 9) {
						tiShiZanTing2();
					}
				} else if (timetype == 2) {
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
				} else {
					// In any other stage the button toggles the media playback and its progress
					// timer together.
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
				break;
			case R.id.li_ealuation_top_dao:
				// The popup opens only after the id list has loaded and when Util.isClickAllowed
				// returns true. Dismissing it restores the arrow icon and the window alpha.
				if (Util.isClickAllowed() && stringList != null) {
					iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
					mPopwindow = new EvaluationPopWindow(this, stringList.size());
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						mPopwindow.showAsDropDown(view);
					} else {
						mPopwindow.showAsDropDown(view, 0, 0);
					}
					mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						// 在dismiss中恢复透明度
						@Override
						public void onDismiss() {
							iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
							mPopwindow.backgroundAlpha(Evaluation_3_Activity.this, 1f);
						}
					});
				} else {
					return;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Must run before every startEvaluating. Setting the audio source to -1 makes the evaluator
	 * take its audio from writeAudio calls instead of recording it itself, with VAD off and no
	 * speech timeout.
	 */
	private void setParams() {
		// 设置评测语言
		language = "en_us";
		result_level = "complete";
		mIse.setParameter("language", language);
		// 需要评测的类型
		mIse.setParameter("category", category);
		mIse.setParameter("text_encoding", "utf-8");
		// 检测模式下是否开启VAD
		mIse.setParameter("vad_enable", "0");
		// 检测模式下录音的最长时间
		mIse.setParameter("speech_timeout", "-1");
		// 评测结果的详细程度
		mIse.setParameter("result_level", result_level);
		mIse.setParameter("plev", "0");
		mIse.setParameter("audio_source", "-1");
	}

	/**
	 * Fetches the question ids for the grade, edition, ceci, unit and type from the extras, then
	 * loads the question at Cpostion.
	 */
	public void getList() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", SharepUtils.getUserUSER_ID(this));
		params.put("key", SharepUtils.getUserUSER_KEY(this));
		params.put("grade",grade);
		params.put("edition",edition);
		params.put("ceci",ceci);
		params.put("unit", unit);
		params.put("type", type);
		Map<String, String> headers = new HashMap<>();
		headers.put("APP-Key", "APP-Secret");
		headers.put("APP-Secret", "APP-Secret");
		String url = NetConfig.JKCOMMON_TITOPLIST;
		OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showShort(Evaluation_3_Activity.this, "网络连接失败,请稍后再试");
			}

			@Override
			public void onResponse(String response, int id) {
				Gson gson = new Gson();
				EvaluationType packlist = gson.fromJson(response, EvaluationType.class);
				if (packlist.getCode() == 0) {
					stringList = new ArrayList<>();
					stringList = packlist.getData();
					// Uses the kept Cpostion, so a reload from onRestart returns to the same
					// question.
					title_id = stringList.get(Cpostion);
					SharepUtils.setEvaluation_Num(Evaluation_3_Activity.this, Cpostion);
					totalList = packlist.getData().size();
					tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
					listenAnswerInfo(title_id);
				} else {
					ToastUtil.showShort(Evaluation_3_Activity.this, packlist.getMsg());
				}
			}
		});
	}

	/**
	 * 获取用户剩余回答次数
	 */
	public void getUserIntegral() {
		// Reads the user's remaining usage. A time-based package (expire_time greater than 0)
		// shows days left and starts the exercise. Otherwise the count is shown, and it either
		// starts the exercise or asks for a purchase.
		Map<String, String> params = new HashMap<>();
		params.put("uid", SharepUtils.getUserUSER_ID(this));
		params.put("key", SharepUtils.getUserUSER_KEY(this));
		Map<String, String> headers = new HashMap<>();
		headers.put("APP-Key", "APP-Secret222");
		headers.put("APP-Secret", "APP-Secret111");
		String url = NetConfig.SPOKENTEST_RESIDUALTIMES;
		OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showShort(Evaluation_3_Activity.this, "网络连接失败,请稍后再试");
			}

			@Override
			public void onResponse(String response, int id) {
				LogU.Le("getUserIntegral", "" + response);
				IntegralBean packlist = null;
				Gson gson = new Gson();
				packlist = gson.fromJson(response, IntegralBean.class);
				int code = packlist.getCode();
				LogU.Le("getUserIntegral", "AAA" + code);
				// 2000 is success, and 2099 sends the user to log in again. Any other code changes
				// nothing.
				if (code == 2000) {
					vnum = packlist.getData().getV();
					if (packlist.getData().getExpire_time() <= 0) {
						tv_ealuation_top_center_title.setText(packlist.getData().getCur_count() + "次");
						String num = packlist.getData().getCur_count();
						integral = packlist.getData().getIntegral();
						int integralNum;
						try {
							// A count that is not a number is treated as 0, which leads to the
							// purchase prompt.
							integralNum = Integer.parseInt(num);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							integralNum = 0;
						}
						if (integralNum <= 0) {
							tv_ealuation_top_center_title.setText("购买评测包");
							tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
							tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
							iv_evaluation_status_4.setVisibility(View.INVISIBLE);
							is_buy = true;
							showPayDialog();
						} else {
							// Only this path and the time-package path below start the exercise,
							// through checkPermission.
							checkPermission();
							is_buy = false;
						}
					} else {
						is_buy = false;
						tv_ealuation_top_center_title.setText(packlist.getData().getExpire_time() + "天");
						checkPermission();
					}
				} else if (code == 2099) {
					HttpUtils.AgainLogin();
				}
			}
		});
	}

	/**
	 * Records one use after a sub-question's first final result. It updates the shown count or
	 * days from the response, but never starts the flow or shows the pay dialog.
	 */
	public void Buyspokentest() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", SharepUtils.getUserUSER_ID(this));
		params.put("key", SharepUtils.getUserUSER_KEY(this));
		// Sends back the "v" value from the latest usage response, and the response then replaces
		// it.
		params.put("v", vnum);
		Map<String, String> headers = new HashMap<>();
		headers.put("APP-Key", "APP-Secret");
		String url = NetConfig.KouJiFen;
		OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showShort(Evaluation_3_Activity.this, "网络连接失败,请稍后再试");
			}

			@Override
			public void onResponse(String response, int id) {
				IntegralBean packlist = null;
				Gson gson = new Gson();
				packlist = gson.fromJson(response, IntegralBean.class);
				int code = packlist.getCode();
				packlist.getMsg();
				if (code == 2000) {
					vnum = packlist.getData().getV();
					if (packlist.getData().getExpire_time() <= 0) {
						tv_ealuation_top_center_title.setText(packlist.getData().getCur_count() + "次");
						String num = packlist.getData().getCur_count();
						int count;
						try {
							count = Integer.parseInt(num);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							count = 0;
						}
						if (count <= 0) {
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
						tv_ealuation_top_center_title.setText(packlist.getData().getExpire_time() + "天");
					}
				} else if (code == 2099) {
					HttpUtils.AgainLogin();
				}
			}
		});
	}

	/**
	 * Content "0" means a popup pick, and getSendState holds the picked index. The question
	 * reloads only when its id differs from the one shown.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void MessageEventBus(MessageInfo message) {
		if ("0".equals(message.getContent())) {
			String id = stringList.get(message.getSendState());

			if (!title_id.equals(id)) {
				Cpostion = message.getSendState();
				nexTTitle(Cpostion);
				sl_ealuation_3.scrollTo(0, 0);
			}
		}
	}

	/**
	 * Stops everything tied to the current question before loading the next one: pending steps,
	 * the timer, a pending results message, an active recording and the media. This keeps nothing
	 * from the old question firing on the new one.
	 */
	private void nexTTitle(int Cpostion) {
		mStep.cancel();
		score1 = 0;
		score2 = 0;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mHandler2.removeMessages(1);
		if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
			audioRecorder.stopRecord();
		}
		MediaManager.release();
		listenAnswerInfo(stringList.get(Cpostion));
	}

	/**
	 * Scores one answer text against the saved recording of sub-question sort. Results arrive in
	 * mEvaluatorListener, which chains to the next text.
	 */
	private void Evaluation_score(final String evaText, final int sort) {
		setParams();
		String evaString;
		// The evaluator takes the reference text after a "[content]" line.
		evaString = "[content]" + "\n" + evaText;
		LogU.Le(TAG, "text=" + evaString);
		int ret = mIse.startEvaluating(evaString, null, mEvaluatorListener);
		// A non-zero return starts nothing, so no result arrives and the chain of texts stops
		// here.
		if (ret != 0) {
			ToastUtil.showShort(Evaluation_3_Activity.this, "识别失败,错误码：" + ret);
		} else {
			// Reads the wav named from "tinghouhuida" plus sort, the same base name given to
			// createDefaultAudio. When the file cannot be read, nothing is written and the
			// evaluation is not stopped here.
			byte[] audioData = FucUtil.readAudioMp3File(Evaluation_3_Activity.this, Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/" + "tinghouhuida" + sort + ".wav");
			LogU.Le(TAG, Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/" + "tinghouhuida" + sort + ".wav");
			if (null != audioData) {
				try {
					new Thread();
					// Sleeps the calling thread for 200 ms before the audio is written.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					LogU.Le(TAG, "InterruptedException :" + e);
				}
				// The whole recording is written in one call, and stopEvaluating then ends the
				// input so that a final result can be produced.
				mIse.writeAudio(audioData, 0, audioData.length);
				mIse.stopEvaluating();
			}
		}
	}

	/**
	 * Handles the evaluator's results for both sub-questions. The sort field picks which score set
	 * is updated, and each result or error starts the evaluation of the next accepted text.
	 */
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			// Only the final result is parsed. Partial results are ignored.
			if (isLast) {
				StringBuilder xmlResult = new StringBuilder();
				xmlResult.append(result.getResultString());
				if (!TextUtils.isEmpty(xmlResult)) {
					XmlResultParser resultParser = new XmlResultParser();
					Result resultxml = resultParser.parse(xmlResult.toString(), false);

					// This reads the field sort, not the parameter of Evaluation_score, so the
					// field must still hold the sub-question being scored.
					if (sort == 1) {
						if (buy_1) {
							Buyspokentest();
							buy_1 = false;
						}
						// The best result is kept only when it beats the current best and is
						// positive. For example, scores of 40, 65 and 50 leave score1 at 65 and
						// max1 at 1.
						if (Utils.SentenceScore(resultxml.toString()) > score1) {
							if (Utils.SentenceScore(resultxml.toString()) > 0) {
								max1 = num_1;
								score1 = Utils.SentenceScore(resultxml.toString());
								String text1 = resultxml.toString();
								// Keeps the text from the word-score label onward, with that label
								// renamed, for display by jieShuQuanbu.
								String text2 = text1.substring(text1.indexOf("单词评分："), text1.length()).replace("单词评分", "单词得分");
								text_score_1 = text2;
							}
						}
						// Moves on to the next accepted text. After the last one, is_pingce marks
						// sub-question 1 as fully scored.
						num_1 = num_1 + 1;
						if (num_1 < listText_1.size()) {
							is_pingce = false;
							Evaluation_score(listText_1.get(num_1), sort);
						} else {
							is_pingce = true;
						}
					} else {
						// A result for sub-question 2 cancels any running timer, including the
						// stop cue's ticker.
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}

						if (buy_2) {
							Buyspokentest();
							buy_2 = false;
						}

						if (Utils.SentenceScore(resultxml.toString()) > score2) {
							if (Utils.SentenceScore(resultxml.toString()) > 0) {
								max2 = num_2;
								score2 = Utils.SentenceScore(resultxml.toString());
								// For sub-question 2 only the part before the first '*' is used to
								// build the word-score detail.
								String[] r = resultxml.toString().split("\\*");
								String text1 = r[0];
								String text2 = text1.substring(text1.indexOf("单词评分："), text1.length()).replace("单词评分", "单词得分");
								text_score_2 = text2;
							}
						}
						num_2 = num_2 + 1;
						if (num_2 < listText_2.size()) {
							Evaluation_score(listText_2.get(num_2), sort);
							is_pingce = false;
						} else {
							is_pingce = true;
						}
					}
				}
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
		public void onVolumeChanged(int volume, byte[] data) {
			Log.e(TAG, "返回音频数据：" + data.length);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onError(SpeechError error) {
			if (sort == 1) {
				num_1 = num_1 + 1;
				if (num_1 < listText_1.size()) {
					is_pingce = false;
					Evaluation_score(listText_1.get(num_1), sort);
				} else {
					is_pingce = true;
				}
			} else {
				num_2 = num_2 + 1;
				if (num_2 < listText_2.size()) {
					is_pingce = false;
					Evaluation_score(listText_2.get(num_2), sort);
				} else {
					is_pingce = true;
				}
			}
		}
	};

	/**
	 * 动态授权
	 */
	public void checkPermission() {
		// Asks for storage and recording access. Once granted, the exercise starts from the
		// instructions.
		AndPermission.with(this).runtime().permission (
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.RECORD_AUDIO"
		).onGranted(new Action<List<String>>() {
			@Override
			public void onAction(List<String> permissions) {
				// 申请权限成功
				DialogWhiteUtils.closeDialog(mDialog);
				tiMuShuoMing();

			}
		}).onDenied(new Action<List<String>>() {
			@Override
			public void onAction(List<String> permissions) {
				// 申请权限失败
				DialogWhiteUtils.closeDialog(mDialog);
				Toast.makeText(Evaluation_3_Activity.this, "存储权限申请失败！", Toast.LENGTH_SHORT).show();

				// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
				if (AndPermission.hasAlwaysDeniedPermission(Evaluation_3_Activity.this, permissions)) {
					showSettingDialog(permissions);
				}
			}
		}).start();

	}

	/**
	 * 提示用户申请权限。
	 */
	private void showSettingDialog(List<String> permissions) {
		// Shows a confirm and cancel dialog. Confirm opens the app's permission settings through
		// setPermission.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setContentView(R.layout.payactivity_rechargealert)
				.setText(R.id.buyactivity_sure, "确定")
				.setText(R.id.buyactivity_cancel, "取消")
				.setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
				.show();
		dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果用户同意去设置：
				setPermission();
				dialog.dismiss();
			}
		});
		dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果用户不同意去设置：
				dialog.dismiss();
			}
		});
	}


	/**
	 * 设置权限。
	 */
	private void setPermission() {
		// Opens the permission settings under REQUEST_CODE_SETTING, which onActivityResult
		// matches.
		AndPermission.with(this)
				.runtime()
				.setting()
				.start(REQUEST_CODE_SETTING);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests other than REQUEST_CODE_SETTING are ignored here.
		if (requestCode == REQUEST_CODE_SETTING) {
			checkPermission();
		}
	}

	public void showPayDialog() {
		// Shown at most once until the top title is clicked again, because the buy button clears
		// tanchuang.
		if (!tanchuang) {
			return;
		}
		final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(Evaluation_3_Activity.this)
				.create();
		myDialog.show();
		myDialog.getWindow().setContentView(
				R.layout.payactivity_rechargealert);
		myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		TextView textView = (TextView) myDialog.getWindow().findViewById(
				R.id.buyactivity_sure_aler_tv1);

		TextView confirBtn = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);

		TextView cancleBtn = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
		confirBtn.setText("购买");
		textView.setText("请购买评测包");
		confirBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Evaluation_3_Activity.this, CepingChengvipListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("integral", integral);
				bundle.putBoolean("is_buy", is_buy);
				intent.putExtras(bundle);
				startActivity(intent);
				// is_refresh makes onRestart reload the question, which rechecks the usage after a
				// purchase.
				is_refresh = true;
				tanchuang = false;
				myDialog.dismiss();
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}

}
