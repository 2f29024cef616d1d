/*
 * Shows the recite screen: a two-column grid of grades fetched from the server, a floating
 * my-books card, a records button and a native express ad placed after the grid. initView builds
 * the views and adapters, getdata loads the grades, and on a parsed response it posts a message to
 * MyHandler. The handler adds the ad layout as the grid footer and starts
 * checkAndRequestPermission, which leads to refreshAd and the ad callbacks. Records need a login:
 * the login dialog, onActivityResult and onRestart share the recoder_c flag and the stored
 * is_need_resfresh value to open the records screen once the user returns.
 */
package com.jalririo.yingyudiandu.speech;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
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
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.speech.adapter.ReciteMainAdapter;
import com.jalririo.yingyudiandu.speech.bean.ReciteGradeBean;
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

/**
 * 背诵界面
 */
public class ReciteMainActivity extends ShareBaseActivity implements NativeExpressAD.NativeExpressADListener {
    /**
     * Ad loader, built anew on each refreshAd call; its results arrive in onADLoaded or onNoAD on
     * this activity.
     */
    NativeExpressAD nativeExpressAD;
    /**
     * The ad view now on screen; it is destroyed before a newly loaded one replaces it, and again
     * in onDestroy.
     */
    private NativeExpressADView nativeExpressADView;

    private Toolbar toolbar;


    private TextView records;//背诵记录按钮
    private RelativeLayout re_main_recite;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View mEmptyView;
    private TextView tv_empty_content;
    private LRecyclerView mRecyclerView = null;

    /**
     * Set true when the records button is tapped; onRestart reads it to open the records screen
     * after a login round trip, then clears it.
     */
    private Boolean recoder_c = false;

    private TextView tv_home_title;
    private RelativeLayout btn_my_books;
    private ImageView tv_web_off;
    private ProgressBar progressbar;
    private ImageView jilu;
    private CardView cd_mybook;//我的书籍悬浮按钮
    private ReciteMainAdapter mDataAdapter;
    private RelativeLayout lrc;
    /**
     * Height of the lrc layout, measured after layout; with r_height it sets the banner's top
     * margin in onActivityResult.
     */
    private int lrc_height;
    /**
     * Height of the grid, measured after the server data is added.
     */
    private int r_height;
    /**
     * Grade items in adapter order; item clicks index into it by position, so it must hold the
     * same items the adapter shows.
     */
    private List<ReciteGradeBean.DataBean> list;
    private ImageView iv_top_home_share;

    /**
     * Ad layout inflated without a parent; it appears on screen only once MyHandler adds it as the
     * grid's footer.
     */
    private RelativeLayout adView;

    private MyHandler handler;
    ViewGroup bannerContainer;
    private RelativeLayout re_ads;
    private RelativeLayout re_ads_close;


