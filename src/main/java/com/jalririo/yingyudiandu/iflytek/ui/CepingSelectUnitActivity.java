/*
 * Shows the unit list for one book in a list screen and puts a native ad below it as a footer.
 * onCreate reads the book id, title and name from the launching intent, builds the views and
 * starts the unit request. A successful answer fills the adapter. A posted runnable then sends
 * message 1 to MyHandler, which attaches the ad footer and starts the permission check. That check
 * leads to refreshAd, and the ad SDK reports back through the NativeExpressADListener callbacks of
 * this same activity. hideAd, driven by the stored VIP flag, decides whether the ad block is shown
 * at all and is checked again on onRestart.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.englishreading.adapter.CepingUnitAdapter;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitBean;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CepingSelectUnitActivity extends ShareBaseActivity implements NativeExpressAD.NativeExpressADListener {
    private TextView tv_home_title;
    private ImageView iv_top_home_share;
    private Toolbar toolbar;
    private String bid,title,name;
    private ProgressBar progressbar;

    /**
     * lrc and re_unit_recite come from the activity layout. adView is the inflated ad footer
     * layout, and re_ads is its outermost block.
     */
    private RelativeLayout lrc,adView,re_ads,re_unit_recite;
    /**
     * Both heights are measured after layout through post() and only stored in this class.
     */
    private int r_height,lrc_height;
    ViewGroup bannerContainer;
    private LinearLayout li_homemain_divider,li_homemain_top;
    private RelativeLayout re_ads_close;


    //添加列表部分元素
    private LRecyclerView recylcerview_main;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CepingUnitAdapter madapter;
    private List<HomeUnitBean.DataBean> list;

    private ImageView tv_web_off;
    private View mEmptyView;
    private TextView tv_empty_content;
    private String grade;
    private MyHandler handler;
    private String edition;
    private String CeCi;

    // 顶部分享按钮点击
    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_top_home_share:
                    initRecitePopupWindow(
                            re_unit_recite,
                            1,
                            "https://api.learning-app.example/api/site/jump/id/13",
                            "倍速学堂",
                            "同步课本点读，英语口语跟读评测，还有超多学习工具等着你~",
                            "https://cdn.learning-app.example/icon.png");
                    break;

                default:
                    break;
            }
        }
    }

    private void listener() {
        MyListener listener = new MyListener();
        iv_top_home_share.setOnClickListener(listener);
    }

    /**
     * Full width with automatic height, so the rendered ad sets its own height inside
     * bannerContainer.
     */
    private ADSize getMyADSize() {
        return new ADSize(
                ADSize.FULL_WIDTH,
                ADSize.AUTO_HEIGHT
        );
    }
    /**
     * The loader is kept in a field; the view currently shown is kept in nativeExpressADView so it
     * can be destroyed when it is replaced or when the activity ends.
     */
    NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    /**
     * Does nothing when hideAd() collapses the block. Otherwise it asks for exactly one ad, which
     * onADLoaded relies on when it reads index 0; a failure arrives in onNoAD.
     */
    private void refreshAd() {
        if (hideAd()) {
            return;
        }
        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), getPosId(), this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        nativeExpressAD.loadAD(1);
    }


    /**
     * Reads the ad slot id stored under "ceping_bottom" and falls back to a fixed id when that
     * value is null or empty. It logs whichever value it returns.
     */
    private String getPosId() {
        String sysInfo = SharepUtils.getString_ads_info(getApplication(),"ceping_bottom");
        LogU.Le("ADS_INFO",TextUtils.isEmpty(sysInfo)?"YOUR_GDT_POS_ID":sysInfo);
        return TextUtils.isEmpty(sysInfo)?"YOUR_GDT_POS_ID":sysInfo;
    }

    /**
     * Runtime permissions exist only from API 23, so older devices load the ad at once.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            refreshAd();
            return;
        }
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (lackedPermission.size() == 0) {
            refreshAd();
        } else {
            // 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // With READ_PHONE_STATE missing, this only asks for it (request code 1024); the ad
            // loads in onRequestPermissionsResult once it is granted.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is ever requested, so only the first result is checked. A denial
        // leaves the ad unloaded, and there is no retry.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_my_books);
        // Registering in both recite lists lets exit_recite() and exit_recite_ceci() close this
        // screen together with the others in those lists.
        MyApplication.getInstance().addActivity_recite(CepingSelectUnitActivity.this);
        MyApplication.getInstance().addActivity_recite_ceci(CepingSelectUnitActivity.this);
        Intent intent = getIntent();
        // bid is sent to the server as the book id; title and name are only shown, joined as name
        // followed by title.
        bid = intent.getStringExtra("bid");
        title = intent.getStringExtra("title");
        name = intent.getStringExtra("name");
        initView();
        initData();
        MyApplication.getInstance().addADActivity(CepingSelectUnitActivity.this);
        listener();
        // Assigned after initData(), but the response path reaches the handler through
        // recylcerview_main.post(), which runs on the main thread after onCreate returns. Each
        // instance has its own handler.
        handler = new MyHandler();
    }

    private void initView() {
        // Result code 1 is set up front, so the caller receives it however this screen is closed.
        setResult(1);

        mEmptyView = (View) findViewById(R.id.empty_view);
        tv_empty_content =  (TextView)findViewById(R.id.tv_empty_content);

        tv_web_off  = (ImageView) findViewById(R.id.tv_web_off);
        iv_top_home_share = (ImageView) findViewById(R.id.iv_top_home_share);
        tv_web_off.setVisibility(View.VISIBLE);
        iv_top_home_share.setVisibility(View.VISIBLE);
        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon ends the whole recite flow, while the toolbar's back arrow below
                // uses the ceci exit.
                MyApplication.getInstance().exit_recite();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        //添加toolbar部分
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        tv_home_title.setText(name+title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().exit_recite_ceci();
            }
        });

            //数据部分
        recylcerview_main = findViewById(R.id.lrv_books);
        recylcerview_main.setLayoutManager(new LinearLayoutManager(this));

        lrc =  (RelativeLayout)findViewById(R.id.lrc);
        re_unit_recite =  (RelativeLayout)findViewById(R.id.re_unit_recite);

        //获取控件的高度
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });


        madapter = new CepingUnitAdapter(CepingSelectUnitActivity.this);
        // The unit adapter is wrapped so a footer can be added later. Pull-to-refresh and
        // load-more are switched off because the list is loaded once.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(madapter);
        recylcerview_main.setAdapter(mLRecyclerViewAdapter);
        recylcerview_main.setPullRefreshEnabled(false);
        recylcerview_main.setLoadMoreEnabled(false);
        // Inflated with no parent; it becomes part of the screen only when MyHandler adds it as a
        // footer.
        adView = (RelativeLayout) LayoutInflater.from(CepingSelectUnitActivity.this).inflate(R.layout.ad_content_gdt_common_white, null);
        bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);
        re_ads = (RelativeLayout) adView.findViewById(R.id.re_ads);//最大的图层
        li_homemain_divider = (LinearLayout) adView.findViewById(R.id.li_homemain_divider);//乳白色的分割条
        re_ads_close = (RelativeLayout) adView.findViewById(R.id.re_ads_close);//关闭图标
        li_homemain_top = (LinearLayout) adView.findViewById(R.id.li_homemain_top);//广告上面的线
        // The top line and the close icon stay hidden until onRenderSuccess, so an empty ad area
        // shows neither.
        li_homemain_top.setVisibility(View.INVISIBLE);
        re_ads_close.setVisibility(View.GONE);//关闭图标
        re_ads_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon leads to the VIP page rather than just hiding the ad.
                // isClickAllowed() guards against repeated taps.
                if (SystemUtil.isClickAllowed()) {
                    Intent intent = new Intent(CepingSelectUnitActivity.this, MyVipActivity.class);
                    startActivity(intent);
                }
            }
        });


        progressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    private void initData() {
        list = new ArrayList<>();
        Go(bid);
    }

    //显示空视图和错误信息
    private void Error(String str){
        // Network errors and unreadable answers show the empty view; a non-2000 code leaves the
        // list as it was.
        recylcerview_main.setEmptyView(mEmptyView);
        tv_empty_content.setText(str);
        progressbar.setVisibility(View.INVISIBLE);

    }
    /**
     * 请求单元列表
     */

    private void Go(final String type) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("bid", type);
        params.put("uid", SharepUtils.getUserUSER_ID(CepingSelectUnitActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(CepingSelectUnitActivity.this));
        String url = NetConfig.HOME_UNIT;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Error(getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(String response,int id) {

                        try {
                            HomeUnitBean bookBean = new Gson().fromJson(response, HomeUnitBean.class);
                            // Only code 2000 replaces the adapter contents. Other codes still fall
                            // through to hide the progress bar and post the footer message, so the
                            // ad footer appears even without units.
                            if (bookBean.getCode() == 2000) {
                                list = bookBean.getData();
                                madapter.clear();
                                madapter.addAll(list);
                            }

                            progressbar.setVisibility(View.INVISIBLE);
                            // Posting lets the measurement and handler message run on the main
                            // thread after the list has been laid out with its new data.
                            recylcerview_main.post(new Runnable() {
                                @Override
                                public void run() {
                                    r_height = recylcerview_main.getHeight();
                                    Message msg = new Message();
                                    msg.what =  1 ;
                                    handler.sendMessage(msg);
                                }
                            });
                        }catch (Exception e){
                            //数据异常
                            Error(getResources().getString(R.string.server_error));
                        }
                    }
                });

    }

    /**
     * Message 1 arrives once per successful response. It re-sets the adapter and gives the divider
     * a 60-pixel top margin. It then adds the ad footer and only after that starts the permission
     * and ad load chain.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                recylcerview_main.setAdapter(mLRecyclerViewAdapter);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) li_homemain_divider.getLayoutParams();
                layoutParams.topMargin = 60;
                li_homemain_divider.setLayoutParams(layoutParams);
                mLRecyclerViewAdapter.addFooterView(adView);
                checkAndRequestPermission();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Dropping pending messages keeps a late message 1 from adding the footer or loading an ad
        // after destruction. The ad view is destroyed before super.onDestroy().
        handler.removeCallbacksAndMessages(null);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        // 广告数量限制为1条，取数组第一个即可
        nativeExpressADView = list.get(0);
        bannerContainer.addView(nativeExpressADView); // 必须要执行这一句才会进行展示
        nativeExpressADView.render(); // 调用render方法后sdk才会开始展示广告

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        re_ads_close.setVisibility(View.VISIBLE);//关闭图标
        li_homemain_top.setVisibility(View.VISIBLE);//上面的线
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        re_ads.setVisibility(View.GONE);
        LogU.Le("ADS_INFO",String.format("onADError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }


    /**
     * A stored VIP flag of "0" collapses the ad block and returns true, which stops refreshAd. Any
     * other value, including a missing one, makes the block visible and returns false.
     */
    private boolean hideAd() {
        String vip = SharepUtils.getUserIsVip(this);
        if ("0".equals(vip)) {
            re_ads.setVisibility(View.GONE);
            return true;
        } else {
            re_ads.setVisibility(View.VISIBLE);
        }
        return false;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Only updates visibility on return, for example from MyVipActivity; no new ad is
        // requested here, and a block collapsed with no ad stays collapsed.
        if (re_ads.getVisibility() == View.VISIBLE || nativeExpressADView != null) {
            hideAd();
        }
    }
}
