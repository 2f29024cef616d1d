/*
 * Runs a read-aloud practice screen: the user steps through pages of items parsed from a JSON
 * intent extra, holds a button to record, and a speech evaluator scores each recording into a
 * chat-style list. MessageInfo events posted on the EventBus carry a code in getIsCeping that
 * drives the recording states; the evaluator listener parses the result, uploads the audio and may
 * request an explanation. The explanation's audio files are downloaded one by one into pub_path
 * and played as a playlist through mediaPlayer, whose completion listener advances to the next
 * clip, while mediaPlayer2 plays single clips from a path or URL. Server calls track remaining
 * attempts, deduct attempts and fetch scores. Buttons are disabled during recording and playback,
 * and recove re-enables them.
 */
package com.jalririo.yingyudiandu.iflytek;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.vodplayerview.playlist.vod.core.Base64Coder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tencent.smtt.sdk.WebStorage;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.IntegralBean;
import com.jalririo.yingyudiandu.iflytek.adapter.ChatAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.CepingUser;
import com.jalririo.yingyudiandu.iflytek.bean.DianduData;
import com.jalririo.yingyudiandu.iflytek.bean.DianduJiuyinBean;
import com.jalririo.yingyudiandu.iflytek.bean.JiuYinBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.bean.UploadBean;
import com.jalririo.yingyudiandu.iflytek.ui.CepingRankActivity;
import com.jalririo.yingyudiandu.iflytek.ui.CepingvipListActivity;
import com.jalririo.yingyudiandu.iflytek.util.PopupWindowFactory;
import com.jalririo.yingyudiandu.iflytek.util.Utils;
import com.jalririo.yingyudiandu.iflytek.widget.EmotionInputDetector;
import com.jalririo.yingyudiandu.iflytek.xml.Result;
import com.jalririo.yingyudiandu.iflytek.xml.XmlResultParser;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.utils.ConnectNet;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.OssUtils;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.FileCallBack;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IfiytekMainActivity extends BaseActivity {

    /**
     * Used as the log tag in the score upload and download callbacks.
     */
    private static String TAG = IfiytekMainActivity.class.getSimpleName();

    @BindView(R.id.tv_ceping_en)
    TextView tv_ceping_en;
    @BindView(R.id.iv_ceping_for)
    ImageView ivCepingFor;
    @BindView(R.id.iv_ceping_next)
    ImageView ivCepingNext;
    @BindView(R.id.li_explain)
    LinearLayout liExplain;
    @BindView(R.id.li_integral)
    LinearLayout liIntegral;
    @BindView(R.id.li_rank)
    LinearLayout liRank;
    @BindView(R.id.tv_page)
    TextView tv_page;
    @BindView(R.id.tv_ceping_open)
    TextView emotionVoice;
    @BindView(R.id.chat_list)
    EasyRecyclerView chatList;
    @BindView(R.id.close_ceping)
    Button closePingce;
    @BindView(R.id.iv_integral_buy)
    ImageView iv_integral_buy;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_ceping_ch)
    TextView tv_ceping_ch;
    @BindView(R.id.re_ceping_diandu)
    Button reCepingDiandu;
    /**
     * Created in onCreate and destroyed and nulled in onDestroy; MessageEventBus returns early
     * while it is null, so no event touches a destroyed evaluator.
     */
    private SpeechEvaluator mIse;
    private EmotionInputDetector mDetector;
    private PopupWindowFactory mVoicePop;
    private TextView mTextView;
    private ImageView mImageView;
    private TextView mPopVoiceText;
    private String mLastResult;
    // Hides the recording popup shortly after it is shown
    CountDownTimer timer = new CountDownTimer(1000, 200) {
        // Each 200 ms tick hides the elapsed-time label. The "1" and "11" event branches cancel
        // and null this timer, and the "9" branch recreates it with the same schedule before
        // starting it.
        @Override
        public void onTick(long millisUntilFinished) {
            mTextView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFinish() {
            mVoicePop.dismiss();
        }
    };
    /**
     * mTimer drives the delayed purchase hint in timeUtils, mJiuYinTimer is the 8 second
     * explanation timeout, and timer1 re-enables the page arrows one second after recove.
     */
    private Timer mTimer;
    private TimerTask mTimerTask, mJiuYinTimerTask;
    private Timer mJiuYinTimer;
    private Timer timer1;
    private TimerTask timerTask1;

    /**
     * Taken from the UserScore response for the current item; onResult asks for an explanation
     * only when this value is non-null and not "1".
     */
    private String is_jiuyin;
    /**
     * startTime is set when recording starts; onVolumeChanged keeps time as now minus startTime,
     * and startCeping stores it as the voice length of the user's message.
     */
    private long startTime, endTime, time;
    private String mCurrentspoken_id;
    /**
     * Static icon restored on a student voice item when its playback ends; set in initdata.
     */
    int rightres = 0;

    /**
     * Kept in step with chatAdapter: every add or remove in this class is applied to both, so an
     * index into this list is also the adapter position passed to notifyItemChanged.
     */
    private List<MessageInfo> messageInfos;
    private ChatAdapter chatAdapter;
    private String ceping_text;
    private String language = "en_us";
    /**
     * Chosen from the item's spoken type when recording starts; it also selects how onResult
     * splits the result text and which main explanation audio is downloaded and played.
     */
    private String category = "read_word";

    private Unbinder unbinder;
    /**
     * Root folder on external storage. Recordings go to msc/ise<num>.wav and explanation audio
     * goes to a subfolder named by mCurrentspoken_id. onCreate deletes the whole tree.
     */
    private String pub_path;
    /**
     * True when the server reports no attempts left; it is passed to CepingvipListActivity.
     */
    private Boolean is_buy = false;
    /**
     * vnum comes from the server and is sent back in Buyspokentest; integral is forwarded to
     * CepingvipListActivity.
     */
    private String vnum, integral = "0";
    /**
     * num counts recordings on the current page and names each recording file; update resets it to
     * 0. mCurrentPosition is the index into jiuyinList of the clip now playing.
     */
    private int num = 0, mCurrentPosition = 0;
    /**
     * score is the latest result, and the upload and explanation calls send it. selfscore holds
     * the server's stored score for the item.
     */
    private int score = 0, selfscore = 0;

    /**
     * Set when the server reports a positive expire_time; a 2003 reply from Buyspokentest uses it
     * to decide whether to refresh the counts.
     */
    private boolean is_huiyuan = false;
    /**
     * onEndOfSpeech sets this to false after it has already called startCeping, so the button
     * release that follows only restores the controls and sets it back to true.
     */
    private boolean is_stop = true;
    private ImageView animView;
    /**
     * 0 means nothing is playing, 1 a teacher item and 2 a student item; setanimView reads it to
     * know which animation to reset.
     */
    int iswhodu = 0;
    int animationRes = 0;
    AnimationDrawable animationDrawable = null;
    /**
     * Static switch checked before requesting an explanation; onCreate and onDestroy set it back
     * to true.
     */
    public static Boolean isOpenExplain = true;
    /**
     * Set to true when an explanation download fails or times out. While true, GetXfExplain reuses
     * the existing chat entry instead of adding one, and playExplainData refuses to play.
     */
    public static Boolean isRetry = false;

    /**
     * Index into resultData; the previous and next arrows wrap around at both ends.
     */
    private int currentPage = 0;
    private MediaPlayer mediaPlayer, mediaPlayer2;
    private boolean preparing2;//mediaPlayer2 is loading a network clip
    private LinearLayoutManager layoutManager;

    /**
     * Download queue of explanation URLs built in GetXfExplain and walked by downloadFile.
     */
    private List<String> list;
    /**
     * Playlist for playExplain. Type 1 entries are asset file names and type 2 entries are URLs
     * whose last path segment names a downloaded file.
     */
    private List<JiuYinBean> jiuyinList;
    private Boolean is_login = true;
    /**
     * Chat position of the explanation entry now marked as playing, so that setanimView can clear
     * its flag.
     */
    private int pos_temp = 0;
    private Boolean isneed_jiuyin = false;
    /**
     * Pages parsed from the "dianduData" extra in initdata; update and most handlers index it with
     * currentPage.
     */
    private LinkedList<DianduData> resultData;
    private String dianduData;

    private Result result1 = null;
    private List<DianduJiuyinBean.DataBean.ListBean> itemList;
    /**
     * Last explanation payload. It is stored on the chat entry so that a click or a retry can
     * replay it.
     */
    private DianduJiuyinBean.DataBean DiandujiuyinData;
    private String result_level;
    private String prompt;
    private OSS oss;




    /**
     * Returns true only when the path is an existing regular file and deleting it succeeds; a
     * directory or a missing path gives false. The download error handler uses it to drop a
     * partial file.
     */
    public boolean deleteFile(File file) {
        File[] files = file.listFiles();
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    // Deletes a directory together with all files and subdirectories in it
    public static void deleteDirWihtFile(File dir) {
        // Depth-first: the contents go first and the directory last, because File.delete fails on
        // a non-empty directory. A null, missing or non-directory argument is ignored.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWihtFile(file);
        }
        dir.delete();
    }

    /**
     * Null or empty input returns null. Otherwise the bytes are Base64 encoded with Base64Coder's
     * flag 2. In onResult even an empty upload list serializes to "[]", two bytes, so the result
     * there is never null.
     */
    public static String newStringByBase64(byte[] byteArray) throws UnsupportedEncodingException {
        String str = null;
        if (byteArray == null || byteArray.length == 0) {
            return str;
        }
        str = new String(Base64Coder.encode(byteArray, 2));
        return str;
    }




    /**
     * Order matters here. Views are bound before the buttons are disabled, and getUserIntegral's
     * callback calls recove to enable them again. initWidget creates chatAdapter before initdata
     * calls update, which uses it. oss is created last and used only later, by updateOss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifiytek_main);

        isOpenExplain = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("dianduData")) {
                dianduData = bundle.getString("dianduData");
            }
        }

        unbinder = ButterKnife.bind(this);
        // Recording and the explanation switch stay disabled until the first counts response or
        // error reaches recove.
        reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_on);
        reCepingDiandu.setEnabled(false);
        closePingce.setBackgroundResource(R.drawable.corners_edit);
        closePingce.setEnabled(false);

        getUserIntegral();

        View mVoiceView = View.inflate(this, R.layout.layout_microphone, null);
        mVoicePop = new PopupWindowFactory(this, mVoiceView);
        mImageView = (ImageView) mVoiceView.findViewById(R.id.iv_recording_icon);
        mTextView = (TextView) mVoiceView.findViewById(R.id.tv_recording_time);
        mPopVoiceText = (TextView) mVoiceView.findViewById(R.id.tv_recording_text);

        pub_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisuxuetang/jiuyin/";
        // Wiping the folder means initFiles in downloadFile only finds files fetched during this
        // screen's lifetime, so the first explanation of each item is downloaded fresh.
        deleteDirWihtFile(new File(pub_path));

        mIse = SpeechEvaluator.createEvaluator(this, minitListener);
        mediaPlayer = new MediaPlayer();
        // Chains the explanation playlist: each finished clip advances mCurrentPosition and plays
        // the next one, and playExplain ends the chain once the index passes the end of
        // jiuyinList.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Play the next explanation clip when the current one finishes
                mCurrentPosition = mCurrentPosition + 1;
                playExplain(mCurrentPosition);
            }
        });
        // Subscribes MessageEventBus; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        messageInfos = new ArrayList<MessageInfo>();
        initWidget();

        // Without the extra no page is loaded and the chat stays empty.
        if (dianduData != null) {
            initdata();
        }
        oss = OssUtils.initOss(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on while visible; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Parses the JSON array into pages and then sets the per-user flag to "1". The "1" event
     * branch does not start the evaluator while that flag is "1"; a counts response with attempts
     * left or an active membership sets it to "0".
     */
    private void initdata() {
        Type type = new TypeToken<LinkedList<DianduData>>() {
        }.getType();
        Gson gson = new Gson();
        resultData = gson.fromJson(dianduData, type);
        SharepUtils.setUserCepingTrue(this, "1");
        rightres = R.drawable.icon_voice_right3;
        update();
    }

    /**
     * Loads the page at currentPage. It stops both players, clears the chat when it has entries,
     * requests the stored score, sizes the text by spoken type (1 gives 20sp, 2 gives 18sp, 3
     * gives 16sp) and shows the page label. For example, currentPage 0 of 5 pages gives "1/5". It
     * then adds the teacher message for source1.
     */
    private void update() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.reset();
            preparing2 = false;
        }
        // Skipped on the first load because the chat is still empty. On later pages num and
        // pos_temp restart from 0 so file names and positions begin again.
        if (messageInfos.size() > 0) {
            messageInfos.clear();
            chatAdapter.clear();
            chatAdapter.notifyDataSetChanged();

            num = 0;
            setanimView();
            pos_temp = 0;
        }
        // Sent before the page is built; its callback later updates is_jiuyin and selfscore for
        // the new item.
        UserScore();

        if (resultData.get(currentPage).getSpoken_type().equals("1")) {
            tv_ceping_ch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv_ceping_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else if (resultData.get(currentPage).getSpoken_type().equals("2")) {
            tv_ceping_ch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_ceping_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (resultData.get(currentPage).getSpoken_type().equals("3")) {
            tv_ceping_ch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_ceping_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        tv_ceping_ch.setText(resultData.get(currentPage).getChinese());
        tv_ceping_en.setText(resultData.get(currentPage).getEnglish());
        tv_page.setText((currentPage + 1) + "/" + resultData.size());

        // The page's teacher entry, with a fixed voice length of 3000, is the only entry after a
        // page change, so it sits at position 0. The click handler and setanimView rely on that
        // position.
        MessageInfo ifiyketOpen = new MessageInfo();
        ifiyketOpen.setFilepath(resultData.get(currentPage).getSource1());
        ifiyketOpen.setVoiceTime(3000);
        ifiyketOpen.setType(1);
        messageInfos.add(ifiyketOpen);
        // addAll is given the whole list, which at this point holds only the new teacher entry.
        chatAdapter.addAll(messageInfos);
    }

    private void initWidget() {
        // The detector is bound to the chat list and both buttons before the adapter exists; the
        // item click listener is attached at the end of this method.
        mDetector = EmotionInputDetector.with(this)
                .bindToContent(chatList)
                .bindToExplainSwitch(closePingce)
                .bindToVoiceText(reCepingDiandu)
                .build();

        chatAdapter = new ChatAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        chatList.setRefreshing(false);
        chatList.setAdapter(chatAdapter);
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Whenever scrolling goes idle or starts dragging, any pending callbacks and
                // messages on the adapter's handler are dropped.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        break;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        chatAdapter.addItemClickListener(itemClickListener);
    }

    /**
     * Plays or stops the voice of a clicked chat item
     */
    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(int position) {
        }

        @Override
        public void onVoiceClick(final ImageView imageView, final int position) {
            // Resets the previous item's animation while iswhodu still describes it, before this
            // click overwrites iswhodu.
            setanimView();
            switch (messageInfos.get(position).getType()) {
                case 1:
                    animationRes = R.drawable.voice_left;
                    iswhodu = 1;
                    LogU.Le("syd_1231111", "\u8001\u5e08\u8bfb");
                    break;
                case 2:
                    animationRes = R.drawable.voice_right;
                    iswhodu = 2;
                    LogU.Le("syd_1231111", "\u5b66\u751f\u8bfb");
                    break;
            }
            animView = imageView;

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopMediaPlayer1();
                stopMediaPlayer2();
            } else if (mediaPlayer2 != null && (mediaPlayer2.isPlaying() || preparing2)) {
                stopMediaPlayer1();
                stopMediaPlayer2();
            } else {
                if (messageInfos.get(position).getType() == 1) {
                    if (ConnectNet.isNetworkReachable(IfiytekMainActivity.this)) {
                        if (messageInfos.get(position).getAudiolist() != null) {
                            mCurrentPosition = 0;
                            playExplainData(messageInfos.get(position).getAudiolist(), position);
                        } else {
                            if (messageInfos.get(position).getFilepath() != null) {
                                animView.setImageResource(animationRes);
                                // The view's drawable is the AnimationDrawable set on the line
                                // above, so the cast holds for this resource.
                                animationDrawable = (AnimationDrawable) imageView.getDrawable();
                                animationDrawable.start();

                                // Marks entry 0 as playing, which is the page's teacher entry
                                // placed by update.
                                messageInfos.get(0).setIs_playing(true);
                                chatAdapter.notifyItemChanged(0);
                                playNetdata(messageInfos.get(position).getFilepath());
                            }
                        }
                    } else {
                        ToastUtil.showShort(IfiytekMainActivity.this, "\u7f51\u7edc\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                    }
                } else if (messageInfos.get(position).getType() == 2) {
                    LogU.Le("syd_1231111", "AAAAAAAA3");
            animView.setImageResource(animationRes);
                    animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    animationDrawable.start();
                    // setDataSource(String) accepts a local file path as well as a URL, so the
                    // student's recording plays through the same mediaPlayer2 path.
                    playNetdata(messageInfos.get(position).getFilepath());
                }


            }

        }

        @Override
        public void onImageClick(View view, int position) {
        }

    };


    // Resets the playing animation of the teacher (1) or student (2) voice item
    private void setanimView() {
        // For teacher playback it clears the playing flag on entry 0 and on pos_temp; for student
        // playback it puts back the static icon and drops the view reference. Resetting iswhodu to
        // 0 makes a second call do nothing.
        if (iswhodu == 1 && messageInfos.size() != 0) {
            messageInfos.get(0).setIs_playing(false);
            messageInfos.get(pos_temp).setIs_playing(false);
            chatAdapter.notifyItemChanged(0);
            chatAdapter.notifyItemChanged(pos_temp);
        } else if (iswhodu == 2) {
            if (animView != null) {
                animView.setImageResource(rightres);
                animView = null;
            }
        }
        iswhodu = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void MessageEventBus(MessageInfo messageInfo) {
        if (mIse == null)
            return;

        if ("1".equals(messageInfo.getIsCeping())) {
            // The popup timer is cancelled and nulled here; the "9" branch rebuilds it when
            // needed.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            mVoicePop.dismiss();

            isRetry = false;
            startTime = System.currentTimeMillis();
            setanimView();
            stopMediaPlayAll();
            ivCepingFor.setEnabled(false);
            ivCepingNext.setEnabled(false);
            liIntegral.setEnabled(false);
            liRank.setEnabled(false);
            tvIntegral.setEnabled(false);
            liExplain.setEnabled(false);

            View rootView = getWindow().getDecorView();
            mVoicePop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            mImageView.setImageResource(R.drawable.record_microphone);
            mPopVoiceText.setText("\u677e\u5f00\u7ed3\u675f");
            mTextView.setText("00:00");
            // Word items get a "[word]" header line before their text; sentences and chapters send
            // the English text as it is. Any other spoken type keeps the category and text of the
            // previous recording.
            if (resultData.get(currentPage).getSpoken_type().equals("1")) {
                category = "read_word";
                ceping_text = "[word]\n" + resultData.get(currentPage).getEnglish();
            } else if (resultData.get(currentPage).getSpoken_type().equals("2")) {
                category = "read_sentence";
                ceping_text = resultData.get(currentPage).getEnglish();
            } else if (resultData.get(currentPage).getSpoken_type().equals("3")) {
                category = "read_chapter";
                ceping_text = resultData.get(currentPage).getEnglish();
            }
            // Incremented before setParams, so each attempt writes a new ise<num>.wav, and
            // startCeping and onResult build the same path from num.
            num++;
            // The evaluator starts only when the login state is "999" and the flag is not "1".
            // Otherwise the button still shows the recording state, but no evaluation runs.
            if (SharepUtils.isLogin2(this).equals("999") && !"1".equals(SharepUtils.getUserCepingTrue(this))) {
                setParams();
                mIse.startEvaluating(ceping_text, null, mEvaluatorListener);
            }

            reCepingDiandu.setBackgroundResource(R.drawable.recording_yellow);
            reCepingDiandu.setText("\u5f55\u97f3\u4e2d...\u677e\u5f00\u7ed3\u675f");

        } else if ("3".equals(messageInfo.getIsCeping())) {
            // When is_stop is true the evaluator is still running, so startCeping stops it and
            // appends the recording. When it is false, onEndOfSpeech already did that and the
            // release only restores the controls.
            if (is_stop) {
                startCeping();

            } else {
                is_stop = true;
                if (mVoicePop != null) {
                    mVoicePop.dismiss();
                }
                recove();
            }


        } else if ("13".equals(messageInfo.getIsCeping())) {
            if (!ConnectNet.isNetworkReachable(this)) {
                LogU.Le("wangkai12.7", "\u7f51\u7edc\u672a\u8fde\u63a5message:" + messageInfos.size());
                // Drop the last (unsent) recording from the list
                chatAdapter.remove(messageInfos.size() - 1);
                int index = messageInfos.size() - 1;
                messageInfos.remove(index);
                chatAdapter.notifyDataSetChanged();
                ToastUtil.showShort(this, "\u7f51\u7edc\u8fde\u63a5\u53d1\u751f\u5f02\u5e38");
                recove();
                chatList.scrollToPosition(chatAdapter.getCount() - 1);
            }
        } else if ("7".equals(messageInfo.getIsCeping())) {
            SharepUtils.getString_info(this, "ifiyket_login");
            mVoicePop.dismiss();

            // Type 2 renders the entry as the user's message with the stored avatar; timeUtils
            // then adds the purchase hint after 500 ms.
            messageInfo.setType(2);
            messageInfo.setHeader(SharepUtils.getAvatar(this));
            messageInfos.add(messageInfo);
            chatAdapter.add(messageInfo);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
            LogU.Le(TAG, "messageInfo.getIsCeping()=AAAA");
            timeUtils();
        } else if ("11".equals(messageInfo.getIsCeping())) {
            isRetry = false;
            LogU.Le("wangkaibegincepingcishu", "\u7ed3\u675f\u64ad\u653e\u52a8\u753b");
            stopMediaPlayAll();
            setanimView();
            reCepingDiandu.setBackgroundResource(R.drawable.recording_yellow);
            reCepingDiandu.setText("\u5f55\u97f3\u4e2d...\u677e\u5f00\u7ed3\u675f");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            mVoicePop.dismiss();
        } else if ("8".equals(messageInfo.getIsCeping())) {
            showIntegralDialog();
            recove();
        } else if ("9".equals(messageInfo.getIsCeping())) {
            mIse.cancel();
            mLastResult = null;
            mPopVoiceText.setText("\u8bf4\u8bdd\u65f6\u95f4\u592a\u77ed");
            mImageView.setImageResource(R.drawable.record_bottom_can);
            mTextView.setVisibility(View.INVISIBLE);

            // The timer is null if the "1" or "11" branch cancelled it, so it is rebuilt with the
            // same one second, 200 ms schedule.
            if (timer == null) {
                timer = new CountDownTimer(1000, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTextView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        mVoicePop.dismiss();
                    }
                };
            }
            timer.start();
            LogU.Le("wangkaiwangluolianjie", "recove3");
            recove();
        } else if ("10".equals(messageInfo.getIsCeping())) {
            String ceping = SharepUtils.getCeping(this);
            mVoicePop.dismiss();

            messageInfo.setType(2);
            messageInfo.setHeader(SharepUtils.getAvatar(this));
            messageInfos.add(messageInfo);
            chatAdapter.add(messageInfo);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
            MessageInfo recevieMsg = new MessageInfo();
            recevieMsg.setContent(ceping);
            recevieMsg.setWord("1");
            recevieMsg.setType(1);
            messageInfos.add(recevieMsg);
            chatAdapter.add(recevieMsg);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
        } else if ("12".equals(messageInfo.getIsCeping())) {

            // A retry is ignored while an explanation timeout is pending or either player is busy,
            // so it cannot start a second download chain.
            if (mJiuYinTimer != null) {
                return;
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return;
            }
            if (mediaPlayer2 != null && (mediaPlayer2.isPlaying() || preparing2)) {
                return;
            }

            // Shows the thinking text on the explanation entry and disables every control until
            // the new request's callbacks call recove.
            messageInfos.get(messageInfo.getPos()).setContent(getString(R.string.iflytek_think));
            chatAdapter.notifyItemChanged(messageInfo.getPos());
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_on);
            reCepingDiandu.setEnabled(false);
            closePingce.setBackgroundResource(R.drawable.corners_edit);
            closePingce.setEnabled(false);
            ivCepingFor.setEnabled(false);
            ivCepingNext.setEnabled(false);
            liIntegral.setEnabled(false);
            liRank.setEnabled(false);
            tvIntegral.setEnabled(false);
            liExplain.setEnabled(false);

            // Retry the explanation request with the data stored on the evaluation message
            MessageInfo message = messageInfos.get(messageInfo.getPos() - 1);
            ivCepingFor.setEnabled(false);
            ivCepingNext.setEnabled(false);
            // In onResult pos was set to the list size plus one before the evaluation result was
            // appended. For example, with 3 entries pos is 4, the result lands at index 3 and the
            // explanation at index 4. So pos - 1 is the result entry holding the score, id, type
            // and Base64 record.
            GetXfExplain(message.getScore(), message.getSpoken_id(), message.getWordtype(), "", message.getResultbase(), messageInfo.getPos());

        }
    }


    /**
     * Called on release and from onEndOfSpeech. stopEvaluating makes the evaluator deliver its
     * result to mEvaluatorListener. The appended user entry points at this attempt's wav file and
     * carries the measured length.
     */
    private void startCeping() {
        mVoicePop.dismiss();
        if (mIse.isEvaluating()) {
            MobclickAgent.onEvent(IfiytekMainActivity.this, "Ifiytek_num");
            mIse.stopEvaluating();
        }
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setHeader(SharepUtils.getAvatar(this));
        messageInfo.setType(2);
        messageInfo.setSendState(5);
        messageInfo.setFilepath(pub_path + "msc/ise" + (num) + ".wav");
        messageInfo.setVoiceTime(time);
        messageInfos.add(messageInfo);
        chatAdapter.add(messageInfo);
        chatList.scrollToPosition(chatAdapter.getCount() - 1);
        messageInfo.setSendState(5);
        chatAdapter.notifyItemChanged(chatAdapter.getCount() - 1);
    }

    // Receives the evaluation result and shows it in the chat
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(evaluatorResult.getResultString());
                if (!TextUtils.isEmpty(builder)) {
                    XmlResultParser resultParser = new XmlResultParser();
                    if ("0".equals(is_jiuyin)) {
                        result1 = resultParser.parse(builder.toString(), false);
                    } else {
                        result1 = resultParser.parse(builder.toString(), false);
                    }
                    MessageInfo messageInfo = new MessageInfo();
                    isneed_jiuyin = false;
                    if ("2".equals(SharepUtils.isLogin2(IfiytekMainActivity.this))) {
                        messageInfo.setContent("\u8bf7\u91cd\u65b0\u767b\u5f55");
                        messageInfo.setWord("1");
                    } else {
                        String[] results = result1.toString().split("\\*");
                        String resultText = results[0];
                        LogU.Le("onResult", "results_1=" + resultText);
                        String wordText;
                        // When the text holds the detection marker, a word result keeps what
                        // follows the first "~", and other results keep what comes before the
                        // marker minus one character.
                        if (resultText.contains("\u7cfb\u7edf\u68c0\u6d4b")) {
                            if ("read_word".equals(category)) {
                                wordText = resultText.substring(resultText.indexOf("~") + 1);
                            } else {
                                wordText = resultText.substring(0, resultText.indexOf("\u7cfb\u7edf\u68c0\u6d4b") - 1);
                            }
                        } else {
                            wordText = resultText;
                        }
                        List<UploadBean> uploadList = new ArrayList<>();
                        String[] words = wordText.split(" ");
                        // Words take token pairs from index 5 in steps of 2, and sentences take
                        // pairs from index 3 in steps of 3. For example, tokens t0 to t8 of a word
                        // give (t5,t6) and (t7,t8).
                        if ("read_word".equals(category) && result1.is_normal_jiuyin) {
                            for (int i = 5; i < words.length; i += 2) {
                                LogU.Le("onResult", "array2_" + i + "=" + words[i]);
                                uploadList.add(new UploadBean(words[i], words[i + 1]));
                            }
                        } else if ("read_sentence".equals(category) && result1.is_normal_jiuyin) {
                            for (int i = 3; i < words.length; i += 3) {
                                LogU.Le("onResult", "array2_" + i + "=" + words[i]);
                                uploadList.add(new UploadBean(words[i], words[i + 1]));
                            }
                        }
                        String json = new Gson().toJson(uploadList);
                        LogU.Le("onResult", "json_res=" + json);
                        String record;
                        try {
                            record = new String(newStringByBase64(json.getBytes()));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            record = "";
                        }
                        try {
                            // Uses the average parsed from the text. If that fails, total_score is
                            // scaled by 20 and floored; for example, 4.5 gives 90.
                            score = Integer.parseInt(Utils.getScoreAverage(resultText));
                        } catch (Exception e) {
                            score = (int) Math.floor(result1.total_score * 20.0F);
                        }
                        messageInfo.setContent(resultText);
                        if (!result1.is_rejected) {
                            String audioPath = pub_path + "msc/ise" + num + ".wav";
                            if ("read_word".equals(category)) {
                                isneed_jiuyin = Utils.getIs_Need_jiuyin(resultText, 1);
                            } else if ("read_sentence".equals(category)) {
                                isneed_jiuyin = Utils.getIs_Need_jiuyin(resultText, 2);
                            }
                            // Index the explanation entry will take: the result entry is appended
                            // at size, so the entry GetXfExplain adds later lands at size + 1.
                            int pos = messageInfos.size() + 1;
                            String spokenId = "" + resultData.get(currentPage).getSpoken_id();
                            if ("read_word".equals(category)) {
                                messageInfo.setWord("2");
                                // The explanation is requested only when correction is needed, the
                                // switch is on, is_jiuyin is non-null and not "1", and the parse
                                // marked the result as usable. The result entry keeps the inputs
                                // so that the "12" retry can resend them.
                                if (isneed_jiuyin && isOpenExplain && !"1".equals(is_jiuyin)
                                        && is_jiuyin != null && result1.is_normal_jiuyin) {
                                    ivCepingFor.setEnabled(false);
                                    ivCepingNext.setEnabled(false);
                                    GetXfExplain(score, spokenId, 1, "", record, pos);
                                    messageInfo.setScore(score);
                                    messageInfo.setSpoken_id(spokenId);
                                    messageInfo.setWordtype(1);
                                    messageInfo.setPos(pos);
                                    messageInfo.setResultbase(record);
                                }
                                // The recording is uploaded whether or not an explanation was
                                // requested. The record travels in updateOss's oss_url parameter.
                                updateOss(audioPath, score, spokenId, "1", record, pos);
                            } else if ("read_sentence".equals(category)) {
                                messageInfo.setWord("3");
                                if (isneed_jiuyin && isOpenExplain && !"1".equals(is_jiuyin)
                                        && is_jiuyin != null && result1.is_normal_jiuyin) {
                                    ivCepingFor.setEnabled(false);
                                    ivCepingNext.setEnabled(false);
                                    GetXfExplain(score, spokenId, 2, "", record, pos);
                                    messageInfo.setScore(score);
                                    messageInfo.setSpoken_id(spokenId);
                                    messageInfo.setWordtype(2);
                                    messageInfo.setResultbase(record);
                                    messageInfo.setPos(pos);
                                }
                                updateOss(audioPath, score, spokenId, "2", record, pos);
                            } else {
                                messageInfo.setWord("1");
                            }
                        }
                        // Each evaluated recording, rejected or not, asks the server to deduct an
                        // attempt.
                        Buyspokentest();
                        MobclickAgent.onEvent(IfiytekMainActivity.this, "Ifiytek_num_success");
                    }
                    messageInfo.setType(1);
                    messageInfos.add(messageInfo);
                    chatAdapter.add(messageInfo);
                    chatList.scrollToPosition(chatAdapter.getCount() - 1);
                    // Controls come back right away when any of these gates fails. Otherwise they
                    // are left to the explanation request and its download or timeout callbacks.
                    if (!isneed_jiuyin || !isOpenExplain || "1".equals(is_jiuyin)
                            || is_jiuyin == null || !result1.is_fenci) {
                        recove();
                    }
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            LogU.Le("wangkaiwangluolianjie", "recove2");
            recove();
            MessageInfo messageInfo = new MessageInfo();
            if ("\u542f\u52a8\u5f55\u97f3\u5931\u8d25".equals(error.getErrorDescription())) {
                messageInfo.setContent("\u8bc4\u6d4b\u9700\u8981\u8bbf\u95ee\u4f60\u7684\u9ea6\u514b\u98ce\uff0c\u8bf7\u5728\u7cfb\u7edf\u7684\u8bbe\u7f6e\u4e2d\u6253\u5f00\u5f55\u97f3\u6743\u9650\u6216\u8005\u5173\u95ed\u5176\u4ed6\u7684\u5360\u7528\u9ea6\u514b\u98ce\u7684\u7a0b\u5e8f\uff01");
            } else {
                messageInfo.setContent(error.getErrorDescription());
            }
            messageInfo.setType(1);
            messageInfos.add(messageInfo);
            chatAdapter.add(messageInfo);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
            MobclickAgent.onEvent(IfiytekMainActivity.this, "Ifiytek_num_fail");
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            startCeping();
            is_stop = false;
        }

        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            endTime = System.currentTimeMillis();
            time = endTime - startTime;
            mTextView.setText(Utils.long2String(time));
            mTextView.setVisibility(View.VISIBLE);
            mImageView.getDrawable().setLevel(volume * 600);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    private void setParams() {

        language = "en_us";

        result_level = "complete";
        mIse.setParameter("sub", "ise");
        mIse.setParameter("ent", "en_vip");
        mIse.setParameter("plev", "0");

        mIse.setParameter("language", language);
        mIse.setParameter("category", category);
        mIse.setParameter("text_encoding", "utf-8");
        // Front and back silence timeouts in milliseconds
        mIse.setParameter("vad_bos", "5000");
        mIse.setParameter("vad_eos", "1800");
        mIse.setParameter("speech_timeout", "-1");
        mIse.setParameter("result_level", result_level);

        mIse.setParameter("audio_format", "wav");
        mIse.setParameter("ise_audio_path", pub_path + "msc/" + "ise" + (num) + ".wav");
    }

    private InitListener minitListener = new InitListener() {

        @Override
        public void onInit(int arg0) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        unbinder.unbind();
        if (null != mIse) {
            mIse.destroy();
            mIse = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        if (mJiuYinTimer != null) {
            LogU.Le("syd_123", "syd_123time2---old=" + mJiuYinTimer.toString());
            mJiuYinTimer.cancel();
            mJiuYinTimer = null;
        }
        stopMediaPlayAll();

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
        }

        isOpenExplain = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(this);
            EventBus.getDefault().unregister(this);
        }

        OkHttpUtils.getInstance().cancelTag(getLocalClassName());
    }


    /**
     * Handles the page arrows, help, ranking, counts and open buttons.
     */
    @OnClick({R.id.iv_ceping_for, R.id.iv_ceping_next, R.id.li_explain, R.id.tv_ceping_open, R.id.li_rank, R.id.li_integral})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_ceping_for:
                stopMediaPlayAll();
                // Wraps around: going back from page 0 goes to the last page, and going forward
                // from the last page goes to page 0.
                if (currentPage > 0) {
                    currentPage--;
                } else {
                    currentPage = resultData.size() - 1;
                }
                // The explanation timeout, the delayed arrow timer and tagged requests for the old
                // page are cancelled before update loads the new one.
                if (mJiuYinTimer != null) {
                    LogU.Le("mJiuYinTimer", "mJiuYinTimer");
                    mJiuYinTimer.cancel();
                    mJiuYinTimer = null;
                }
                if (timer1 != null) {
                    timer1.cancel();
                    timer1 = null;
                }
                OkHttpUtils.getInstance().cancelTag(getLocalClassName());
                update();
                break;
            case R.id.iv_ceping_next:
                stopMediaPlayAll();
                if (currentPage < resultData.size() - 1) {
                    currentPage++;
                } else {
                    currentPage = 0;
                }
                if (mJiuYinTimer != null) {
                    LogU.Le("mJiuYinTimer", "mJiuYinTimer");
                    mJiuYinTimer.cancel();
                    mJiuYinTimer = null;
                }
                if (timer1 != null) {
                    timer1.cancel();
                    timer1 = null;
                }
                OkHttpUtils.getInstance().cancelTag(getLocalClassName());
                update();
                break;
            case R.id.li_explain:
                stopMediaPlayAll();
                setanimView();
                // Help opens a web page in X5WebActivity, gated by SystemUtil.isClickAllowed.
                if (SystemUtil.isClickAllowed()) {
                    Intent intent = new Intent(this, X5WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "\u529f\u80fd\u8bf4\u660e");
                    bundle.putString("URL", "https://h5.app.example/article_link/index.html?id=3");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.li_rank:
                stopMediaPlayAll();
                setanimView();
                // Ranking needs both the click gate and Util.IsLogin, and passes the current
                // item's id and English text.
                if (SystemUtil.isClickAllowed() && Util.IsLogin(this)) {
                    Intent intent = new Intent(this, CepingRankActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("spoken_id", "" + resultData.get(currentPage).getSpoken_id());
                    bundle.putString("spoken_text", "" + resultData.get(currentPage).getEnglish());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.li_integral:
                stopMediaPlayAll();
                setanimView();
                // Login state "999" opens the VIP list with the counts; any other state opens the
                // login screen with isfinish set to "1".
                if (SharepUtils.isLogin2(this).equals("999")) {
                    Intent intent = new Intent(this, CepingvipListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("integral", integral);
                    bundle.putBoolean("is_buy", is_buy);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivityNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("isfinish", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_ceping_open:
                // Three cases: "999" opens the VIP list, "2" shows the other-device login dialog,
                // and any other state shows the not-logged-in dialog.
                if (SharepUtils.isLogin2(this).equals("999")) {
                    Intent intent = new Intent(this, CepingvipListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_buy", is_buy);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (SharepUtils.isLogin2(this).equals("2")) {
                    showLoginDialog();
                } else {
                    showIntegralDialog();
                }
                break;
        }
    }

    /**
     * Fetches the remaining attempts. On 2000 it stores vnum and integral and restores the
     * controls. A non-positive expire_time means count mode, which shows cur_count; a positive one
     * means member mode, which shows the days left. Errors and other codes also restore the
     * controls, and 2099 triggers a new login.
     */
    public void getUserIntegral() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");


        String url = NetConfig.SPOKENTEST_RESIDUALTIMES;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .tag(getLocalClassName())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        recove();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        LogU.Le("response", "" + response);
                        IntegralBean bean = gson.fromJson(response, IntegralBean.class);
                        int code = bean.getCode();
                        LogU.Ld("wangkai12.1", "code:" + code);
                        if (code == 2000) {
                            vnum = bean.getData().getV();
                            integral = bean.getData().getIntegral();
                            LogU.Le("wangkaiwangluolianjie", "recove5");
                            recove();

                            if (bean.getData().getExpire_time() <= 0) {
                                tvIntegral.setText("\u5269\u4f59\u6b21\u6570\uff1a" + bean.getData().getCur_count());
                                iv_integral_buy.setVisibility(View.VISIBLE);

                                String cur_count = bean.getData().getCur_count();
                                // A cur_count that is not a number leaves count at 0. For example,
                                // "abc" is treated as no attempts left.
                                int count = 0;
                                try {
                                    count = Integer.parseInt(cur_count);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                // With none left, the per-user flag is not touched, so the "1" set
                                // in initdata keeps recording blocked. With attempts left, the
                                // flag is set to "0".
                                if (count <= 0) {
                                    tvIntegral.setText("\u8d2d\u4e70\u8bc4\u6d4b\u5305");
                                    iv_integral_buy.setVisibility(View.VISIBLE);

                                    is_buy = true;
                                    SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "1");

                                } else {
                                    is_buy = false;
                                    SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "0");
                                    SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "0");
                                }

                                is_huiyuan = false;
                            } else {
                                is_buy = false;
                                tvIntegral.setText("\u4f1a\u5458\u5269\u4f59\u5929\u6570\uff1a" + bean.getData().getExpire_time());
                                iv_integral_buy.setVisibility(View.VISIBLE);
                                is_huiyuan = true;
                                SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "0");
                                SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "0");
                            }

                        } else if (code == 2099) {
                            LogU.Le("wangkaiwangluolianjie", "recove6");
                            recove();
                            AgainLogin();
                        } else {
                            LogU.Le("wangkaiwangluolianjie", "recove7");
                            recove();
                        }
                    }
                });
    }

    public void AgainLogin() {
        // is_login lets this run once until onRestart sets it back to true, so repeated 2099
        // replies do not start several logins.
        if (is_login) {
            tvIntegral.setText("\u53bb\u767b\u5f55");
            iv_integral_buy.setVisibility(View.INVISIBLE);
            LogU.Le("okhttpurl", "is_login=" + is_login);
            HttpUtils.AgainLogin();
            is_login = false;
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the counts when the user returns from another screen such as purchase or
        // login.
        super.onRestart();
        is_login = true;
        getUserIntegral();
    }

    /**
     * Requests the explanation for a scored recording. On 2000, a first attempt appends a thinking
     * entry with the retry inputs, and a retry reuses the entry at pos. The download list is then
     * built, the 8 second timeout starts and downloadFile(0, pos) begins the chain. A network
     * error during a retry only restarts the timeout.
     */
    public void GetXfExplain(int score, String spoken_id, int type, String oss_url, String record, int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("score", "" + score);
        params.put("spoken_id", spoken_id);
        params.put("type", "" + type);
        params.put("oss_url", oss_url);
        params.put("record", record);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");

        String url = NetConfig.SPOKENTEST_GETEXPLAINXF;
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .headers(headers)
                .tag(getLocalClassName())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isRetry) {
                            timeJiuYinUtils(pos);
                        } else {
                            recove();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        DianduJiuyinBean bean = gson.fromJson(response, DianduJiuyinBean.class);
                        int code = bean.getCode();
                        DiandujiuyinData = bean.getData();
                        DiandujiuyinData = bean.getData();
                        if (code == 2000) {
                            if (!isRetry) {
                                MessageInfo messageInfo = new MessageInfo();
                                messageInfo.setWord("1");
                                messageInfo.setContent(getString(R.string.iflytek_think));
                                messageInfo.setType(1);
                                messageInfo.setScore(score);
                                messageInfo.setWordtype(type);
                                messageInfo.setSpoken_id(spoken_id);
                                messageInfo.setResultbase(record);
                                messageInfo.setPos(pos);
                                chatAdapter.add(messageInfo);
                                chatList.scrollToPosition(chatAdapter.getCount() - 1);
                                messageInfos.add(messageInfo);
                            }
                            // Storing the payload on the entry lets a later click replay it and a
                            // "12" retry resend it.
                            messageInfos.get(pos).setAudiolist(DiandujiuyinData);
                            // Collect all explanation audio urls to download
                            list = new ArrayList<String>();
                            // The main audio goes first: explain_audio for words, audio for
                            // sentences. Each item's audio and explain_audio follow, and empty
                            // URLs are skipped.
                            if ("read_word".equals(category)) {
                                if (StringUtils.isNotEmptypro(bean.getData().getExplain_audio())) {
                                    list.add(bean.getData().getExplain_audio());
                                }
                            } else if ("read_sentence".equals(category)) {
                                if (StringUtils.isNotEmptypro(bean.getData().getAudio())) {
                                    list.add(bean.getData().getAudio());
                                }
                            }

                            itemList = new ArrayList<>();
                            itemList = bean.getData().getList();

                            for (int i = 0; i < itemList.size(); i++) {
                                if (StringUtils.isNotEmptypro(itemList.get(i).getAudio())) {
                                    list.add(itemList.get(i).getAudio());
                                }
                                if (StringUtils.isNotEmptypro(itemList.get(i).getExplain_audio())) {
                                    list.add(itemList.get(i).getExplain_audio());
                                }
                            }

                            iswhodu = 1;
                            timeJiuYinUtils(pos);
                            downloadFile(0, pos);
                        } else if (code == 2099) {
                            recove();
                            AgainLogin();
                        } else {
                            recove();
                        }
                    }
                });
    }



    /**
     * Reports an uploaded recording for the ranking. oss_url carries the object key and record
     * carries the Base64 token record. The reply is only logged.
     */
    public void GetXfExplainRank(int score, final String spoken_id, String type, String oss_url, String record, int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("score", "" + score);
        params.put("spoken_id", spoken_id);
        params.put("type", type);
        params.put("oss_url", oss_url);
        params.put("record", record);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");

        String url = NetConfig.SPOKENTEST_UPLOADRANKLOG;
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .headers(headers)
                .tag(getLocalClassName())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogU.Le("syd_123", "id=" + id + "e=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        GsonResultok bean = gson.fromJson(response, GsonResultok.class);
                        LogU.Le("syd_123", "response=" + response);
                        bean.getCode();
                    }
                });
    }

    /**
     * Deducts one attempt after an evaluation. 2000 refreshes the counts display the same way
     * getUserIntegral does, and 2001 shows the server message. 2002 clears both flags. 2003
     * refreshes the counts for members and otherwise marks the purchase flag and stores the
     * message. 2004 blocks recording and stores the message.
     */
    public void Buyspokentest() {

        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("v", vnum);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        String url = NetConfig.KouJiFen;
        OkHttpUtils
                .get()
                .url(url)
                .headers(headers)
                .params(params)
                .tag(getLocalClassName())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A cancelled call, such as after a page change, is ignored. Any other
                        // failure blocks recording and stores a fixed network message for the "10"
                        // event to show.
                        if (call.isCanceled()) {
                            LogU.Le("aaaa", "\u7528\u6237\u53d6\u6d88\u4e86\u8fd9\u6b21\u8bf7\u6c42");
                        } else {
                            SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "1");
                            SharepUtils.setCeping(IfiytekMainActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                            recove();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IntegralBean bean = gson.fromJson(response, IntegralBean.class);
                        int code = bean.getCode();
                        String msg = bean.getMsg();
                        if (code == 2000) {
                            vnum = bean.getData().getV();

                            if (bean.getData().getExpire_time() <= 0) {
                                tvIntegral.setText("\u5269\u4f59\u6b21\u6570\uff1a" + bean.getData().getCur_count());
                                iv_integral_buy.setVisibility(View.VISIBLE);

                                String cur_count = bean.getData().getCur_count();
                                int count = 0;
                                try {
                                    count = Integer.parseInt(cur_count);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                if (count <= 0) {
                                    tvIntegral.setText("\u8d2d\u4e70\u8bc4\u6d4b\u5305");
                                    iv_integral_buy.setVisibility(View.VISIBLE);

                                    is_buy = true;
                                    SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "1");

                                } else {
                                    is_buy = false;
                                    SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "0");
                                    SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "0");
                                }

                                is_huiyuan = false;
                            } else {
                                is_buy = false;
                                tvIntegral.setText("\u4f1a\u5458\u5269\u4f59\u5929\u6570\uff1a" + bean.getData().getExpire_time());
                                iv_integral_buy.setVisibility(View.VISIBLE);
                                is_huiyuan = true;
                                SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "0");
                                SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "0");
                            }

                        } else if (code == 2001) {
                            ToastUtil.showShort(IfiytekMainActivity.this, bean.getMsg());
                        } else if (code == 2002) {
                            SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "0");
                            SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "0");
                        } else if (code == 2003) {
                            if (is_huiyuan) {
                                getUserIntegral();
                                is_huiyuan = false;
                            } else {
                                SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "1");
                                SharepUtils.setCeping(IfiytekMainActivity.this, msg);
                            }
                        } else if (code == 2004) {
                            SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "1");
                            SharepUtils.setCeping(IfiytekMainActivity.this, msg);
                        } else if (code == 2099) {
                            AgainLogin();
                        }
                    }
                });
    }

    /**
     * Fetches the stored score and is_jiuyin for the current item. An empty page list returns
     * before any request. An out-of-range currentPage falls back to the last item. The id is also
     * kept in mCurrentspoken_id, which names the download folder.
     */
    public void UserScore() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        if (resultData.size() <= 0) {
            return;
        }
        if (currentPage > resultData.size() - 1) {
            params.put("spoken_id", "" + resultData.get(resultData.size() - 1).getSpoken_id());
            mCurrentspoken_id = "" + resultData.get(resultData.size() - 1).getSpoken_id();
        } else {
            params.put("spoken_id", "" + resultData.get(currentPage).getSpoken_id());
            mCurrentspoken_id = "" + resultData.get(currentPage).getSpoken_id();
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");

        String url = NetConfig.JuFenShu;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request blocks recording by setting the flag to "1" and
                        // restores the controls.
                        SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "1");
                        recove();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CepingUser bean = gson.fromJson(response, CepingUser.class);
                        int code = bean.getCode();
                        if (code == 2000) {
                            selfscore = bean.getData().getScore();
                            is_jiuyin = bean.getData().getIs_jiuyin();
                        } else if (code == 2001) {
                            selfscore = 0;
                        } else if (code == 2099) {
                            AgainLogin();
                        }
                    }
                });
    }


    // Restores the buttons after recording or playback; page arrows come back after a short delay
    private void recove() {
        // Puts back the idle look and text of the record button, and enables the explanation
        // switch and the counts, ranking and help views.
        if (reCepingDiandu != null && closePingce != null) {
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_over);
            reCepingDiandu.setEnabled(true);
            reCepingDiandu.setText("\u6309\u4f4f\u8ddf\u8bfb");
            closePingce.setBackgroundResource(R.drawable.corners_edit_ceping_close);
            closePingce.setEnabled(true);

            liIntegral.setEnabled(true);
            liRank.setEnabled(true);
            tvIntegral.setEnabled(true);
            liExplain.setEnabled(true);

            // The arrows come back one second later, and only if they were disabled. Any earlier
            // pending task is cancelled first so that only one is queued. The TimerTask runs on a
            // timer thread, so it posts to the UI thread.
            if (!ivCepingFor.isEnabled() && ivCepingFor != null) {
                if (timer1 != null) {
                    timer1.cancel();
                    timer1 = null;
                }
                timerTask1 = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {      // UI thread
                            @Override
                            public void run() {
                                ivCepingFor.setEnabled(true);
                                ivCepingNext.setEnabled(true);
                            }
                        });
                    }
                };
                timer1 = new Timer();
                timer1.schedule(timerTask1, 1000);
            }
        }
    }


    /**
     * Uploads the recording as a multipart "audio" part named ise.wav along with the current
     * score. On 2000 the uploaded score becomes selfscore. A missing file returns without a
     * request.
     */
    public void UpdateUserScore(File file) {
        if (!file.exists()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("spoken_id", "" + resultData.get(currentPage).getSpoken_id());
        params.put("score", "" + score);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = NetConfig.UpdateFenShu;

        LogU.Le(TAG, "score=" + score);
        OkHttpUtils
                .post()
                .addFile("audio", "ise.wav", file)
                .url(url)
                .params(params)
                .headers(headers)
                .tag(getLocalClassName())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "1");
                        recove();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        GsonResultok bean = gson.fromJson(response, GsonResultok.class);
                        int code = bean.getCode();
                        if (code == 2000) {
                            selfscore = score;
                        } else if (code == 2099) {
                            AgainLogin();
                        } else {
                            Toast.makeText(IfiytekMainActivity.this, "\u4e0a\u4f20\u97f3\u9891\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows prompt in a dialog and colours the first occurrence of each of three two-character
     * markers, green, red and yellow, with a span exactly two characters long.
     */
    public void showUpdateDialog() {
        AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_alert);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        int green = prompt.indexOf("\u7eff\u8272");
        int red = prompt.indexOf("\u7ea2\u8272");
        int yellow = prompt.indexOf("\u9ec4\u8272");
        SpannableStringBuilder style = new SpannableStringBuilder(prompt);
        if (green != -1) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#a1e85a")), green, green + 2
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (red != -1) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1800")), red, red + 2
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (yellow != -1) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb400")), yellow, yellow + 2
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView textView = myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        textView.setText(style);
        TextView textView2 = myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Clears the X5 WebStorage data, then offers login or cancel; login opens the login screen
     * with isfinish set to "1".
     */
    public void showLoginDialog() {
        AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_explain);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView textView = myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        textView.setText("\u68c0\u6d4b\u5230\u8d26\u53f7\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
        TextView buyactivity_sure = myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        buyactivity_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IfiytekMainActivity.this, LoginActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("isfinish", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                myDialog.dismiss();
            }
        });
        TextView buyactivity_cancel = myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        buyactivity_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button, and both buttons restore
     * the controls.
     */
    public void showIntegralDialog() {
        AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_explain);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView textView = myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        TextView buyactivity_sure = myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView buyactivity_cancel = myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        myDialog.setCancelable(false);
        textView.setText("\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u8bf7\u5148\u767b\u5f55");
        buyactivity_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IfiytekMainActivity.this, LoginActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("isfinish", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                recove();
                myDialog.dismiss();
            }
        });
        buyactivity_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recove();
                myDialog.dismiss();
            }
        });
    }


    @Override
    public void onPause() {
        // Stops all audio when the screen leaves the foreground. preparing2 is cleared so the next
        // click does not treat mediaPlayer2 as busy.
        super.onPause();
        if (mediaPlayer2 != null) {
            mediaPlayer2.reset();
            preparing2 = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Shows the purchase hint in the chat after a short delay
     */
    public void timeUtils() {
        // Posts the purchase hint after 500 ms. The task is scheduled to repeat every second, but
        // the posted runnable cancels and nulls mTimer after adding the hint.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(updateUI);
            }

            Runnable updateUI = new Runnable() {
                public void run() {
                    MessageInfo textinfo = new MessageInfo();
                    textinfo.setContent(getString(R.string.iflytek_buy));
                    textinfo.setWord("1");
                    textinfo.setType(1);
                    messageInfos.add(textinfo);
                    chatAdapter.add(textinfo);
                    chatList.scrollToPosition(chatAdapter.getCount() - 1);
                    stopMediaPlayAll();
                    chatAdapter.notifyDataSetChanged();
                    recove();
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            };
        };
        mTimer.schedule(mTimerTask, 500, 1000);
    }


    // Uploads the recording to OSS and then reports it for the ranking
    private void updateOss(String path, int score, String spoken_id, String type, String oss_url, int pos) {
        // The object key places the file under a date folder from the pattern yyyy/MM/dd/ and
        // names it with the user id and the current milliseconds. On success the key, with a
        // leading "/", is reported through GetXfExplainRank. The parameter named oss_url carries
        // the Base64 record and is forwarded as record.
        String folderFormat = "yyyy/MM/dd/";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(folderFormat);
        Date date = new Date();
        String folderName = simpleDateFormat.format(date);

        String objectKey = "storage/spoken_test/" + folderName + "android_" + SharepUtils.getUserUSER_ID(this) + "_" + System.currentTimeMillis() + ".wav";
        PutObjectRequest putObjectRequest = new PutObjectRequest("xuetangdata", objectKey, path);

        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogU.Le("syd_123PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                GetXfExplainRank(score, spoken_id, type, "/" + objectKey, oss_url, pos);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failed upload only prints the client exception, and no ranking report is sent.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
            }
        });
    }

    // Downloads the explanation audio files one after another, then plays them
    public void downloadFile(int i, int pos) {
        // Walks list by index recursively. Each file is saved under pub_path/<spoken id>/ with the
        // last segment of its URL as the name, and files already there are skipped. After the last
        // index the entry text is cleared, the timeout is cancelled and playback starts. For
        // example, 3 URLs go 0, 1, 2, and then play.
        String url = list.get(i);
        int finalIndex = i + 1;
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (initFiles(pub_path + mCurrentspoken_id + "/" + fileName)) {
            if (list.size() > finalIndex) {
                downloadFile(finalIndex, pos);
            } else {
                isRetry = false;
                messageInfos.get(pos).setContent("");
                if (mJiuYinTimer != null) {
                    mJiuYinTimer.cancel();
                    mJiuYinTimer = null;
                }
                playExplainData(DiandujiuyinData, pos);
            }
            return;
        }
        OkHttpUtils
                .get()
                .tag(getLocalClassName())
                .url(url)
                .build()
                .execute(new FileCallBack(pub_path + mCurrentspoken_id + "/", fileName)
                {


                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        LogU.Lw(TAG, "syd_123onError :" + progress + "****" + total + "**" + pos);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogU.Le(TAG, "syd_123onError :****\u5931\u8d25");
                        File file = new File(pub_path + mCurrentspoken_id + "/", fileName);
                        boolean deleteFile = deleteFile(file);
                        LogU.Le("wangkaiisDelete", "isDelete:" + deleteFile);
                        stopMediaPlayAll();
                        isRetry = true;
                        messageInfos.get(pos).setContent(getString(R.string.iflytek_again));
                        messageInfos.get(pos).setAudiolist(DiandujiuyinData);
                        chatAdapter.notifyItemChanged(pos);
                        if (mJiuYinTimer != null) {
                            mJiuYinTimer.cancel();
                            mJiuYinTimer = null;
                        }
                        recove();
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        int size = list.size();
                        LogU.Le(TAG, "syd_123onError :****\u5931\u8d25=" + file.getAbsolutePath());
                        if (size > finalIndex) {
                            downloadFile(finalIndex, pos);
                        } else {
                            isRetry = false;
                            messageInfos.get(pos).setContent("");
                            if (mJiuYinTimer != null) {
                                mJiuYinTimer.cancel();
                                mJiuYinTimer = null;
                            }
                            playExplainData(DiandujiuyinData, pos);
                        }
                    }
                });

    }


    private Boolean initFiles(String path) {

        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    // Builds the playlist of bundled prompts (type 1) and downloaded explanations (type 2)
    private void playExplainData(DianduJiuyinBean.DataBean data, int pos) {
        // The playlist is a spoken-type asset, each item's audio, a second asset, each item's
        // explain_audio, and then the main audio. For example, 2 items give 1 + 2 + 1 + 2 + 1 = 7
        // clips. A null payload or a pending retry only restores the controls.
        if (data == null || isRetry) {
            recove();
            return;
        }
        // The entry is flagged as playing and pos_temp remembers it, so setanimView can clear it
        // when the playlist ends or is interrupted.
        messageInfos.get(pos).setIs_playing(true);
        pos_temp = pos;
        chatAdapter.notifyItemChanged(pos);

        jiuyinList = new ArrayList<JiuYinBean>();
        JiuYinBean jiuYinBean = new JiuYinBean();
        jiuYinBean.setType(1);

        if (resultData.get(currentPage).getSpoken_type().equals("1")) {
            jiuYinBean.setPath("dancitongxuenihao.mp3");
        } else if (resultData.get(currentPage).getSpoken_type().equals("2")) {
            jiuYinBean.setPath("juzitongxuenihao.mp3");
        }

        jiuyinList.add(jiuYinBean);

        for (int i = 0; i < data.getList().size(); i++) {
            JiuYinBean jiuYinBean1 = new JiuYinBean();
            jiuYinBean1.setType(2);
            jiuYinBean1.setPath(data.getList().get(i).getAudio());
            jiuyinList.add(jiuYinBean1);
        }

        JiuYinBean jiuYinBean2 = new JiuYinBean();
        jiuYinBean2.setType(1);

        if (resultData.get(currentPage).getSpoken_type().equals("1")) {
            jiuYinBean2.setPath("dancibubiaozhun.mp3");
        } else if (resultData.get(currentPage).getSpoken_type().equals("2")) {
            jiuYinBean2.setPath("juzibubiaozhun.mp3");
        }
        jiuyinList.add(jiuYinBean2);

        for (int i = 0; i < data.getList().size(); i++) {
            JiuYinBean jiuYinBean3 = new JiuYinBean();
            jiuYinBean3.setType(2);
            jiuYinBean3.setPath(data.getList().get(i).getExplain_audio());
            jiuyinList.add(jiuYinBean3);
        }

        JiuYinBean jiuYinBean4 = new JiuYinBean();
        jiuYinBean4.setType(2);
        if ("read_word".equals(category)) {
            jiuYinBean4.setPath(data.getExplain_audio());
        } else if ("read_sentence".equals(category)) {
            jiuYinBean4.setPath(data.getAudio());
        }
        jiuyinList.add(jiuYinBean4);
        stopMediaPlayAll();
        iswhodu = 1;
        mCurrentPosition = 0;
        // Playback starts at clip 0, and the controls are restored at once rather than after
        // playback; mediaPlayer's completion listener plays the remaining clips.
        playExplain(0);
        recove();
    }

    private void playExplain(int index) {
        // A negative index restarts at 0. An index past the end resets the animation and the
        // player, which ends the chain the completion listener drives.
        if (index < 0) {
            mCurrentPosition = 0;
            index = 0;
        } else {
            if (index >= jiuyinList.size()) {
                setanimView();
                mediaPlayer.reset();
                return;
            }
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // mediaPlayer2 is reset first so the two players never sound at once.
        if (mediaPlayer2 != null) {
            mediaPlayer2.reset();
            preparing2 = false;
        }
        try {
            mediaPlayer.reset();

            if (1 == jiuyinList.get(index).getType()) {
                // Asset clips are read through a descriptor with offset and length, because an
                // asset may share one file with other assets.
                AssetFileDescriptor fd = getAssets().openFd(jiuyinList.get(index).getPath());
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                String url1 = jiuyinList.get(index).getPath();
                final String fileName = url1.substring(url1.lastIndexOf("/") + 1);

                // Type 2 entries hold URLs, and the local copy is found by the same folder and
                // last path segment that downloadFile used.
                String path = pub_path + mCurrentspoken_id + "/" +fileName;
                mediaPlayer.setDataSource(path);
            }

            // prepare is synchronous here because both sources are local. An IOException restores
            // the controls, and because no completion follows, the chain stops.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            LogU.Le("wangkaiwangluolianjie", "recove19");
            recove();
            e.printStackTrace();
        }

    }

    private void playNetdata(String path) {
        // mediaPlayer2 is created lazily, and mediaPlayer is reset so an explanation playlist
        // stops.
        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer2.reset();
            mediaPlayer2.setDataSource(path);
            // prepareAsync keeps network loading off the UI thread. preparing2 stays true until
            // the clip is prepared or fails, so the click handler and stopMediaPlayAll treat a
            // loading clip as busy.
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    preparing2 = false;
                    mp.start();
                }
            });
            mediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    preparing2 = false;
                    onNetAudioError();
                    // Returning true marks the error as handled, so MediaPlayer does not then call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (animView != null) {
                        // For a teacher clip pos_temp is set to 0 first, so setanimView clears the
                        // flag on the entry this path marked.
                        if (iswhodu==1){
                            pos_temp=0;
                        }
                        setanimView();
                        animView = null;

                    }
                }
            });
            preparing2 = true;
            mediaPlayer2.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            onNetAudioError();
        }

    }

    private void onNetAudioError() {
        // Resets the playing animation and shows a network error toast.
        setanimView();
        animView = null;
        ToastUtil.showShort(IfiytekMainActivity.this, "\u7f51\u7edc\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
    }

    public void stopMediaPlayer1() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void stopMediaPlayer2() {
        if (mediaPlayer2 != null) {
            mediaPlayer2.reset();
            preparing2 = false;
        }

    }
    private void stopMediaPlayAll(){

        // Each player is reset only when busy, unlike stopMediaPlayer1 and stopMediaPlayer2, which
        // reset unconditionally.
        if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
            stopMediaPlayer1();
        }
        if (mediaPlayer2 != null&&(mediaPlayer2.isPlaying() || preparing2)) {
            stopMediaPlayer2();
        }
    }

    // Ignores multi-touch events
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events with more than one pointer are consumed without being dispatched, so a second
        // finger cannot reach the hold-to-record button or the list.
        int pointerCount = ev.getPointerCount();
        if (pointerCount == 1)
            return super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Marks the explanation as failed if it has not been played within the timeout
     */
    public void timeJiuYinUtils(final int pos) {
        // Starts the 8 second explanation timeout, replacing any earlier one. If no download chain
        // finishes and cancels it first, the entry switches to the retry text and keeps its
        // payload, and the controls are restored. The posted runnable cancels the timer, so the
        // one second repeat does not run again.
        if (mJiuYinTimer != null) {
            mJiuYinTimer.cancel();
            mJiuYinTimer = null;
        }
        mJiuYinTimer = new Timer();
        mJiuYinTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(updateUI);
            }

            Runnable updateUI = new Runnable() {
                public void run() {
                    stopMediaPlayAll();
                    isRetry = true;
                    messageInfos.get(pos).setContent(getString(R.string.iflytek_again));
                    messageInfos.get(pos).setAudiolist(DiandujiuyinData);
                    chatAdapter.notifyItemChanged(pos);
                    if (mJiuYinTimer != null) {
                        mJiuYinTimer.cancel();
                        mJiuYinTimer = null;
                    }
                    recove();
                }
            };
        };
        mJiuYinTimer.schedule(mJiuYinTimerTask, 8000, 1000);
    }
}
