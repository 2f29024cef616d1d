/*
 * Shows the signed-in user's task list and point balance, and lets them earn points by watching
 * reward videos, with a native ad as the list footer. onResume fetches the balance and the task
 * list over HTTP. A loaded task list triggers a permission check, and that check leads to the
 * footer ad request. EventBus messages drive the reward flow: type 10 preloads a video and stores
 * its score, type 11 asks to play it, and onReward claims the points on the server. While no
 * playable video is ready, a popup with a spinner and an eight-second countdown offers a retry.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.bean.MyDataBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.me.adapter.MyTaskAdapter;
import com.jalririo.yingyudiandu.me.bean.MyTaskBean;
import com.jalririo.yingyudiandu.pay.WXPayActivity;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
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

/**
 * 任务列表
 */

public class TaskActivity extends BaseActivity implements View.OnClickListener, NativeExpressAD.NativeExpressADListener, CompoundButton.OnCheckedChangeListener, RewardVideoADListener, AdapterView.OnItemSelectedListener {
    private LRecyclerView mRecyclerView = null;
    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper;
     * userTask posts message 1 to it once the list has been laid out.
     */
    private TaskActivity.MyHandler handler;
    private MyTaskAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private Toolbar toolbar;
    private static final String TAG = "TaskActivity";
    private TextView tv_home_title,tv_empty_content;
    private TextView tv_me_chare,Tvintegral;//积分
    private View mEmptyView;
    private PopupWindow popupWindow;
    private TextView tv_again, tv_close;
    private LinearLayout li_loading_again, li_loading_no;
    private ImageView iv_taobao_loading;
    /**
     * is_ok_show records that a type-11 event asked for the video, so loading alone never plays
     * it. is_get_reward is set by onReward and cleared by onADClose after the points toast.
     */
    private boolean is_ok_show = false, is_get_reward = false;
    /**
     * Seconds left on the popup countdown. Each event, retry or expired video resets it to 8, and
     * each timer tick lowers it by one.
     */
    private int taobaotime = 8;
    private LinearLayout lrc;
    /**
     * Measured heights of the outer layout and of the list. Both are read only after layout has
     * run, through post, because getHeight returns 0 before that.
     */
    private int lrc_height, r_height;
    private RelativeLayout re_ads_close,re_ads;//关闭广告
    private RelativeLayout banner;
    private LinearLayout li_homemain_top;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private static int mCurrentCounter = 0;
    /**
     * Score carried by the last type-10 event; it is sent with the claim request and shown in the
     * reward toast.
     */
    private String rescore;
    private RelativeLayout adView;
    ViewGroup bannerContainer;

    //广点通
    NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;

    private LinearLayout li_interal_go;

    //激励视频
    private RewardVideoAD rewardVideoAD;
    /**
     * Set by separate reward-video callbacks that can arrive in either order; showVideo needs both
     * to be true.
     */
    private boolean adLoaded, videoCached;//广告加载完成，视屏缓存完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainlist_task);
        // Registers this activity with the application object through addADActivity.
        MyApplication.getInstance().addADActivity(this);

        // Paired with the unregister in onDestroy; without it MessageEventBus never receives
        // events.
        EventBus.getDefault().register(this);
        initView();
        handler = new TaskActivity.MyHandler();

