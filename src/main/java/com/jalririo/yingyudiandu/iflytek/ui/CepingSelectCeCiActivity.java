/*
 * Shows a three-column grid of books for the grade passed in the intent, and opens the chosen book
 * in CepingSelectUnitActivity. onCreate binds the views, then InitData sets result 0 and requests
 * the book list with the uid, key and gid parameters. A successful response fills the adapter,
 * measures the grid after layout and sends message 1 to MyHandler. MyHandler appends the inflated
 * ad layout as a footer and starts the permission check that leads to refreshAd, so an ad is
 * requested only after a readable response. The ad callbacks then place one native ad in
 * bannerContainer and reveal its top row and close button once it renders.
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
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.speech.adapter.ReciteSelcetCeCiAdapter;
import com.jalririo.yingyudiandu.speech.bean.ReciteBookBean;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.SystemUtil;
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

/**
 * The activity is its own ad listener: refreshAd passes this instance to NativeExpressAD, so the
 * overridden ad callbacks below receive the load and render events.
 */
public class CepingSelectCeCiActivity extends ShareBaseActivity implements NativeExpressAD.NativeExpressADListener {

    /**
     * Sent as the gid query parameter; it comes from the "grade" intent extra and is null if that
     * extra is missing.
     */
    private String grade;
    /**
     * Shown as the toolbar title and forwarded unchanged to the unit screen under the "name"
     * extra.
     */
    private String name;
    /**
     * Starts as an empty list in InitData and is replaced by the response data only when the code
     * is 2000.
     */
    private List<ReciteBookBean.DataBean> list;

