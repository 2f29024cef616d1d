/*
 * Plays one course video through the Aliyun VOD player using STS credentials fetched from the
 * server, and shows two web-page tabs under the player. onCreate reads the video id from the
 * extras, then GetVideoInfo fetches the knowledge and practice URLs and builds the tab fragments.
 * GetVideoPlayInfo fetches the vid and temporary keys, stores them in the static PlayParameter
 * fields and hands them to the player. Player events reach the activity through static nested
 * listeners that hold it only weakly, and URL or STS expiry simply repeats GetVideoPlayInfo. A
 * failed login check or response code 2099 clears the stored login and sets againload, so
 * onRestart repeats both requests.
 */
package com.jalririo.yingyudiandu.course.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.activity.BaseActivity;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebStorage;
import com.umeng.socialize.UMShareAPI;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.course.bean.CourseVideoInfo;
import com.jalririo.yingyudiandu.course.bean.CourseVideoPlayInfoSts;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.utils.DataCleanManager;
import com.jalririo.yingyudiandu.utils.FragmentmMainAdapter;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PlayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Assigned in initAliyunPlayerView and set back to null in onDestroy, which is why every
     * player call elsewhere checks it for null first.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView = null;//视频播放器
    /**
     * knowledge_url and practice_url come from the GetVideoInfo response and become the two
     * fragments' "url" arguments; ddd holds the same id as cid and is sent as video_id in both
     * requests.
     */
    private String knowledge_url, practice_url, videourl, content, looknum, ddd;
    private String cid;
    private String titleimg, subtitle;
    private String stitle;
    /**
     * Parsed with Integer.valueOf in init to pick the first page shown, so it must hold 0 or 1
     * when present.
     */
    private String index1 = null;//初始选项卡下标
    private String menuid;
    /**
     * Keeps "0" unless the extras carry a "qr" value along with "cid".
     */
    private String qr = "0";
    private TextView tv_video_reply_ask;
    private ImageView iv_reply_zan, alivc_title_download, iv_replycollect;
    private LinearLayout li_videobody;
    /****************选项卡部分*******************/
    private static final int DEFAULT_INT = 5;

    private TextView mTabChatTv;    //聊天选项卡
    private LinearLayout mLinTabChatTv;  //聊天选项卡的容器
    private TextView mTabFriendTv;   //朋友选项卡
    private LinearLayout mLinTabFriendTv; //朋友选项卡的容器
    private ImageView mTabLineIv;    //下标线
    private ViewPager mPageVp;       //横向滚动翻页控件

    private FragmentmMainAdapter mFragmentAdapter;
    private ChatFragment mChatFg;      //片段(聊天)
    private ChatFragment mFriendFg;    //片段(朋友)

    /**
     * Written in onPageSelected and read in onPageScrolled, which uses it to tell a forward drag
     * from page 0 apart from a drag back from page 1.
     */
    private int currentIndex;        //选项卡的当前位置
    /**
     * Stays 0 until initTabLineWidth runs in the GetVideoInfo success callback.
     */
    private int screenWidth;         //屏幕宽
    /*******************************************/
    private Boolean flag_like4 = false;
    private Boolean flag = true;
    /**
     * Passed to setVidSts with the first set of credentials and then cleared, so only that first
     * call gets true.
     */
    private Boolean is_show = true;
    /**
     * onPause moves this flag into is_show_2, and onResume consumes is_show_2 by fetching a fresh
     * play address.
     */
    private Boolean is_show_1 = flag_like4;
    private Boolean is_show_2 = flag_like4;
    /**
     * Reset to false at the start of each GetVideoInfo call; onPrepared only calls start while it
     * is true.
     */
    private Boolean is_no_ad = flag_like4;
    /**
     * Set when the login prompt is shown; onRestart clears it and repeats both requests once the
     * user returns.
     */
    private Boolean againload = flag_like4;
    /**
     * Reused across calls to init, which clears it first so a second GetVideoInfo response does
     * not leave four pages.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>(); /* 保存Fragment页面的列表*/
    ViewGroup bannerContainer;
    private boolean stop = true;

    /**
     * Both requests are asynchronous, so the views bound in initView must already exist when the
     * GetVideoInfo callback builds the tabs. Credentials are only requested when
     * SharepUtils.isLogin2 returns "999"; otherwise the user is sent to the login prompt.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // The theme has to be set before super.onCreate and setContentView so that it applies to
        // the window being created.
        setTheme(R.style.NoActionTheme);
        super.onCreate(bundle);
        setContentView(R.layout.alivc_player_layout_video);// 页面布局里包含aliyun-player的View

        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            // index1 and qr are only read when cid is present; without cid, ddd stays null and
            // both requests dereference it.
            if (bundle1.containsKey("cid")) {
                cid = bundle1.getString("cid");
                ddd = cid;
                if (bundle1.containsKey("index1")) {
                    index1 = bundle1.getString("index1");
                }
                if (bundle1.containsKey("qr")) {
                    qr = bundle1.getString("qr");
                }
            }
        }

        initView();
        GetVideoInfo();//获取视频基本信息
        // The player view is bound before GetVideoPlayInfo is sent, so setVidSts has a target when
        // the credentials arrive.
        initAliyunPlayerView();

        if (SharepUtils.isLogin2(this).equals("999")) {
            GetVideoPlayInfo();//获取新的播放地址
        } else {
            // Marks the activity so onRestart fetches everything again once the user comes back
            // from logging in.
            againload = true;
            mainAgainLogin("请先登录");
        }
    }

    /**
     * Both the tab labels and their containers get the click listener, so a tap anywhere on a tab
     * switches pages.
     */
    private void initView() {
        /***************选项卡******************/
        mTabChatTv = (TextView) findViewById(R.id.id_chat_tv);
        mLinTabChatTv = (LinearLayout) findViewById(R.id.id_tab_chat_ll);
        mTabFriendTv = (TextView) findViewById(R.id.id_friend_tv);
        mLinTabFriendTv = (LinearLayout) findViewById(R.id.id_tab_friend_ll);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        alivc_title_download = (ImageView) findViewById(R.id.alivc_title_download);

        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        mTabChatTv.setOnClickListener(this);
        mTabFriendTv.setOnClickListener(this);
        mLinTabChatTv.setOnClickListener(this);
        mLinTabFriendTv.setOnClickListener(this);
        /*************************************/
    }

    private void initAliyunPlayerView() {
        mAliyunVodPlayerView = this.findViewById(R.id.video_view);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        //sts的播放方式传入vid.设置sts播放需要设置播放的类型为vid
        PlayParameter.PLAY_PARAM_URL = "vidsts";
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        mAliyunVodPlayerView.setAutoPlay(true);
        // Each listener holds only a weak reference to this activity and forwards events to the
        // matching private handler below.
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
        mAliyunVodPlayerView.setOnCompletionListener(new MyCompletionListener(this));
        mAliyunVodPlayerView.setOnStoppedListener(new MyStoppedListener(this));
        mAliyunVodPlayerView.setOnUrlTimeExpiredListener(new MyOnUrlTimeExpiredListener(this));
        mAliyunVodPlayerView.setOnTimeExpiredErrorListener(new MyOnTimeExpiredErrorListener(this));
        mAliyunVodPlayerView.setOnPlayStateBtnClickListener(new MyPlayStateBtnClickListener(this));
        mAliyunVodPlayerView.setOnSeekCompleteListener(new MySeekCompleteListener(this));
        mAliyunVodPlayerView.enableNativeLog();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * The chat label and its container both select page 0; the friend label and its container both
     * select page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_chat_tv:
                mPageVp.setCurrentItem(0);    //切换聊天界面
                break;

            case R.id.id_friend_tv:
                mPageVp.setCurrentItem(1);    //切换朋友界面
                break;
            case R.id.id_tab_chat_ll:
                mPageVp.setCurrentItem(0);    //切换聊天界面
                break;

            case R.id.id_tab_friend_ll:
                mPageVp.setCurrentItem(1);    //切换朋友界面
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                flag = extras.getBoolean("try");
            }
        }
    }

    /**
     * Builds two ChatFragment pages, each with its own Bundle so the "url" arguments do not
     * overwrite each other, and wires the underline animation and label colors to page changes.
     */
    private void init() {
        mFragmentList.clear();
        mFriendFg = new ChatFragment();    //初始化两个Fragment
        mChatFg = new ChatFragment();
        Bundle bd = new Bundle();
        bd.putString("url", knowledge_url);
        mChatFg.setArguments(bd);
        bd = new Bundle();
        bd.putString("url", practice_url);
        mFriendFg.setArguments(bd);
        mFragmentList.add(mChatFg);
        mFragmentList.add(mFriendFg);
        mFragmentAdapter = new FragmentmMainAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        //ViewPager页面变化事件
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
                mTabLineIv.setVisibility(View.VISIBLE);
                if (currentIndex == 0 && position == 0) {
                    // With screenWidth 1080 and offset 0.5 this gives 0.5*540 + 0 + 90 = 360; at
                    // offset 0 it gives 90, the underline's resting inset under the first tab.
                    linearParams.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2.0) + currentIndex * (screenWidth * 1.0 / 2.0) + 90);
                } else if (currentIndex == 1 && position == 0) {
                    // Dragging back from page 1: offset 0.5 gives -0.5*540 + 540 + 90 = 360, and
                    // an offset near 1 gives 630, the inset under the second tab. When position is
                    // 1, neither branch runs and the margin keeps its last value.
                    linearParams.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth * 1.0 / 2) + 90);
                }
                mTabLineIv.setLayoutParams(linearParams);
            }

            @Override
            public void onPageSelected(int position) {
                // Both labels return to the default color before the selected one is highlighted,
                // so exactly one label stays highlighted.
                resetTextView();
                switch (position) {
                    case 0:
                        mTabChatTv.setTextColor(getResources().getColor(R.color.main_cheng));
                        break;
                    case 1:
                        mTabFriendTv.setTextColor(getResources().getColor(R.color.main_cheng));
                        break;
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A non-numeric index1 throws NumberFormatException. The resetTextView call after
        // setCurrentItem returns both labels to the default color, including any highlight that
        // onPageSelected just applied.
        if (index1 != null) {
            int post1 = Integer.valueOf(index1);
            mPageVp.setCurrentItem(post1);
            resetTextView();
        } else {
            mPageVp.setCurrentItem(0);
        }
    }

    /**
     * Makes the underline half the screen minus 180 px; for example, 1080 px gives 540 - 180 =
     * 360, leaving the 90 px inset used in onPageScrolled on each side within its half.
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        mTabLineIv.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        linearParams.width = screenWidth / 2 - 180;
        mTabLineIv.setLayoutParams(linearParams);
    }

    private void resetTextView() {
        mTabChatTv.setTextColor(getResources().getColor(R.color.text_333333));
        mTabFriendTv.setTextColor(getResources().getColor(R.color.text_333333));
    }


    /**
     * Playback is also set to start automatically in initAliyunPlayerView; this explicit start
     * only runs while is_no_ad is true.
     */
    private void onPrepared() {
        alivc_title_download.setVisibility(View.GONE);
        //开始播放。
        if (mAliyunVodPlayerView != null && is_no_ad) {
            mAliyunVodPlayerView.start();
        }
    }


    /**
     * Called through MyCompletionListener when the video ends and updates the player view's play
     * state.
     */
    private void onCompletion() {
        mAliyunVodPlayerView.setPlayState();
    }


    private void onSeekComplete() {
    }


    private void onStopped() {
    }

    /**
     * The layout is recomputed before the player resumes. A pending is_show_2 flag is consumed
     * here to fetch a new play address after the activity comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updatePlayerViewMode(); //更新播放器的显示模式。
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
        if (is_show_2) {
            is_show_2 = false;
            GetVideoPlayInfo();//获取新的播放地址
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only hands off to is_show_2 when is_show_1 was set; the next onResume then refreshes the
        // credentials.
        if (is_show_1) {
            is_show_1 = false;
            is_show_2 = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwarded so the player can react to the activity no longer being visible.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerViewMode();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updatePlayerViewMode();
    }


    /**
     * 功能：根据屏幕方向重新设置播放器的大小。<br>
     */
    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //切换为竖屏
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                //设置view的布局，宽高之类
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                mPageVp.setVisibility(View.VISIBLE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //切换为横屏
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                //设置view的布局，宽高
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mPageVp.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    protected void onDestroy() {
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
        stop = false;
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the player view returns false, the activity returns false without calling super, so
        // the default key handling is skipped; with no player, the defaults apply.
        if (mAliyunVodPlayerView != null && !mAliyunVodPlayerView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Writes the vid and the three STS values into the static PlayParameter fields, then builds an
     * AliyunVidSts from those fields and passes it to the player.
     */
    private void onStsRetrySuccess(String vid, String ak_id, String a_secret, String token) {
//设置新的播放参数的STS的值。
        PlayParameter.PLAY_PARAM_VID = vid;
        PlayParameter.PLAY_PARAM_AK_ID = ak_id;
        PlayParameter.PLAY_PARAM_AK_SECRE = a_secret;
        PlayParameter.PLAY_PARAM_SCU_TOKEN = token;

        AliyunVidSts vidSts = new AliyunVidSts();
        vidSts.setVid(PlayParameter.PLAY_PARAM_VID);
        vidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID);
        vidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE);
        vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);

        if (mAliyunVodPlayerView != null) {
            // is_show goes to the player as true only with the first credentials; later refreshes
            // pass false.
            mAliyunVodPlayerView.setVidSts(vidSts, is_show);
            is_show = false;
        }
    }


    /**
     * Both expiry callbacks recover the same way: a new GetVideoPlayInfo request, whose success
     * ends in onStsRetrySuccess with fresh credentials.
     */
    private void onUrlTimeExpired(String vid, String format) {
        GetVideoPlayInfo();
    }


    private void onTimExpiredError() {
        GetVideoPlayInfo();
    }

    private void onPlayStateSwitch(IAliyunVodPlayer.PlayerState newState) {
        if (newState == IAliyunVodPlayer.PlayerState.Started) {
        } else if (newState == IAliyunVodPlayer.PlayerState.Paused) {
        }
    }

    /**
     * 获取该视频的基本信息
     */
    public void GetVideoInfo() {
        is_no_ad = false;
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(PlayActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(PlayActivity.this));
        params.put("video_id", ddd.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.COURSE_VIDEOINFO;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(PlayActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CourseVideoInfo info = gson.fromJson(response, CourseVideoInfo.class);
                        if (info.getCode() == 2000) {
                            knowledge_url = info.getData().getKnowledge_url();
                            practice_url = info.getData().getPractice_url();
                            init();
                            initTabLineWidth();
                        } else {
                            ToastUtil.showShort(PlayActivity.this, info.getMsg() + "!");
                        }
                    }
                });
    }


    /**
     * Uses the same parameters as GetVideoInfo. Code 2000 hands the new credentials to the player,
     * code 2099 sets againload and prompts for login, and any other code is only logged.
     */
    public void GetVideoPlayInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(PlayActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(PlayActivity.this));
        params.put("video_id", ddd.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.COURSE_VIDEOBYSTS;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        ToastUtil.showShort(PlayActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CourseVideoPlayInfoSts sts = gson.fromJson(response, CourseVideoPlayInfoSts.class);
                        int code = sts.getCode();
                        LogU.Le("PlayActivity", String.valueOf(code));
                        if (code == 2000) {
                            // The vid is written to PlayParameter here and again inside
                            // onStsRetrySuccess, which receives the same value.
                            PlayParameter.PLAY_PARAM_VID = sts.getData().getVid();
                            onStsRetrySuccess(PlayParameter.PLAY_PARAM_VID, sts.getData().getAccessKeyId(), sts.getData().getAccessKeySecret(), sts.getData().getSecurityToken());
                        } else if(code == 2099){
                            againload = true;
                            mainAgainLogin("检测到账号在其他设备登录，请重新登录");
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String is_login_cancel = SharepUtils.getString_info(PlayActivity.this, "is_login_cancel");
        if ("1".equals(is_login_cancel)) {
            SharepUtils.setString_info(PlayActivity.this, "0", "is_login_cancel");
            finish();
            return;
        }

        if (againload) {
            againload = false;
            GetVideoPlayInfo();//获取新的播放地址
            GetVideoInfo();//获取视频基本信息
        }
    }


    /**
     * 清除登录状态并提示用户重新登录。
     */
    public void mainAgainLogin(String msg) {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These are read before deleLogin and cleanSharedPreference run, which could otherwise
        // erase them, and they are written back afterwards.
        String userphone = SharepUtils.getUserphone(PlayActivity.this);
        String user_psw = SharepUtils.getUser_psw(PlayActivity.this);
        SharepUtils.deleLogin(PlayActivity.this);
        DataCleanManager.cleanSharedPreference(PlayActivity.this);
        SharepUtils.setAgainLogin(PlayActivity.this);
        SharepUtils.setUserUSER_NAME(PlayActivity.this, "");
        SharepUtils.clearUserInfo(PlayActivity.this);
        SharepUtils.setUserphone(PlayActivity.this, userphone);
        SharepUtils.setUser_psw(PlayActivity.this, user_psw);
        // Flags the personal-info page to reload its data.
        SharepUtils.setString_info(PlayActivity.this, "1", CacheConfig.HOME_USERINFO_REFRESH);//个人信息页面刷新数据
        LogU.Le("AgainLogin", "AgainLogin");

        AlertDialog dialog = new AlertDialog.Builder(PlayActivity.this)
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去登录")
                .setText(R.id.buyactivity_sure_aler_tv1, msg)
                .show();
        {
            dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "isfinish" is set to "1" for the login screen; onRestart later decides
                    // between closing this screen and reloading.
                    Intent intent = new Intent(PlayActivity.this, LoginActivityNew.class);//登录页
                    Bundle bundle = new Bundle();
                    bundle.putString("isfinish", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    dialog.dismiss();
                    return;
                }
            });
            dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the prompt closes the player screen itself, not just the dialog.
                    finish();
                    dialog.dismiss();
                    return;
                }
            });
        }
    }


    ///停止播放
    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener {
        /**
         * Held weakly so that a listener kept by the player does not keep a destroyed activity in
         * memory; once it has been collected, get returns null and the event is dropped.
         */
        private WeakReference<PlayActivity> activityWeakReference;

        public MyStoppedListener(PlayActivity activity) {
            activityWeakReference = new WeakReference<PlayActivity>(activity);
        }

        @Override
        public void onStopped() {
            PlayActivity playActivitys = activityWeakReference.get();
            if (playActivitys != null) {
                playActivitys.onStopped();
            }
        }
    }

    ///准备好播放
    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        /**
         * Same weak-reference forwarding as MyStoppedListener, here for the prepared event that
         * may start playback.
         */
        private WeakReference<PlayActivity> activityWeakReference;

        public MyPrepareListener(PlayActivity activity) {
            activityWeakReference = new WeakReference<PlayActivity>(activity);
        }

        @Override
        public void onPrepared() {
            PlayActivity playActivitys = activityWeakReference.get();
            if (playActivitys != null) {
                playActivitys.onPrepared();
            }
        }
    }

    ///视频播放结束
    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        /**
         * Forwards end of playback to onCompletion only while the activity is still reachable.
         */
        private WeakReference<PlayActivity> activityWeakReference;

        public MyCompletionListener(PlayActivity activity) {
            activityWeakReference = new WeakReference<PlayActivity>(activity);
        }

        @Override
        public void onCompletion() {
            PlayActivity playActivitys = activityWeakReference.get();
            if (playActivitys != null) {
                playActivitys.onCompletion();
            }
        }
    }

    ///url过期
    private static class MyOnUrlTimeExpiredListener implements IAliyunVodPlayer.OnUrlTimeExpiredListener {
        /**
         * Weak reference; a URL expiry event after the activity has gone is ignored.
         */
        WeakReference<PlayActivity> weakReference;

        public MyOnUrlTimeExpiredListener(PlayActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onUrlTimeExpired(String vid, String format) {
            PlayActivity playActivity = weakReference.get();
            if (playActivity != null) {
                playActivity.onUrlTimeExpired(vid, format);
            }
        }
    }

    ///sts过期
    public static class MyOnTimeExpiredErrorListener implements IAliyunVodPlayer.OnTimeExpiredErrorListener {
        /**
         * Unlike the other listeners this class is public, but it forwards STS expiry in the same
         * weakly held way.
         */
        WeakReference<PlayActivity> weakReference;

        public MyOnTimeExpiredErrorListener(PlayActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onTimeExpiredError() {
            PlayActivity playActivity = weakReference.get();
            if (playActivity != null) {
                playActivity.onTimExpiredError();
            }
        }

    }

    ///播放，暂停
    private static class MyPlayStateBtnClickListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {
        /**
         * Forwards play and pause button clicks with the player's reported state.
         */
        WeakReference<PlayActivity> weakReference;

        MyPlayStateBtnClickListener(PlayActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPlayBtnClick(IAliyunVodPlayer.PlayerState playerState) {
            PlayActivity playActivity = weakReference.get();
            if (playActivity != null) {
                playActivity.onPlayStateSwitch(playerState);
            }
        }
    }

    ///seek完成事件
    private static class MySeekCompleteListener implements IAliyunVodPlayer.OnSeekCompleteListener {
        /**
         * Weak reference for seek-complete events, forwarded to onSeekComplete.
         */
        WeakReference<PlayActivity> weakReference;

        MySeekCompleteListener(PlayActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSeekComplete() {
            PlayActivity playActivity = weakReference.get();
            if (playActivity != null) {
                playActivity.onSeekComplete();
            }
        }
    }
}