        // The ad container is inflated once and kept. refreshAd attaches it as the list footer,
        // and onNoAD or hideAd detach it.
        adView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_common_white, null);
        bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);
        re_ads_close = (RelativeLayout) adView.findViewById(R.id.re_ads_close);
        re_ads = (RelativeLayout) adView.findViewById(R.id.re_ads);
        li_homemain_top = (LinearLayout) adView.findViewById(R.id.li_homemain_top);
        // Kept hidden until onRenderSuccess, so no close button or top bar shows around an empty
        // slot.
        li_homemain_top.setVisibility(View.INVISIBLE);
        re_ads_close.setVisibility(View.GONE);
        re_ads_close.setOnClickListener(this);
        //设置标题主标记，首页刷新
         SharepUtils.setString_info(TaskActivity.this,"1", CacheConfig.HOME_M4_REFRESH);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mDataAdapter = new MyTaskAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //ProgressStyle找到整合包下的style,也可以自定义Style，库里面支持多种Style
        mRecyclerView.setRefreshProgressStyle(23);
        //箭头图片
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        //上拉加载更多所需图片样式
        mRecyclerView.setLoadingMoreProgressStyle(22);

        // Pull-to-refresh and load-more are off, so only userTask fills the list.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);


        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        mRecyclerView.refresh();//定义之后刷新
        //内容点击监听
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final MyTaskBean.DataBean data = mDataAdapter.getDataList().get(position);
            }
        });
        //==========头部==========
        banner = (RelativeLayout) LayoutInflater.from(TaskActivity.this).inflate(R.layout.activity_task_top, null);
        tv_me_chare = (TextView) banner.findViewById(R.id.tv_me_chare);
        Tvintegral = (TextView) banner.findViewById(R.id.tv_me_integral);//积分
        li_interal_go = (LinearLayout) banner.findViewById(R.id.li_interal_go);
        li_interal_go.setOnClickListener(this);

        lrc = (LinearLayout) findViewById(R.id.lrc);
        // Posted so the height is read after the first layout pass; reading it immediately would
        // give 0.
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });

        // The points header becomes the first row, so it scrolls with the task items.
        mLRecyclerViewAdapter.addHeaderView(banner);

        //配置广告
        rewardVideoAD = new RewardVideoAD(this, getRewardPosId(), this);
        adLoaded = false;
        videoCached = false;

    }

    /**
     * Uses the position id cached under "rewardvideo"; an empty or missing value falls back to the
     * fixed id string.
     */
    private String getRewardPosId() {
        String title = SharepUtils.getString_ads_info(getApplication(), "rewardvideo");
        LogU.Le("adsads", TextUtils.isEmpty(title) ? "YOUR_REWARD_VIDEO_POS_ID" : "" + title);
        return TextUtils.isEmpty(title) ? "YOUR_REWARD_VIDEO_POS_ID" : title;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Applies the VIP state again on return to this screen, for example after leaving to
        // MyVipActivity through the ad close button.
        hideAd();
    }

    /**
     * Stops at once when hideAd reports the ad should be hidden. Otherwise it attaches the footer
     * and asks for one ad, which onADLoaded places into bannerContainer.
     */
    private void refreshAd() { // 1.展示广告逻辑
        if (hideAd()) return;
        //给任务页面添加广告
        mLRecyclerViewAdapter.addFooterView(adView);

        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), getPosId(), this);
        //配置视屏播放
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)                                    // startMuted when play video
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        nativeExpressAD.setVideoPlayPolicy(1);
        // One ad is requested, which matches onADLoaded using only the first item of the list.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Same fallback rule as getRewardPosId, read from the "my_task_bottom" key.
     */
    private String getPosId() { // 2.位置ID逻辑
        String title = SharepUtils.getString_ads_info(getApplication(), "my_task_bottom");
        return TextUtils.isEmpty(title) ? "YOUR_TASK_BOTTOM_POS_ID" : title;
    }

    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Releases the current native ad view and clears the field so nothing later renders it
        // again.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause cancels the timer but keeps taobaotime, so a popup still counting down continues
        // from the value it had.
        if (popupWindow != null && popupWindow.isShowing() && taobaotime > 0) {
            timeUtils();
        }
        // Without a stored user id the balance request is skipped and a sign-in prompt is shown
        // instead.
        if (StringUtils.isNotEmpty(SharepUtils.getUserUSER_ID(TaskActivity.this))) {
            Myintegral();
        } else {
            Tvintegral.setText("登录后查看");
        }
        // The task list is requested whether or not the user is signed in. Its response leads on
        // to the permission check and the footer ad.
        userTask();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");//设置主标题
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 3 matches onBackPressed, so the caller sees the same result for the
                // toolbar arrow and the back key.
                setResult(3);
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("做任务赚积分");
        mEmptyView = findViewById(R.id.empty_view);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_ads_close:
                // The VIP screen opens only when SystemUtil.isClickAllowed() returns true for this
                // click.
                if (SystemUtil.isClickAllowed())
                    startActivity(new Intent(TaskActivity.this, MyVipActivity.class));
                break;
            case R.id.li_interal_go://充值
                // Only a signed-in user gets the confirmation dialog. Its confirm button opens
                // WXPayActivity, and either button dismisses it.
                if (Util.IsLogin(TaskActivity.this)) {
                    if (SystemUtil.isClickAllowed()) {
                        final AlertDialog dialog = new AlertDialog.Builder(this)
                                .setContentView(R.layout.dialog_ai_diandu)
                                .setText(R.id.buyactivity_sure_aler_tv1, "此商品为虚拟电子商品\n不支持退换")
                                .setText(R.id.buyactivity_sure, "去充值")
                                .setText(R.id.buyactivity_cancel, "再想想")
                                .show();
                        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TaskActivity.this, WXPayActivity.class);
                                startActivity(intent);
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

                }
                break;

        }
    }


    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(TAG, "onADLoaded: " + adList.size());
        // Destroys the previous ad view before replacing it, because each refreshAd call can
        // deliver a fresh ad.
        if (nativeExpressADView != null)
            nativeExpressADView.destroy();
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        // Clears any earlier ad so that only one view stays in the container.
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        nativeExpressADView = adList.get(0);
        bannerContainer.addView(nativeExpressADView);
        // The ad becomes visible only after render; success is reported through onRenderSuccess.
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i("ADS_INFO", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i("ADS_INFO", "onRenderSuccess");
        // Reveals the close control and the top bar only after the ad has actually rendered.
        re_ads_close.setVisibility(View.VISIBLE);
        li_homemain_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i("ADS_INFO", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i("ADS_INFO", "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i("ADS_INFO", "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i("ADS_INFO", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i("ADS_INFO", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i("ADS_INFO", "onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        // With no ad to show, the slot is hidden and the footer row is taken out of the list.
        re_ads.setVisibility(View.GONE);
        mLRecyclerViewAdapter.removeFooterView();//移除广告底部
        Log.i("ADS_INFO", String.format("onADError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * 我的信息
     */
    public void Myintegral() {
        // Sends the stored uid and key. Code 2000 puts the points in the header and saves them
        // through SharepUtils. Code 2099 shows the sign-in prompt and calls HttpUtils.AgainLogin.
        // Any other code shows the server message as a toast.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(TaskActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(TaskActivity.this));

        Map<String, String> heads = new HashMap<>();//添加请求头
        heads.put("APP-Key", "APP-Secret");
        heads.put("APP-Secret", "APP-Secret");
        String url = NetConfig.MAIN_USERINFO_MYINTEGRAL;
        OkHttpUtils.get().url(url)
                .params(params)
                .headers(heads)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(TaskActivity.this, getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        MyDataBean beans = gson.fromJson(response, MyDataBean.class);
                        int code = beans.getCode();
                        if (code == 2000) {
                            Tvintegral.setText("" + beans.getData());
                            SharepUtils.setINTERGRAL(TaskActivity.this, "" + beans.getData());
                        } else if (code == 2099) {
                            Tvintegral.setText("登录后查看");
                            HttpUtils.AgainLogin();
                        } else {
                            Toast.makeText(TaskActivity.this, beans.getMsg() + "!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


    }

    /**
     * Fetches the task list with the same credentials. Each response, success or not, ends by
     * measuring the list and posting message 1, and that message starts the permission check and
     * the ad load.
     */
    public void userTask() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(TaskActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(TaskActivity.this));
        LogU.Ld("TaskActivity", "开始刷新");
        Map<String, String> heads = new HashMap<>();//添加请求头
        heads.put("APP-Key", "APP-Secret");
        heads.put("APP-Secret", "APP-Secret");
        String url = NetConfig.MAIN_USERINFO_TASKLIST;
        OkHttpUtils.get().url(url)
                .params(params)
                .headers(heads)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(TaskActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        MyTaskBean beans = gson.fromJson(response, MyTaskBean.class);
                        int code = beans.getCode();
                        LogU.Ld("TaskActivity", "开始刷新" + response);

                        if (code == 2000) {
                            // On code 2000 the adapter is cleared and refilled, so repeated
                            // onResume calls replace the items rather than add to them.
                            if (mDataAdapter != null) mDataAdapter.clear();
                            List<MyTaskBean.DataBean> data_main = new ArrayList<>();
                            data_main = beans.getData();
                            mDataAdapter.addAll(data_main);
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            // On any other code the empty view shows the message that there are no
                            // tasks yet, and the server message appears as a toast.
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("还没有任务~");
                            Toast.makeText(TaskActivity.this, "" + beans.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        mRecyclerView.refreshComplete(1);
                        // Posted so the list height is read after the new data has been laid out;
                        // the handler message follows that measurement.
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                r_height = mRecyclerView.getHeight();
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        });

                    }
                });
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one sent; userTask posts it after each list response.
            if (msg.what == 1) {
                LogU.Le("AAAA", "r_height=" + r_height);
                LogU.Le("AAAA", "lrc_height=" + lrc_height);
                if (r_height - lrc_height >= 0) {
                    mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                } else {
                    mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                }
                // The ad request therefore waits for every task-list response, and the permission
                // result decides whether it goes ahead.
                checkAndRequestPermission();

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The countdown stops while the activity is paused; onResume restarts it if the popup is
        // still showing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // Before Android 6.0 permissions are granted at install time, so the ad loads without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogU.Le("ADS_INFO", "111111111111");
            refreshAd();
            return;
        }
        // READ_PHONE_STATE is the only permission checked. When it is already granted the ad loads
        // at once; otherwise a runtime request is made with code 1024.
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (lackedPermission.size() == 0) {
            LogU.Le("ADS_INFO", "222222222222");
            refreshAd();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }

    }

    /**
     * Returns false at the first denial. An empty array returns true, so a cancelled request with
     * no results also counts as granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 with no denials loads the ad; any other code, or any denial,
        // shows the long toast instead.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            LogU.Le("ADS_INFO", "3333333333");
            refreshAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * eventBus更新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo event) {
        // Type 12 reloads the list and the balance. Type 10 preloads a reward video and keeps the
        // score to claim. Type 11 plays the video if both load flags are set, and otherwise opens
        // the waiting popup.
        if (event.getType() == 12) {
            userTask();
            Myintegral();
        } else if (event.getType() == 10) {
            //赋值
            taobaotime = 8;
            // Loading ends in onADLoad and onVideoCached, and each of them calls showVideo;
            // nothing plays until a type-11 event has set is_ok_show.
            rewardVideoAD.loadAD();//请求广告
            rescore = event.getContent();
        } else if (event.getType() == 11) {
            is_ok_show = true;
            if (adLoaded && videoCached && rewardVideoAD != null) {
                showVideo();
            } else {
                taskwindow_yindao();
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(3);
        super.onBackPressed();

    }

    /**
     * Does nothing until the video is loaded, cached and requested. A video already shown, or one
     * within 1000 ms of its expiry, resets the countdown and opens the popup instead of playing.
     */
    private void showVideo() {
        if (videoCached && adLoaded && rewardVideoAD != null && is_ok_show) {
            if (!rewardVideoAD.hasShown()) {//广告展示检查1
                long delta = 1000;//广告过期时间的缓冲
                //广告展示检查2
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    if (popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();
                    // All three flags are cleared before showing, so the next play needs a new
                    // load and a new type-11 request.
                    is_ok_show = false;
                    adLoaded = false;
                    videoCached = false;
                    rewardVideoAD.showAD(TaskActivity.this);


                } else {
                    taobaotime = 8;
                    taskwindow_yindao();

                }
            } else {
                taobaotime = 8;
                taskwindow_yindao();

            }
        }
    }

    @Override
    public void onADLoad() {
        // Marks this half of readiness and tries to play; showVideo returns without effect until
        // onVideoCached has also fired.
        adLoaded = true;
        showVideo();
        LogU.Le("ADS_INFO", "viodeoonADLoad");
        Log.d("ADS_INFO", "eCPM = " + rewardVideoAD.getECPM() + " , eCPMLevel = " + rewardVideoAD.getECPMLevel());

    }

    @Override
    public void onVideoCached() {
        videoCached = true;
        showVideo();
        LogU.Le("ADS_INFO", "onVideoCached");


    }

    @Override
    public void onADShow() {
        LogU.Le("ADS_INFO", "videoonADShow");

    }

    @Override
    public void onADExpose() {
        LogU.Le("ADS_INFO", "viodeoonADExpose");

    }

    @Override
    public void onReward() {
        // Remembered so that onADClose shows the points toast only after a reward was earned.
        is_get_reward = true;
        // Type 83 marks a video reward; GetIntegral skips its own success toast for that type
        // because onADClose shows a custom one.
        GetIntegral(rescore, 83);
        LogU.Le("ADS_INFO", "videoonReward");

    }

    @Override
    public void onADClick() {
        Log.i("ADS_INFO", "onADClick clickUrl: " + (String) rewardVideoAD.getExts().get("clickUrl"));
    }

    @Override
    public void onVideoComplete() {
        LogU.Le("ADS_INFO", "onVideoComplete");

    }

    @Override
    public void onADClose() {
        LogU.Le("ADS_INFO", "videoonADClose");
        // Shows the custom toast with the stored score, then clears the flag so a later close
        // without a reward shows nothing.
        if (is_get_reward) {
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            View view = LayoutInflater.from(TaskActivity.this).inflate(R.layout.activity_me_task_get, null);
            ImageView toastIcon = (ImageView) view.findViewById(R.id.iv_toast);
            TextView toastExplain = (TextView) view.findViewById(R.id.tv_toast_explain);
            TextView toastScore = (TextView) view.findViewById(R.id.tv_toast_score);
            toastScore.setText("积分+" + rescore);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
            is_get_reward = false;
        }


    }

    @Override
    public void onError(AdError adError) {
        LogU.Le("ADS_INFO", "videoAdError"+adError.getErrorCode()+"**"+adError.getErrorMsg());

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 任务窗口引导
     */
    private void taskwindow_yindao() {
        // Each call inflates a new layout and points the view fields at it, so makepop always
        // changes the newest popup.
        View layout = LayoutInflater.from(TaskActivity.this).inflate(R.layout.popupwindow_task, null);

        li_loading_again = (LinearLayout) layout.findViewById(R.id.li_loading_again);
        li_loading_no = (LinearLayout) layout.findViewById(R.id.li_loading_no);
        iv_taobao_loading = (ImageView) layout.findViewById(R.id.iv_taobao_loading);
        tv_again = (TextView) layout.findViewById(R.id.tv_again);
        tv_close = (TextView) layout.findViewById(R.id.tv_close);
        li_loading_again.setVisibility(View.GONE);
        li_loading_no.setVisibility(View.VISIBLE);
        //加载动画
        Animation rotateAnimation = new RotateAnimation(
                0.0f, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The later setFillAfter(false) replaces this true value; the animation repeats forever
        // until the view goes away.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        iv_taobao_loading.startAnimation(rotateAnimation);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });
        // Retry resets the countdown, closes the current popup, loads a new video and opens a new
        // popup. If the video becomes ready, showVideo plays it only when is_ok_show is still set.
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taobaotime = 8;
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                //请求广告
                rewardVideoAD.loadAD();
                //弹出引导框
                taskwindow_yindao();

            }
        });
        //定时器累计时间
        timeUtils();
        //popup定义
        popwindow_yindao(layout);

    }

    private void popwindow_yindao(View layout) {


        // Dims the activity window. The dismiss listener sets it back to full opacity, so every
        // way of closing the popup restores the screen.
        backgroundAlpha(0.2f);

        // 注意  要是点击活得焦点必须设置
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Detaches the layout from any old parent so PopupWindow can attach it; a newly inflated
        // layout normally has no parent.
        if (layout != null && layout.getParent() != null) {
            ViewGroup p = (ViewGroup) layout.getParent();
            p.removeAllViews();// 避免布局冲突报错
        }
        popupWindow.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复屏幕正常透明度
                backgroundAlpha(1.0f);
            }
        });

    }

    /**
     * 开启定时器
     */
    public void timeUtils() {
        
        // Cancels any running countdown first, so only one timer ever lowers taobaotime.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                public void run() {
                    taobaotime--;
                    makepop(taobaotime);
                }

            };

            public void run() {
                // TimerTask runs on a timer thread, so the decrement and the view changes are
                // moved to the UI thread.
                runOnUiThread(updateUI);
            }

        };

        // The first tick runs at once. From 8, the ticks at 0 s through 7 s bring the value to 0,
        // and makepop then shows the retry row.
        mTimer.schedule(mTimerTask, 0, 1000);//每隔1秒执行一次

    }

    public void makepop(int time) {
        // At zero or below the timer stops and the spinner row is swapped for the retry row;
        // values above zero change nothing.
        if (time <= 0) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            li_loading_again.setVisibility(View.VISIBLE);
            li_loading_no.setVisibility(View.GONE);
        }
    }

    /**
     * @param bgAlpha
     * @Description 用于修改popwindow出现时屏幕的透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of this activity's own window, from 0.0 to 1.0; FLAG_DIM_BEHIND is added
        // on every call.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 任务积分领取
     */
    public void GetIntegral(String score, int type) {

        // Sends the stored credentials with the reward type and score. On code 2000 it reloads the
        // list and the balance; any other code shows the server message as a toast.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(mContext));
        params.put("key", SharepUtils.getUserUSER_KEY(mContext));
        params.put("type", "" + type);
        params.put("score", score);
        LogU.Le(TAG, "点击事件领取");
        Map<String, String> heads = new HashMap<>();//添加请求头
        heads.put("APP-Key", "APP-Secret");
        heads.put("APP-Secret", "APP-Secret");
        String url = NetConfig.MAIN_USERINFO_INTEGRALTASK_NEW;
        OkHttpUtils.get().url(url)
                .params(params)
                .headers(heads)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(mContext, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        GsonResultok beans = gson.fromJson(response, GsonResultok.class);
                        int code = beans.getCode();
                        LogU.Le(TAG, "领取成功");
                        if (code == 2000) {
                            if (type != 83)
                                Toast.makeText(TaskActivity.this, "领取成功！", Toast.LENGTH_SHORT).show();
                            userTask();
                            Myintegral();
                        } else {
                            Toast.makeText(mContext, "" + beans.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 判断是否隐藏底部广告
     */
    private boolean hideAd() {
        // A stored VIP value of exactly "0" hides the ad slot and removes the footer row, and the
        // method returns true; any other value, null included, shows the slot and returns false.
        LogU.Le("ADS_INFO", "111111111111=" + SharepUtils.getUserIsVip(TaskActivity.this));
        if ("0".equals(SharepUtils.getUserIsVip(TaskActivity.this))) {//为0 隐藏广告
            re_ads.setVisibility(View.GONE);
            mLRecyclerViewAdapter.removeFooterView();//移除广告底部
            return true;
        } else {
            re_ads.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
