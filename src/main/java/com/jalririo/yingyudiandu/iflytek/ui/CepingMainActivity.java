/*
 * Shows a two-column grid of entries fetched from a server, with a native ad block appended below
 * the list as a footer. onCreate builds the views, starts the GET request and wires the click
 * listeners. The response fills the adapter, measures the list after the next layout pass and
 * sends message 1 to MyHandler. MyHandler re-attaches the adapter, may shift the ad container,
 * adds the ad footer and runs the permission check, which leads to refreshAd and the ad listener
 * callbacks. A stored VIP flag, read through hideAd, decides whether the ad block is shown and
 * whether an ad is loaded at all.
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

public class CepingMainActivity extends ShareBaseActivity implements NativeExpressAD.NativeExpressADListener {

    private String title = "同步训练";
    private TextView tv_home_title;
    private Toolbar toolbar;
    private ImageView tv_web_off, iv_top_home_share;
    private LinearLayout re_main_recite;
    private ReciteMainAdapter mDataAdapter;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View mEmptyView;
    private TextView tv_empty_content;
    /**
     * Replaced by the server's data on a 2000 response. Item clicks read it by position, so it
     * must stay in the same order as the adapter's contents.
     */
    private List<ReciteGradeBean.DataBean> list;
    private RelativeLayout adView;
    NativeExpressAD nativeExpressAD;
    ViewGroup bannerContainer;
    private NativeExpressADView nativeExpressADView;
    /**
     * re_ads wraps the whole ad block and is collapsed when no ad is available. re_ads_close
     * starts hidden and becomes visible only after an ad renders.
     */
    private RelativeLayout re_ads,re_ads_close;
    /**
     * r_height is the list's measured height, taken once after the response is handled. MyHandler
     * compares it with lrc_height to decide whether to move the ad container.
     */
    private int lrc_height, r_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_listview_back);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }
        // initView must run before getdata, because the response callbacks write into the adapter,
        // the empty view and mRecyclerView.
        MyApplication.getInstance().addActivity_recite(this);
        initView();
        getdata();
        Listner();
        MyApplication.getInstance().addADActivity(this);
        handler = new MyHandler();
    }

    /**
     * Each instance has its own handler, bound to that instance. It is assigned
     * after getdata() starts the request, and the response path needs it to be set before it posts
     * message 1.
     */
    private MyHandler handler;

    /**
     * Loads exactly one ad, which onADLoaded then reads at index 0. When hideAd returns true, no
     * SDK object is created and no callbacks follow.
     */
    private void refreshAd() {
        if (hideAd()) return;
        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), getPosId(), this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * Uses the ad slot id stored under "ceping_bottom" and falls back to the fixed default when
     * that value is empty. The same choice is logged before it is returned.
     */
    private String getPosId() {
        String ADS_INFO = SharepUtils.getString_ads_info(getApplication(), "ceping_bottom");
        LogU.Le("ADS_INFO", TextUtils.isEmpty(ADS_INFO) ? "5061952464062525" : ADS_INFO);
        return TextUtils.isEmpty(ADS_INFO) ? "5061952464062525" : ADS_INFO;
    }

    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * Below API 23 the ad loads at once. From API 23 on, a missing READ_PHONE_STATE permission is
     * requested with code 1024 first, and the ad loads only after that request returns.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        // 权限都已经有了，那么直接调用SDK
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            refreshAd();
        } else if (lackedPermission.size() == 0) {
            refreshAd();
        } else {
            // 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because at most one permission is ever requested. If
        // the user denies it, refreshAd is not called and the ad block keeps whatever visibility
        // hideAd last set.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Destroys the ad view from any earlier load, such as the reload after onActivityResult,
        // before its replacement is added. Otherwise the old view would keep its resources.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        // Only one ad was requested, so only the first element is used.
        nativeExpressADView = adList.get(0);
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
        // The button that leads to MyVipActivity appears only once an ad has actually rendered.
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
        // Collapses the entire ad block, close button included, so no empty space stays below the
        // list.
        re_ads.setVisibility(View.GONE);


        LogU.Le("ADS_INFO", String.format("onADError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    private void initView() {
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        re_main_recite = (LinearLayout) findViewById(R.id.li_main_list);
        tv_home_title.setText(title);
        mDataAdapter = new ReciteMainAdapter(CepingMainActivity.this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        iv_top_home_share = (ImageView) findViewById(R.id.iv_top_home_share);
        iv_top_home_share.setVisibility(View.VISIBLE);
        tv_web_off.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the view is not attached anywhere until MyHandler adds it
        // as the list footer.
        adView = (RelativeLayout) inflater.inflate(R.layout.ad_content_gdt_common, null);
        re_ads = adView.findViewById(R.id.re_ads);
        re_ads_close = adView.findViewById(R.id.re_ads_close);
        re_ads_close.setVisibility(View.GONE);
        re_ads_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyVipActivity opens only when SystemUtil.isClickAllowed() returns true.
                if (SystemUtil.isClickAllowed()) {
                    Intent intent = new Intent(CepingMainActivity.this, MyVipActivity.class);
                    startActivity(intent);
                }
            }
        });
        bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        // Uses two columns, with pull-to-refresh and load-more both disabled below. The grid is
        // therefore filled once, by the single request in getdata.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
    }


    private void Error(String error) {
        // Shows the shared empty view with the given message. It does not clear the adapter, so
        // anything added earlier stays.
        mRecyclerView.setEmptyView(mEmptyView);
        tv_empty_content.setText(error);
    }

    private void getdata() {
        //创建一个Request
        list = new ArrayList<>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(CepingMainActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(CepingMainActivity.this));
        params.put("1", "1");
        String url = NetConfig.LISTEN_GRADE_LIST;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows the message; no message 1 is sent, so
                        // neither the ad footer nor the ad load follows.
                        Error("网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            //解析Json返回数据
                            ReciteGradeBean mOrderList = new Gson().fromJson(response, ReciteGradeBean.class);
                            // Only code 2000 counts as success. Any other code shows the
                            // empty-view text, but the measuring and ad steps below still run.
                            if (mOrderList.getCode() == 2000) {
                                list = mOrderList.getData();
                                mDataAdapter.addAll(list);
                            } else {
                                Error("内容上传中，敬请期待~");
                            }
                            // Posting to the view defers the height read until after the pending
                            // layout pass. Reading it directly would return the height before the
                            // new items were laid out.
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    r_height = mRecyclerView.getHeight();
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            });
                        } catch (Exception e) {
                            Error("内容上传中，敬请期待~");
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in the item click listener. A
        // result code of 1 re-attaches the adapter and requests a new ad, which onADLoaded swaps
        // in for the old one.
        if(requestCode==1&&resultCode==1){
            mRecyclerView.setAdapter(mLRecyclerViewAdapter);
            checkAndRequestPermission();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void Listner() {
        MyListener myListener = new MyListener();
        tv_web_off.setOnClickListener(myListener);//返回
        iv_top_home_share.setOnClickListener(myListener);//分享
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(CepingMainActivity.this,CepingSelectCeCiActivity.class);
                // The position from the wrapper adapter is used directly as an index into list.
                // The entry's gid is sent as a string extra under "grade".
                String name=list.get(position).getName();
                intent.putExtra("grade",list.get(position).getGid()+"");
                intent.putExtra("name",name);
                startActivityForResult(intent,1);
            }

        });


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
        // Drops a pending message 1 so that handleMessage does not touch views or start an ad load
        // after the activity is gone. The handler is set in onCreate, so it is not null here.
        handler.removeCallbacksAndMessages(null);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }


    private boolean hideAd() {
        // Only the exact stored value "0" hides the block and returns true, which makes refreshAd
        // skip loading. Any other value, including null, shows the block and returns false.
        if ("0".equals(SharepUtils.getUserIsVip(CepingMainActivity.this))) {
            re_ads.setVisibility(View.GONE);
            return true;
        } else {
            re_ads.setVisibility(View.VISIBLE);
            return false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks the VIP flag so the ad block's visibility matches it when the user comes back
        // to this screen, unless the block was collapsed with no ad to show.
        if (re_ads.getVisibility() == View.VISIBLE || nativeExpressADView != null) {
            hideAd();
        }
    }

    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_web_off:
                    // Hands closing to the application object's exit_recite rather than calling
                    // finish here. The activity registered itself for it with addActivity_recite
                    // in onCreate.
                    MyApplication.getInstance().exit_recite();
                    break;
                case R.id.iv_top_home_share://分享
                    // Opens the share popup anchored on the main list layout, with fixed title,
                    // text and image.
                    initRecitePopupWindow(re_main_recite, 1, "https://api.learning-app.example/api/site/jump/id/13", "倍速学堂", "同步课本点读，英语口语跟读评测，还有超多学习工具等着你~", "https://cdn.learning-app.example/icon.png");
                    break;
                default:
                    break;
            }
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The ad container is moved only when lrc_height is greater than the list height.
                // For example, with lrc_height 1200 and r_height 900, the top margin becomes 1200
                // - 900 - 110 = 190.
                if (r_height - lrc_height >= 0) {
                    mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                } else {
                    mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                    // The cast requires the container's parent in the ad layout to be a
                    // RelativeLayout, or it throws ClassCastException.
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                    linearParams.topMargin = lrc_height - r_height - 110;
                    bannerContainer.setLayoutParams(linearParams);
                }
                // The footer is added each time message 1 is handled. The ad load that follows
                // fills bannerContainer inside this footer.
                mLRecyclerViewAdapter.addFooterView(adView);
                checkAndRequestPermission();
            }
        }
    }
}