    private LRecyclerView recyclerView;
    private ReciteSelcetCeCiAdapter ciAdapter;
    private LRecyclerViewAdapter adapter;
    private Toolbar toolbar;
    private android.widget.TextView tv_home_title;
    private ImageView tv_web_off, iv_top_home_share;
    private ProgressBar progressbar;
    private RelativeLayout re_ads, re_ceci_recite;
    private RelativeLayout adView, re_ads_close;
    ViewGroup bannerContainer;
    NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private LinearLayout li_homemain_top, li_homemain_divider;
    /**
     * r_height is read from the grid after the data arrives and lrc_height from lrc after its
     * first layout; this class only stores them.
     */
    private int r_height, lrc_height;
    /**
     * Created by each instance in onCreate; onDestroy clears its pending messages
     * so a queued message does not reach a finished screen.
     */
    private MyHandler handler;
    private RelativeLayout lrc;
    private View mEmptyView;
    private TextView tv_empty_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before InitData and Listener, because both use recyclerView, adapter,
        // ciAdapter and tv_home_title, which it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_select_ce_ci);
        MyApplication.getInstance().addActivity_recite(this);
        initView();
        InitData();
        Listener();
        MyApplication.getInstance().addADActivity(this);
        handler = new MyHandler();
    }

    private ADSize getMyADSize() {
        // AUTO_HEIGHT lets the ad's height follow its rendered content.
        return new ADSize(-1, ADSize.AUTO_HEIGHT);
    }


    /**
     * Returns without a request when hideAd reports the ad is hidden; otherwise it asks for one
     * ad, and onADLoaded uses only the first entry of the returned list.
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
     * Reads the slot id stored under "ceping_bottom" and falls back to a fixed id when that value
     * is null or empty; the chosen id is logged before it is returned.
     */
    private String getPosId() {
        String ads_info = SharepUtils.getString_ads_info(getApplication(), "ceping_bottom");
        LogU.Le("ADS_INFO", TextUtils.isEmpty(ads_info) ? "YOUR_GDT_POS_ID" : ads_info);
        return TextUtils.isEmpty(ads_info) ? "YOUR_GDT_POS_ID" : ads_info;
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // Below API 23, permissions are granted at install time, so the ad loads at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            refreshAd();
            return;
        }
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        // The list can only hold READ_PHONE_STATE; if it is missing, loading waits for
        // onRequestPermissionsResult under request code 1024.
        if (lackedPermission.size() == 0) {
            refreshAd();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; if it is denied or the result is empty, no ad is
        // requested.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the unit screen started from onItemClick; a result of 1 there is
        // passed on to this screen's caller, which otherwise gets the 0 set in InitData.
        if (requestCode == 2 && resultCode == 1) {
            setResult(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void Listener() {
        MyListener listener = new MyListener();
        iv_top_home_share.setOnClickListener(listener);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position given by the LRecyclerViewAdapter wrapper is used directly as an
                // index into the inner adapter's data list.
                ReciteBookBean.DataBean data = ciAdapter.getDataList().get(position);
                Intent intent = new Intent(CepingSelectCeCiActivity.this, CepingSelectUnitActivity.class);
                // The book id is turned into a string by concatenation, so an id of 12 is sent as
                // "12".
                intent.putExtra("bid", 
                                   data.getBookid() + "");
                intent.putExtra("title", data.getTitle());
                intent.putExtra("name", name);
                startActivityForResult(intent, 2);
            }
        });
        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is handed to the application object, with which this screen registered
                // itself in onCreate.
                MyApplication.getInstance().exit_recite();
            }
        });
    }

    /**
     * Shows the empty view with the given message; called from the request's onError or when the
     * response cannot be read.
     */
    private void Error(String e) {
        recyclerView.setEmptyView(mEmptyView);
        tv_empty_content.setText(e);
    }

    private void InitData() {
        list = new ArrayList<>();
        Intent intent = getIntent();
        // Sets the default result before any child screen can return, so backing out without a
        // selection reports 0.
        setResult(0);
        grade = intent.getStringExtra("grade");
        name = intent.getStringExtra("name");
        tv_home_title.setText(name);
        LogU.Le("gradegrade", "grade=" + grade);
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("gid", grade);
        String url = NetConfig.LISTEN_BOOK_LIST;
        GetBuilder builder = OkHttpUtils.get().url(url);
        // The callbacks post UI changes directly, so they rely on the library delivering them on
        // the main thread.
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error(getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    ReciteBookBean gson = new Gson().fromJson(response, ReciteBookBean.class);
                    // Any code other than 2000 leaves the grid empty without calling Error(); only
                    // a transport failure or an unreadable body shows the empty view.
                    if (gson.getCode() == 2000) {
                        list = gson.getData();
                        ciAdapter.addAll(list);
                    }
                    progressbar.setVisibility(View.INVISIBLE);
                    // Posting defers the height read until the grid has been laid out with the new
                    // items; control then passes to MyHandler. A code other than 2000 still
                    // reaches this point, so the footer and ad load still happen.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            r_height = recyclerView.getHeight();
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    });
                } catch (Exception e) {
                    // A parse failure, or a null result from an empty body whose getCode then
                    // throws, lands here; no message is sent, so the ad footer is never added.
                    progressbar.setVisibility(View.INVISIBLE);
                    Error(getResources().getString(R.string.server_error));
                }
            }
        });


    }


    private void initView() {
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = findViewById(R.id.tv_empty_content);
        tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        iv_top_home_share = (ImageView) findViewById(R.id.iv_top_home_share);
        tv_web_off.setVisibility(View.VISIBLE);
        iv_top_home_share.setVisibility(View.VISIBLE);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (LRecyclerView) findViewById(R.id.lrv_ceci);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(CepingSelectCeCiActivity.this, 3));
        // The ad layout is inflated without a parent and is not attached here; MyHandler adds it
        // as the grid footer after the data arrives.
        adView = (RelativeLayout) LayoutInflater.from(CepingSelectCeCiActivity.this).inflate(R.layout.ad_content_gdt_common_white, null);
        bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);
        re_ads = (RelativeLayout) adView.findViewById(R.id.re_ads);
        li_homemain_divider = (LinearLayout) adView.findViewById(R.id.li_homemain_divider);
        re_ads_close = (RelativeLayout) adView.findViewById(R.id.re_ads_close);
        li_homemain_top = (LinearLayout) adView.findViewById(R.id.li_homemain_top);
        // The top row and close button stay hidden until onRenderSuccess, so an ad that fails to
        // render shows neither.
        li_homemain_top.setVisibility(View.INVISIBLE);
        re_ads_close.setVisibility(View.GONE);
        re_ads_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The VIP screen is started only when isClickAllowed() returns true.
                if (SystemUtil.isClickAllowed()) {
                    Intent intent = new Intent(CepingSelectCeCiActivity.this, MyVipActivity.class);
                    startActivity(intent);
                }
            }
        });
        ciAdapter = new ReciteSelcetCeCiAdapter(this);
        adapter = new LRecyclerViewAdapter(ciAdapter);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh and load-more are both off, so the list is loaded only once, by
        // InitData.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        lrc = (RelativeLayout) findViewById(R.id.lrc);
        re_ceci_recite = findViewById(R.id.re_ceci_recite);
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any queued message 1, so MyHandler cannot add the footer or request an ad after
        // this screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // If onADLoaded runs again, the previous ad view is destroyed and the container is emptied
        // before the new ad is added, so only one ad is ever shown.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        nativeExpressADView = adList.get(0);
        bannerContainer.addView(nativeExpressADView);
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        // The close button and top row are revealed only after a successful render.
        re_ads_close.setVisibility(View.VISIBLE);
        li_homemain_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onNoAD(AdError error) {
        // With no ad available, the whole ad block collapses; the log records the code and
        // message.
        re_ads.setVisibility(View.GONE);

        LogU.Le("ADS_INFO", String.format("onADError, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
    }

    /**
     * 播放相关回调
     */
    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
    }

    /**
     * Both branches set re_ads visibility as a side effect. When the stored value equals "0", the
     * block is hidden and true tells refreshAd to skip loading; any other value, including null,
     * shows the block and returns false.
     */
    private boolean hideAd() {
        if (("0").equals(SharepUtils.getUserIsVip(this))) {
            re_ads.setVisibility(View.GONE);
            return true;
        }
        re_ads.setVisibility(View.VISIBLE);
        return false;
    }


    @Override
    protected void onRestart() {
        // Re-checks visibility on return, for example from the VIP screen, but does not load a new
        // ad, and a block collapsed with no ad stays collapsed.
        super.onRestart();
        // Only a block that is visible or already holds an ad is re-checked.
        if (re_ads.getVisibility() == View.VISIBLE || nativeExpressADView != null) {
            hideAd();
        }
    }

    /**
     * Only the share icon is wired to this listener; it ignores clicks on other ids.
     */
    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_top_home_share) {
                // Opens the share popup anchored on re_ceci_recite, with a fixed link, title,
                // description and icon.
                initRecitePopupWindow(re_ceci_recite, 1, "https://api.app.example/api/site/jump/id/13", "倍速学堂",
                        "同步课本点读，英语口语跟读评测，还有超多学习工具等着你~", "https://cdn.app.example/icon.png");
            }
        }
    }


    /**
     * Created in onCreate with the default constructor, so messages are handled on the main
     * thread's looper.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                recyclerView.setAdapter(adapter);
                RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) li_homemain_divider.getLayoutParams();
                // The margin is in pixels, because LayoutParams margins are not scaled for screen
                // density.
                li.topMargin = 60;
                li_homemain_divider.setLayoutParams(li);
                // The footer is appended after the data is shown so that it sits below the last
                // row of books; the permission check that follows starts the ad request.
                adapter.addFooterView(adView);
                checkAndRequestPermission();
            }
        }
    }
}
