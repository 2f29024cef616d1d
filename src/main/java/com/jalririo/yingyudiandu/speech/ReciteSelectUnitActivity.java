/*
 * Shows the unit list for one recite book and a single native ad under it. onCreate wires the
 * views, reads the "bid" extra and starts a GET request that sends that id with the user id and
 * key from shared preferences. On a code-2000 reply the list fills the adapter. After the recycler
 * view has laid out, a message with what 1 goes to MyHandler. MyHandler adds the ad layout as a
 * footer and starts the permission check that ends in refreshAd. The ad callbacks then fill
 * bannerContainer, and hideAd drops the footer whenever the stored VIP flag is "0".
 */
package com.jalririo.yingyudiandu.speech;

import android.Manifest;
import android.app.Activity;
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
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.speech.adapter.ReciteSelectUnitAdapter;
import com.jalririo.yingyudiandu.speech.bean.ReciteUnitBean;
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

public class ReciteSelectUnitActivity extends ShareBaseActivity implements NativeExpressAD.NativeExpressADListener {
    private LRecyclerView recylcerview_main;
    private Toolbar toolbar;
    private RelativeLayout re_unit_recite;
    private RelativeLayout lrc;
    private String bid;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ReciteSelectUnitAdapter madapter;
    private List<ReciteUnitBean.DataBean.ListBean> list;
    private TextView tv_empty_content;
    private View mEmptyView;
    private ImageView tv_web_off;
    private ProgressBar progressbar;
    private TextView tv_home_title;
    private ImageView iv_top_home_share;
    private MyHandler handler;
    private String CeCi;
    private String name;
    private RelativeLayout re_ads_close;
    private LinearLayout li_homemain_top;
    private RelativeLayout re_ads;
    /**
     * Set to true only when the ad's close button opens MyVipActivity, and nothing shown resets
     * it. Once set, onRestart stops making its automatic jump to the content screen.
     */
    private Boolean ads_click = false;
    private LinearLayout li_homemain_divider;
    private String title;
    private RelativeLayout adView;
    private String edition;
    NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    ViewGroup bannerContainer;
    private String grade;
    private int r_height;
    private int lrc_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_my_books);
        // The activity is registered in both recite groups kept by MyApplication, so the two exit
        // calls wired in initView can each reach this screen.
        MyApplication.getInstance().addActivity_recite(this);
        MyApplication.getInstance().addActivity_recite_ceci(this);
        initView();
        initData();
        MyApplication.getInstance().addADActivity(this);
        listener();
        // The handler is created only after initData has started the request. It is used from a
        // Runnable posted once the response arrives.
        handler = new MyHandler();
    }

    private void listener() {
        MyListener mylistener = new MyListener();
        iv_top_home_share.setOnClickListener(mylistener);
    }

    /**
     * The ad takes the full width, and its height wraps content so the rendered ad decides how
     * tall the footer is.
     */
    private ADSize getMyADSize() {
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    private void refreshAd() {
        // hideAd has side effects: for a user whose VIP flag is "0" it has already removed the
        // footer, so no ad object is built.
        if (hideAd())
            return;

        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), getPosId(), this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());

        // Requests exactly one ad. The result comes back through onADLoaded, or through onNoAD if
        // nothing is available.
        nativeExpressAD.loadAD(1);
    }

    private String getPosId() {
        // The position id comes from stored ad settings under "beisong_bottom". When that value is
        // missing or empty, the built-in id is logged and used instead.
        String posid = SharepUtils.getString_ads_info(getApplication(), "beisong_bottom");
        LogU.Le("adsads", TextUtils.isEmpty(posid) ? "4071452484361479" : "" + posid);
        return TextUtils.isEmpty(posid) ? "4071452484361479" : posid;
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // Below API 23, permissions are granted at install time, so the ad loads at once. From API
        // 23 on, READ_PHONE_STATE is the only permission checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            refreshAd();
        } else {
            if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (lackedPermission.size() == 0) {
                refreshAd();
            } else {
                // 请求权限方法
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                // In this branch the ad loads in onRequestPermissionsResult once granted (1024).
                requestPermissions(requestPermissions, 1024);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. If the user denies the request, refreshAd is never
        // called for this instance, and the footer stays without an ad.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    private void initView() {
        // Writes "1" under "mybook" in the "mybook" preferences. setResult(1) is called at
        // creation, so the caller gets code 1 unless something later changes it.
        SharedPreferences mysharep = getSharedPreferences("mybook", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mysharep.edit();
        editor.putString("mybook", "1");
        editor.apply();//这里提交了数据
        setResult(1);
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = findViewById(R.id.tv_empty_content);
        tv_web_off = findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);
        iv_top_home_share = findViewById(R.id.iv_top_home_share);
        iv_top_home_share.setVisibility(View.VISIBLE);
        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().exit_recite();
            }
        });
        tv_home_title = findViewById(R.id.tv_home_title);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().exit_recite_ceci();
            }
        });
        recylcerview_main = findViewById(R.id.lrv_books);
        recylcerview_main.setLayoutManager(new LinearLayoutManager(this));
        lrc = findViewById(R.id.lrc);
        re_unit_recite = findViewById(R.id.re_unit_recite);
        // getHeight returns 0 before layout, so the height is read in a Runnable posted to run
        // after lrc has been measured.
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });

        madapter = new ReciteSelectUnitAdapter(this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(madapter);
        recylcerview_main.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh and load-more are both off, because the whole unit list arrives in one
        // response.
        recylcerview_main.setPullRefreshEnabled(false);
        recylcerview_main.setLoadMoreEnabled(false);
        // 广告初始化
        adView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_common_white, null);
        bannerContainer = adView.findViewById(R.id.bannerContainer);
        re_ads = adView.findViewById(R.id.re_ads);
        li_homemain_divider = adView.findViewById(R.id.li_homemain_divider);
        re_ads_close = adView.findViewById(R.id.re_ads_close);
        li_homemain_top = adView.findViewById(R.id.li_homemain_top);
        li_homemain_top.setVisibility(View.INVISIBLE);
        re_ads_close.setVisibility(View.GONE);
        // Despite its name, this button does not dismiss the ad; it opens MyVipActivity.
        // isClickAllowed filters out rapid repeat taps before ads_click is set.
        re_ads_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isClickAllowed()){
                    ads_click = true;
                    Intent ads_close = new Intent(ReciteSelectUnitActivity.this, MyVipActivity.class);
                    startActivity(ads_close);
                }
            }
        });

        progressbar = findViewById(R.id.progressbar);
    }

    private void initData() {
        list = new ArrayList<>();
        bid = getIntent().getStringExtra("bid");
        Go(bid);
    }


    private void Error(String message) {
        // Hides the spinner and shows the empty view with the given text. Go uses this for network
        // errors, parse failures and non-2000 codes.
        recylcerview_main.setEmptyView(mEmptyView);
        tv_empty_content.setText(message);
        progressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Missing prefs or extras are sent as they are. Only code 2000 replaces the list; any other
     * code keeps the adapter empty and shows the empty view, but still adds the ad footer.
     */
    private void Go(String bid) {
        Map<String, String> pas = new HashMap<>();
        // These values are sent exactly as read, so a missing extra or an unset preference goes
        // out as whatever the getters return.
        pas.put("bid", bid);
        pas.put("uid", SharepUtils.getUserUSER_ID(this));
        pas.put("key", SharepUtils.getUserUSER_KEY(this));
        String url = NetConfig.RECITE_UNIT_LIST;
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        getBuilder.params(pas).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error(getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(String response, int id) {
                // A parse exception skips everything below and shows the server error instead, so
                // no ad is requested.
                try {
                    ReciteUnitBean mselectUnitBean = new Gson().fromJson(response, ReciteUnitBean.class);
                    if (mselectUnitBean.getCode() == 2000) {
                        list = mselectUnitBean.getData().getList();
                        tv_home_title.setText(mselectUnitBean.getData().getTop_title());
                        // Clearing before addAll keeps the adapter from holding duplicate rows if
                        // the reply is applied again.
                        madapter.clear();
                        madapter.addAll(list);
                    } else {
                        Error("内容上传中，敬请期待~");
                    }
                    progressbar.setVisibility(View.INVISIBLE);
                    // Posting makes the height read and the handler message wait until the
                    // recycler view has laid out with its new rows or its empty view.
                    recylcerview_main.post(new Runnable() {
                        @Override
                        public void run() {
                            r_height = recylcerview_main.getHeight();
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    });
                } catch (Exception e) {
                    Error(getResources().getString(R.string.server_error));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages keeps handleMessage from touching views or adding the footer
        // after the activity is gone. The loaded ad view is released as well.
        handler.removeCallbacksAndMessages(null);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread for message 1 only. It sets the adapter again and moves the divider
     * down by 60 pixels. It then appends the ad footer before asking for the permission that
     * allows the ad to load.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                recylcerview_main.setAdapter(mLRecyclerViewAdapter);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) li_homemain_divider.getLayoutParams();//父控件的LayoutParams类型要和父控件一样。如父控件是RelativeLayout。则该行如下：RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) child.getLayoutParams();
                params.topMargin = 60;
                li_homemain_divider.setLayoutParams(params);
                mLRecyclerViewAdapter.addFooterView(adView);
                ReciteSelectUnitActivity.this.checkAndRequestPermission();
            }
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Any earlier ad view is destroyed and the container is emptied first, so only one ad view
        // is ever attached. The container is also made visible.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }

        // Only one ad was requested in refreshAd, so the first entry is the one to show. render()
        // reports back through onRenderSuccess or onRenderFail.
        nativeExpressADView = adList.get(0);

        bannerContainer.addView(nativeExpressADView);
        nativeExpressADView.render();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // The close button and top row appear only after a successful render. Because onRenderFail
        // is empty, a failed render leaves them hidden.
        re_ads_close.setVisibility(View.VISIBLE);
        li_homemain_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        // No ad means there is nothing to close, so the button is hidden. The SDK's error code and
        // message are logged.
        re_ads_close.setVisibility(View.GONE);
        LogU.Le("ADS_INFO", String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String isNeedResfresh = SharepUtils.getString_info(this, "is_need_resfresh");
        LogU.Le("onRestart", "is_need_resfresh=" + isNeedResfresh);
        // The jump happens only when the shared flag is "1" and the user did not leave through the
        // ad's close button. The flag is set back to "0" before the jump, so the next restart does
        // not jump again. The stored "recite_bookid_cid" value is passed on as the "cid" extra.
        if ("1".equals(isNeedResfresh) && !ads_click) {
            madapter.notifyDataSetChanged();
            SharepUtils.setString_info(this, "0", "is_need_resfresh");
            Intent intent = new Intent(ReciteSelectUnitActivity.this, ReciteSelectContentActivity.class);
            intent.putExtra("cid", SharepUtils.getString_info(this, "recite_bookid_cid"));
            startActivity(intent);
        }
        // The VIP state may have changed while the user was away, so the footer is checked again
        // before the list redraws.
        hideAd();
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    private boolean hideAd() {
        // When the stored VIP flag is "0", it hides the ad area, removes the footer and returns
        // true, which stops refreshAd. Any other value, including none, shows the area and returns
        // false.
        if ("0".equals(SharepUtils.getUserIsVip(this))) {
            re_ads.setVisibility(View.GONE);
            mLRecyclerViewAdapter.removeFooterView();
            return true;
        } else {
            re_ads.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Only the share icon is handled. It opens the recite share popup anchored on re_unit_recite,
     * with a fixed title, description, link and icon.
     */
    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_top_home_share:
                    // 调用popwindow
                    initRecitePopupWindow(ReciteSelectUnitActivity.this.re_unit_recite, 1, "https://api.learning-app.example/api/site/jump/id/13", "倍速学堂", "同步课本点读，英语口语跟读评测，还有超多学习工具等着你~", "https://cdn.learning-app.example/icon.png");
                    break;
            }
        }
    }
}
