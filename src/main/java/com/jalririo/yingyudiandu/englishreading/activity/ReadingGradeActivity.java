/*
 * Shows a three-column grid of grade and volume entries fetched from the server, with a native
 * express ad placed in a footer below the grid. onCreate builds the views, starts the grade
 * request and a one-time guide-status request, then creates the handler. When the grade response
 * arrives, a posted runnable measures the list and sends message 1. The handler then attaches the
 * ad footer and starts the permission check that leads to refreshAd. The ad callbacks swap each
 * rendered ad into bannerContainer, and hideAd, checked before every load and on restart, shows or
 * hides the whole ad block from a stored user flag.
 */
package com.jalririo.yingyudiandu.englishreading.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.englishreading.adapter.GradeAdapter;
import com.jalririo.yingyudiandu.englishreading.bean.HomeCeciBean;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadingGradeActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    private GradeAdapter adapter;

    private LRecyclerView recyclerView;

    private TextView tv_home_title;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private ImageView tv_web_off;

    private Toolbar toolbar;

    private LinearLayout li_homemain_top;
    private LinearLayout li_homemain_divider;

    /**
     * Last grade data returned by the server; it is replaced on each response whose code is 2000.
     */
    private List<HomeCeciBean.DataBean> list;

    private LinearLayout lrc;
    /**
     * Heights in pixels, filled by posted runnables after layout; both stay 0 until those
     * runnables run.
     */
    private int lrc_height;
    private int r_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_select_grade);
        // Registers this activity in three lists held by MyApplication; the close button later
        // calls exit_read_english on that same object.
        MyApplication.getInstance().addActivity_read_english_2(this);
        MyApplication.getInstance().addActivity_read_english(this);
        MyApplication.getInstance().addActivity_read_english_3(this);
        initView();
        getdata();
        Listner();
        MyApplication.getInstance().addADActivity(this);
        // Assigning the handler after getdata() still works, because the runnable that uses it is
        // posted to the UI thread and can only run after onCreate returns.
        handler = new MyHandler();
    }

    private RelativeLayout adView;

    ViewGroup bannerContainer;//广告View
    NativeExpressAD nativeExpressAD;
    /**
     * The ad view currently shown, kept so it can be destroyed before a replacement is added and
     * again in onDestroy.
     */
    private NativeExpressADView nativeExpressADView;//当前展示的

    private RelativeLayout re_ads;//广告View
    private RelativeLayout re_ads_close;//广告View

    /* *
     * 创建NativeExpressAD并加载一条广告，会员不加载
     */
    private void refreshAd() {
        // hideAd also sets the visibility of re_ads, so this check has a side effect even when it
        // lets the load go on.
        if (hideAd()) {
            return;
        }
        // This activity is passed as the listener, so the NativeExpressADListener methods below
        // receive the load and render results.
        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), getPosId(), this);
        // Video ads use autoplay policy 0 and start muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build());
        // Requests a single ad, which matches onADLoaded reading only list.get(0).
        nativeExpressAD.loadAD(1);
    }

    private String getPosId() {
        // Reads the ad slot id stored under "daindu_list_bottom"; TextUtils.isEmpty treats both
        // null and "" as missing, and the fixed id is returned instead.
        String ads_index_banner = SharepUtils.getString_ads_info(this.getApplication(), "daindu_list_bottom");
        if (TextUtils.isEmpty(ads_index_banner)) {
            return "YOUR_GDT_POS_ID";
        }
        return ads_index_banner;
    }

    /**
     * 广告宽度铺满，高度自适应
     */
    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    private MyHandler handler;

    /**
     * Below API 23 the ad loads at once; otherwise READ_PHONE_STATE is requested when it is
     * missing, and refreshAd runs only if the user grants it.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //小于 23 不需要动态权限
            refreshAd();
            return;
        }
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        //大于等于23 且 已有权限
        if (lackedPermission.size() == 0) {
            refreshAd();
            LogU.Le("GDTAD", "refreshAd");
        } else {
            Log.e("zjq-ad", "555555");
            //大于等于23 且 没有权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 must match the check in onRequestPermissionsResult, or a grant
            // would never trigger the ad load.
            requestPermissions(requestPermissions, 1024);
        }
    }

    private void getdata() {

        // The grade list request sends a=1 plus the stored user id and key.
        String url = NetConfig.HOME_CECI;

        Map map = new HashMap<>();
        map.put("a", "1");
        map.put("uid", SharepUtils.getUserUSER_ID(this));
        map.put("key", SharepUtils.getUserUSER_KEY(this));


        OkHttpUtils
                .get()
                .params(map)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    public void onError(Call call, Exception e, int id) {

                        ToastUtil.show_center(ReadingGradeActivity.this, "请稍后再试");
                    }

                    public void onResponse(String response, int id) {

                        try {
                            HomeCeciBean bean = new Gson().fromJson(response, HomeCeciBean.class);

                            // Only code 2000 fills the adapter; with any other code the grid stays
                            // empty, but the post below still runs, so the footer and ad are still
                            // added.
                            if (bean.getCode() == 2000) {
                                list = new ArrayList<>();
                                list = bean.getData();
                                adapter.addAll(list);
                            }
                            // Posting defers the height read until after layout, when getHeight
                            // returns a measured value instead of 0.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {

                                    r_height = recyclerView.getHeight();
                                    Message message = new Message();
                                    message.what = 1;
                                    // Handled by MyHandler under what == 1, which attaches the ad
                                    // footer.
                                    handler.sendMessage(message);

                                }
                            });

                        } catch (Exception e) {
                            // A malformed body, or a null bean from Gson, throws before the post,
                            // so in that case the footer and ad are never added.
                            ToastUtil.show_center(ReadingGradeActivity.this, "请稍后再试");
                            Log.e("zjq=e", String.valueOf(e.getMessage()));

                        }
                    }
                });


        //加载引导
        SharedPreferences sp = getSharedPreferences("english_dian", MODE_PRIVATE);
        // The guide flag "yindao" in the "english_dian" preferences controls the request; it is
        // sent on every visit until the flag becomes 1.
        int i = sp.getInt("yindao", 0);
        if (i != 1) {
            String myurl = NetConfig.EList_Of_YinDao;
            Map<String, String> ma = new HashMap<>();
            ma.put("type", "1");
            ma.put("uid", SharepUtils.getUserUSER_ID(ReadingGradeActivity.this));
            ma.put("key", SharepUtils.getUserUSER_KEY(ReadingGradeActivity.this));
            GetBuilder builder = OkHttpUtils.get().url(myurl);
            builder.params(ma).build().execute(new StringCallback() {
                // A network failure is ignored and the flag keeps its old value, so the request is
                // repeated on the next visit.
                public void onError(Call call, Exception e, int id) {

                }

                public void onResponse(String response, int id) {
                    JSONObject j = null;
                    try {
                        j = new JSONObject(response);
                        int code = j.getInt("code");
                        SharedPreferences sp = getSharedPreferences("english_dian", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // Code 0 stores 1, so later visits skip this request; any other code
                        // stores 0, so the server is asked again next time.
                        if (code == 0) {
                            edit.putInt("yindao", 1);

                        } else if (code == 2) {
                            edit.putInt("yindao", 0);
                        } else {
                            edit.putInt("yindao", 0);
                        }
                        edit.apply();

                    } catch (JSONException e) {
                        // A body that is not JSON, or one without "code", leaves the stored flag
                        // unchanged.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since only one permission is ever requested.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-runs the permission check and ad load when an activity started with request code 1
        // returns result code 1.
        if (requestCode == 1 && resultCode == 1) {
            checkAndRequestPermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initView() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels is passed to GradeAdapter.
        int screenWidth = dm.widthPixels;
        tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        //设置menu
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadingGradeActivity.this.finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("选择年级册次");


        recyclerView = (LRecyclerView) findViewById(R.id.lrv_ceci);
        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);


        adapter = new GradeAdapter(this, screenWidth);
        // The grade adapter is wrapped in LRecyclerViewAdapter so the ad layout can later be added
        // as a footer.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        lrc = (LinearLayout) findViewById(R.id.lrc);

        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });

        // Pull-to-refresh and load-more are both off, so the grid is filled only once, by getdata.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadMoreEnabled(false);
        // Inflated with no parent; it enters the view tree only when the handler adds it as the
        // footer.
        adView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_common_white, null);
        bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);
        re_ads = adView.findViewById(R.id.re_ads);
        li_homemain_top = adView.findViewById(R.id.li_homemain_top);
        li_homemain_divider = adView.findViewById(R.id.li_homemain_divider);


        re_ads_close = adView.findViewById(R.id.re_ads_close);
        // The close control and the top row stay hidden until an ad renders; INVISIBLE on the top
        // row keeps its space, while GONE on the close control removes it from layout.
        re_ads_close.setVisibility(View.GONE);

        li_homemain_top.setVisibility(View.INVISIBLE);
        re_ads_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The VIP page opens only when SystemUtil.isClickAllowed() returns true.
                if (SystemUtil.isClickAllowed()) {
                    Intent intent = new Intent(ReadingGradeActivity.this, MyVipActivity.class);//跳转到会员界面
                    ReadingGradeActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {

        //释放前一个展示的NativeExpressADView的资源
        if (nativeExpressADView != null) {
            // Frees the previous ad before it is replaced, so only one ad view holds resources at
            // a time.
            nativeExpressADView.destroy();
        }

        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }

        //保证bannerContainer只有一个广告
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }

        // Only the first ad is used, in line with loadAD(1).
        nativeExpressADView = list.get(0);
        bannerContainer.addView(nativeExpressADView);

        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO", "onRenderSuccess");
        // The close control and top row appear only after a successful render, so an empty ad slot
        // shows no chrome.
        re_ads_close.setVisibility(View.VISIBLE);
        li_homemain_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO", "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO", "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO", "onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        // The top row is left INVISIBLE here, so a failed load keeps its space but shows nothing.
        re_ads_close.setVisibility(View.GONE);
        LogU.Le("ADS_INFO", String.format("onADError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    private void Listner() {

        MyListener listener = new MyListener();

        // Only the close button gets a click listener here; the toolbar's navigation click is set
        // in initView.
        tv_web_off.setOnClickListener(listener);


    }


    //定义一个内部类实现View.OnClickListener接口
    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_web_off) {
                // Calls exit_read_english on the application object, with which this activity
                // registered itself in onCreate.
                MyApplication.getInstance().exit_read_english();

            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        //回收handler
        handler.removeCallbacksAndMessages(null);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored flag on return from any activity, such as the VIP page opened by the
        // close control; the result is ignored, so this only toggles visibility and never starts a
        // new load.
        hideAd();
    }

    private boolean hideAd() {
        // A stored value of "0" hides the block and blocks loading; any other value, including
        // null, shows it and allows loading.
        if ("0".equals(SharepUtils.getUserIsVip(this))) {
            re_ads.setVisibility(View.GONE);
            return true;
        }
        re_ads.setVisibility(View.VISIBLE);
        return false;
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                // The adapter is set again before the footer is added.
                recyclerView.setAdapter(mLRecyclerViewAdapter);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) li_homemain_divider.getLayoutParams();
                // The divider's top margin is set to 30, in pixels, since layout params take raw
                // pixel values.
                lp.topMargin = 30;
                li_homemain_divider.setLayoutParams(lp);
                mLRecyclerViewAdapter.addFooterView(adView);

                // The ad is requested only after the footer is attached, so onADLoaded fills a
                // container that is already in the list.
                checkAndRequestPermission();
            }


        }
    }

    /**
     * Shows a toast for each share outcome, and on start warns when the target platform app is not
     * installed.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            UMShareAPI umShareAPI = UMShareAPI.get(ReadingGradeActivity.this);
            if (!umShareAPI.isInstall(ReadingGradeActivity.this, platform)) {
                Toast.makeText(ReadingGradeActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(ReadingGradeActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ReadingGradeActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            Log.e("zjq--t", t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(ReadingGradeActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