    /**
     * initView must run before getdata and Listner, since both use the views and adapters it
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jalririo.yingyudiandu.R.layout.activity_recite_main);
        MyApplication.getInstance().addActivity_recite(this);
        initView();
        getdata();
        Listner();


        MyApplication.getInstance().addADActivity(this);
        // 必要
        handler = new MyHandler();

    }

    /**
     * Does nothing when hideAd reports that the ad area is hidden; otherwise requests one ad with
     * video autoplay policy 0 and muted playback.
     */
    private void refreshAd() {

        if (hideAd()) {
            return;
        }

        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), getPosId(), this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true) //静音播放
                .build());
        nativeExpressAD.loadAD(1); //加载广告的数量
    }

    /**
     * Decides ad visibility from the stored VIP value: "0" hides the ad area and returns true; any
     * other value, including null, shows it and returns false. onRestart calls it again so the
     * area follows a changed value.
     */
    private boolean hideAd() {
        LogU.Le("adsads**", "vip" + SharepUtils.getUserIsVip(this));
        if ("0".equals(SharepUtils.getUserIsVip(this))) {
            re_ads.setVisibility(View.GONE);
            return true;
        } else {
            re_ads.setVisibility(View.VISIBLE);

        }
        return false;
    }

    /**
     * The position id comes from stored ad info under "beisong_bottom"; a null or empty entry
     * falls back to a fixed id.
     */
    private String getPosId() {
        String ads = SharepUtils.getString_ads_info(this.getApplication(), "beisong_bottom");
        LogU.Le("adsads", TextUtils.isEmpty(ads) ? "GDT_POS_ID_PLACEHOLDER" : "" + ads);
        return TextUtils.isEmpty(ads) ? "GDT_POS_ID_PLACEHOLDER" : ads;
    }

    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 全宽，自动高度
    }


    /**
     * Below Android 6.0 the ad loads at once. Otherwise only READ_PHONE_STATE is checked: if
     * granted the ad loads now, else the permission is requested.
     */
    private void checkAndRequestPermission() {
        LogU.Le("GDTAD", "onADCloseOverlay");
        List<String> lackedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            /**
             *  如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
             */
            refreshAd();
        } else {
            // 逐个判断你需要的权限是否已经通过
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }


            if (lackedPermission.size() == 0) {
                // 说明已经获得所有权限
                refreshAd();
                LogU.Le("GDTAD", "refreshAd");
            } else {
                LogU.Le("GDTAD", "555555");
                // 请求所缺少的权限
                String[] requestPermissions =  new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                // If READ_PHONE_STATE is missing, it is requested with code 1024. The ad is then
                // loaded in onRequestPermissionsResult once it is granted.
                requestPermissions(requestPermissions, 1024);
            }
        }
    }

    /**
     * Loads the ad only for request 1024 when the first result is granted; a denial leaves the ad
     * area without an ad.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    /**
     * Destroys the earlier ad view, makes the container visible, clears it, then adds and renders
     * the first view of the list; loadAD(1) asked for one.
     */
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
        // The close button, which leads to the VIP screen, shows only once an ad has rendered.
        LogU.Le("ADS_INFO", "onRenderSuccess");
        re_ads_close.setVisibility(View.VISIBLE);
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

        // 广告关闭后的回调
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

        // With no ad to show, the close button is hidden again.
        re_ads_close.setVisibility(View.GONE);
        LogU.Le("ADS_INFO", String.format("onADError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }


    /**
     * The "mybook" preference defaults to "0"; only "1" shows the floating my-books card at start.
     */
    private void initView() {
        SharedPreferences sp = getSharedPreferences("mybook", Context.MODE_PRIVATE);
        String mybook = sp.getString("mybook", "0");


        tv_home_title = (TextView) findViewById(com.jalririo.yingyudiandu.R.id.tv_home_title);
        btn_my_books = (RelativeLayout) findViewById(com.jalririo.yingyudiandu.R.id.btn_my_books);
        re_main_recite = (RelativeLayout) findViewById(com.jalririo.yingyudiandu.R.id.re_main_recite);
        jilu = (ImageView) findViewById(com.jalririo.yingyudiandu.R.id.jilu);
        records = (TextView) findViewById(com.jalririo.yingyudiandu.R.id.tv_records);
        cd_mybook = (CardView) findViewById(com.jalririo.yingyudiandu.R.id.cd_mybook);
        LogU.Le("mybook", "mybook=" + mybook);
        if (mybook != null && mybook.equals("1")) {
            cd_mybook.setVisibility(View.VISIBLE);

        }
        tv_home_title.setText("背诵");
        mDataAdapter = new ReciteMainAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        tv_web_off=findViewById(R.id.tv_web_off);
        iv_top_home_share = (ImageView) findViewById(R.id.iv_top_home_share);
        iv_top_home_share.setVisibility(View.VISIBLE);
        tv_web_off.setVisibility(View.VISIBLE);
        //添加toolbar
        toolbar = (Toolbar) findViewById(com.jalririo.yingyudiandu.R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);//设置toolbar 对应的activity
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEmptyView = findViewById(com.jalririo.yingyudiandu.R.id.empty_view);
        tv_empty_content = (TextView) findViewById(com.jalririo.yingyudiandu.R.id.tv_empty_content);
        progressbar = (ProgressBar) findViewById(com.jalririo.yingyudiandu.R.id.progressbar);

        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入广告布局
        adView = (RelativeLayout) inflater.inflate(com.jalririo.yingyudiandu.R.layout.ad_content_gdt_common, null);

        bannerContainer = (ViewGroup) adView.findViewById(com.jalririo.yingyudiandu.R.id.bannerContainer);
        re_ads = (RelativeLayout) adView.findViewById(com.jalririo.yingyudiandu.R.id.re_ads);

        re_ads_close = (RelativeLayout) adView.findViewById(com.jalririo.yingyudiandu.R.id.re_ads_close);
        // Kept hidden until onRenderSuccess, so it never shows over an empty container.
        re_ads_close.setVisibility(View.GONE);

        re_ads_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isClickAllowed throttles the tap so repeated taps don't open several VIP
                // screens.
                if (SystemUtil.isClickAllowed()) {
                    Intent intent = new Intent(ReciteMainActivity.this, MyVipActivity.class);
                    startActivity(intent);
                }
            }
        });
        lrc =  findViewById(com.jalririo.yingyudiandu.R.id.lrc);
        // post defers the read until after the pending layout pass; read directly in onCreate the
        // height would still be 0.
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });


        mRecyclerView = (LRecyclerView) findViewById(R.id.RecyclerView_recite);

        // Two columns; pull refresh and load more are off, so the grid is filled once by getdata.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
    }

    /**
     * Shows the empty view with the given text; the grid displays it while its adapter holds no
     * items.
     */
    private void Error(String e) {
        mRecyclerView.setEmptyView(mEmptyView);
        tv_empty_content.setText(e);
    }

    /**
     * Sends a GET with the user id, key and a fixed "1" parameter plus two fixed headers. A
     * network failure shows a connection message and hides the progress bar; the grid stays empty.
     */
    private void getdata() {
        list = new ArrayList<>();

        Map map = new HashMap();
        map.put("uid", SharepUtils.getUserUSER_ID(this));

        map.put("key", SharepUtils.getUserUSER_KEY(this));
        map.put("1", "1");
        String url = NetConfig.RECITE_GRADE_LIST;
        Map header = new HashMap();
        header.put("APP-Key", "APP-Secret");
        header.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(url).params(map).headers(header).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error("网络连接失败,请稍后再试");
                progressbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                // If the response fails to parse, the empty view shows a message and the progress
                // bar is hidden. No handler message is sent.
                try {
                    Gson gson = new Gson();
                    ReciteGradeBean bean = gson.fromJson(response, ReciteGradeBean.class);
                    // Only code 2000 fills the adapter; any other code keeps the empty list and
                    // shows the coming-soon message. Both paths go on to hide the progress bar and
                    // measure the grid.
                    if (bean.getCode() == 2000) {
                        list = bean.getData();
                        mDataAdapter.addAll(list);
                    } else {
                        Error("内容上传中，敬请期待~");
                    }

                    progressbar.setVisibility(View.INVISIBLE);

                    // Posting lets the grid lay out its new items before its height is read;
                    // message 1 then makes MyHandler add the ad footer and start the ad load.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            r_height = mRecyclerView.getHeight();

                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    });


                } catch (Exception e) {
                    Error("内容上传中，敬请期待~");
                    progressbar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Request 1 with result 1 comes back from the unit-choice screen. The first time, the my-books
     * card is shown, the adapter is set again, the banner is moved and an ad is loaded; once the
     * card is visible, later returns do nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            if (cd_mybook.getVisibility() != View.VISIBLE) {
                cd_mybook.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                // With lrc_height 1800 and r_height 1200 the margin is 1800 − 1200 − 150 = 450
                // pixels.
                layoutParams.topMargin = lrc_height - r_height - 150;
                bannerContainer.setLayoutParams(layoutParams);
                checkAndRequestPermission();


            }

        }
        // Request 2 with result 2 comes back from the login screen started by denglu, so the
        // records screen opens directly.
        if (requestCode == 2 && resultCode == 2) {
            Intent intent = new Intent(this, ReciteRecordsActivity.class);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void Listner() {
        MyListener myListener = new MyListener();
        records.setOnClickListener(myListener);
        btn_my_books.setOnClickListener(myListener);
        tv_web_off.setOnClickListener(myListener);
        iv_top_home_share.setOnClickListener(myListener);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ReciteMainActivity.this, ReciteSelectCeCiActivity.class);
                // The id of the item at this position goes out as the "grade" extra in string
                // form, and its name as "name".
                int id = list.get(position).getId();
                String name = list.get(position).getName();


                intent.putExtra("grade", id + "");
                intent.putExtra("name", name);

                // Request code 1 ties the result to the my-books branch of onActivityResult.
                startActivityForResult(intent, 1);

            }
        });
    }

    /**
     * Shows a login prompt. Its confirm button starts the login screen with request code 2 and
     * extras "from", "isfinish" and "is_need_resfresh" set to "1"; cancel only closes the dialog.
     */
    private void denglu() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "登录")
                .setText(R.id.buyactivity_sure_aler_tv1, "请先登录")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReciteMainActivity.this, LoginActivityNew.class);
                Bundle bundle = new Bundle();
                intent.putExtra("from", "ReciteMainActivity");
                bundle.putString("isfinish", "1");
                bundle.putString("is_need_resfresh", "1");
                intent.putExtras(bundle);

                startActivityForResult(intent, 2);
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

    /**
     * One listener for the header and button views, dispatched by view id; ids not listed fall
     * through to default and do nothing.
     */
    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_my_books:
                    if (SystemUtil.isClickAllowed()) {
                        Intent intent1 = new Intent(ReciteMainActivity.this, ReciteSelectUnitActivity.class);
                        // The book id comes from stored recite info under "recite_bookid".
                        intent1.putExtra("bid", SharepUtils.getString_recite_info(mContext, "recite_bookid"));
                        startActivity(intent1);
                    }
                    break;
                case R.id.tv_records:
                    recoder_c = true;
                    // Only a value of "999" from isLogin2 counts as logged in here; anything else
                    // shows the login prompt. recoder_c is set first, so onRestart can open the
                    // records after a login.
                    if (SharepUtils.isLogin2(ReciteMainActivity.this).equals("999")) {//判断是否登录
                        Intent jilu = new Intent(ReciteMainActivity.this, ReciteRecordsActivity.class);
                        startActivity(jilu);
                    } else {
                        denglu();
                    }
                    break;
                case R.id.tv_web_off:
                    MyApplication.getInstance().exit_recite();
                    break;
                case R.id.iv_top_home_share:
                    // Opens the share popup anchored to the root layout, with type 1, a fixed
                    // link, title, description and icon.
                    initRecitePopupWindow(re_main_recite, 1, "https://api.app.example/api/site/jump/id/13", "倍速学堂", "同步课本点读，英语口语跟读评测，还有超多学习工具等着你~", "https://cdn.app.example/icon.png");
                    break;

                default:
                    break;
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

    /**
     * Dropping pending messages keeps MyHandler from adding the footer or loading an ad after the
     * activity is gone.
     */
    @Override
    public void onDestroy() {
        // 必要
        handler.removeCallbacksAndMessages(null);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    /**
     * When the stored flag is "1" and the records button was tapped before leaving, the flag is
     * reset and the records screen opens once. hideAd then runs on every restart, so the ad area
     * follows the current VIP value.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String is_need_resfresh = SharepUtils.getString_info(ReciteMainActivity.this, "is_need_resfresh");
        LogU.Le("onRestart", "is_need_resfresh=" + is_need_resfresh);
        if ("1".equals(is_need_resfresh)) {
            if (recoder_c) {

                recoder_c = false;
                // Stores "0" under "is_need_resfresh", so the records screen doesn't open again on
                // the next restart.
                SharepUtils.setString_info(ReciteMainActivity.this, "0", "is_need_resfresh");
                Intent jilu = new Intent(this, ReciteRecordsActivity.class);
                startActivity(jilu);
            }
        }
        hideAd();


    }

    /**
     * Runs on the thread whose looper was current when it was created in onCreate; it reacts to
     * message 1 only, sent after the grade list has been measured.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                // The inflated ad layout becomes the grid's footer, below the last grade item.
                mLRecyclerViewAdapter.addFooterView(adView);
                // The ad load starts only after this footer holds the banner container that
                // onADLoaded fills.
                checkAndRequestPermission();


            }
        }
    }


}
