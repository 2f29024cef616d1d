/*
 * Builds the home tab: a pull-to-refresh list with an image carousel as its header, a books
 * section and a study-tools section as its rows, and a native ad as its footer. A refresh fires
 * three separate requests; each callback sets its own readiness flag and calls initReView, which
 * sorts and publishes the sections only once the banner, books and tools flags are all true. The
 * books request can also run alone from onResume when a stored preference flag is "1", and
 * initBookReView then rebuilds the list from the latest books and tools sections. An ad is
 * requested after each full rebuild unless hideAd, driven by the stored VIP value, removes the
 * footer.
 */
package com.jalririo.yingyudiandu.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseFragment;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.bean.NavimgBean;
import com.jalririo.yingyudiandu.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.cuntomview.GlideImageLoader;
import com.jalririo.yingyudiandu.home.adapter.HomeMainTitleAdapter;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;
import com.jalririo.yingyudiandu.home.bean.HomeUri;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.utils.ACache;
import com.jalririo.yingyudiandu.utils.ActivityUtils;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideRoundedCorners;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 即点即读首页页面
 */
public class HomeFragment extends BaseFragment implements NativeExpressAD.NativeExpressADListener {
    /**
     * Used both as the log tag and as the analytics event name sent when the view is created.
     */
    protected static final String TAG = "MainHomeTab";
    /**
     * Wait dialog shown by the retry button; it is also the guard that ignores repeated taps while
     * it is still up.
     */
    private Dialog mDialog;
    private RelativeLayout banner;
    private RelativeLayout adView;
    private View parentView;
    private ACache mCache;
    /**
     * Carousel entries from the last parsed response, index-aligned with banner positions so a
     * click position can look up its URL.
     */
    private List<NavimgBean.DataBean> daohang = null;
    private LinearLayout li_main_home;
    private Banner lunbo;
    /**
     * Readiness flags for the carousel (nv), the books section (bk) and the tools section (tl);
     * initReView and initBookReView only rebuild the list when all three are true.
     */
    private boolean flagnv = false;
    private boolean flagbk = false;
    private boolean flagtl = false;
    private TextView bt_main_loading;
    private View main_loading;
    private RelativeLayout re_ads;
    private RelativeLayout re_ads_close;
    /**
     * Section entries shown as list rows; books always get id 0 and tools id 1, and that id is the
     * sort key that puts books above tools.
     */
    private HomeUri.DataBean homebooks, hometools;
    /**
     * Insertion indices, each set to the current itemList size, so each new section is appended at
     * the end of the list.
     */
    private int toolint = 0, bookint = 0;
    /**
     * Mirror of the stored HOME_BOOK_REFRESH value read on resume: "1" asks for the books section
     * to be reloaded, anything else leaves the list alone.
     */
    private String orid = "0";
    public static HomeFragment getInstance() {
        return new HomeFragment();
    }
    private LRecyclerView mRecyclerView = null;
    private HomeMainTitleAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private RelativeLayout li_home_vier;

    @Override
    public void onResume() {
        super.onResume();
        // Another screen sets this value to "1" to request a reload; GetMyBooks sets it back to
        // "0" once the books arrive.
        orid = SharepUtils.getString_info(mContext, CacheConfig.HOME_BOOK_REFRESH);//0不用刷新1刷新
        LogU.Le(TAG, "onResumeorid=" + orid);
        if ("1".equals(orid)) {
            // The banner and tools are not reloaded here, so their flags are forced true; the
            // books callback then only has to set flagbk for initBookReView to pass its gate.
            this.flagtl = true;
            this.flagnv = true;
            GetMyBooks(orid);
        }
        // Checked on every resume so a change in VIP status after returning from another screen
        // shows or hides the ad, unless the block was collapsed with no ad to show.
        if (re_ads.getVisibility() == View.VISIBLE || nativeExpressADView != null) {
            hideAd();
        }
    }

    @Override
    public View initView() {
        // Everything below runs once per view creation, and mRecyclerView.refresh() at the end
        // starts the first load through the refresh listener.
        parentView = View.inflate(mContext, R.layout.fragment_home, null);
        MobclickAgent.onEvent(getActivity(), TAG);
        itemList = new ArrayList<>();
        main_loading = parentView.findViewById(R.id.ly_main_loding);
        bt_main_loading = parentView.findViewById(R.id.bt_main_again);
        mEmptyView = parentView.findViewById(R.id.empty_view);
        // Clears any pending books reload request, since the full load started below already
        // fetches the books.
        SharepUtils.setString_info(mContext, "0", CacheConfig.HOME_BOOK_REFRESH);//0不用刷新1刷新
        bt_main_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the dialog is still showing is ignored, so only one retry
                // request and one dialog exist at a time.
                if (mDialog != null && mDialog.isShowing()) {
                    return;
                }
                Getnavimg();
                // The dialog closes itself after 2000 ms via message 1 on mHandler2, not when the
                // request finishes; removing any queued message first restarts that delay.
                mDialog = DialogWhiteUtils.showWaitDialog(getActivity(), true, true);
                mHandler2.removeMessages(1);
                mHandler2.sendEmptyMessageDelayed(1, 2000L);
            }
        });
        mCache = ACache.get(getActivity());
        li_main_home = parentView.findViewById(R.id.li_main_home);
        mRecyclerView = (LRecyclerView) parentView.findViewById(R.id.list);
        mRecyclerView.setNestedScrollingEnabled(false);
        mDataAdapter = new HomeMainTitleAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        banner = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_banner_header2, null);
        li_home_vier = banner.findViewById(R.id.li_home_vier);
        lunbo = banner.findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = li_home_vier.getLayoutParams();
        // 轮播区宽度为屏宽减去20dp，高度按0.257的比例计算
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Converts 20dp to pixels with rounding; for example density 3.0 gives (int)(60.5) = 60
        // px, so on a 1080 px wide screen the area is 1020 px wide and (int)(0.257 * 1020) = 262
        // px high.
        int top = (int) (20 * scale + 0.5f);
        layoutParams.height = (int) (0.257 * (DisplayUtil.getMobileWidth(getActivity()) - top));
        layoutParams.width = DisplayUtil.getMobileWidth(getActivity()) - top;
        li_home_vier.setLayoutParams(layoutParams);
        mLRecyclerViewAdapter.addHeaderView(banner);//顶部的广告栏

        // The ad block is a footer view of the list, so it scrolls after the last section; its
        // child views are kept in fields for the ad callbacks.
        adView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ad_content_gdt_homemain, null);
        bannerContainer = adView.findViewById(R.id.bannerContainer);
        li_homemain_divider = adView.findViewById(R.id.li_homemain_divider);
        re_ads = adView.findViewById(R.id.re_ads);
        re_ads_close = adView.findViewById(R.id.re_ads_close);
        // Hidden until an ad renders successfully; tapping it opens MyVipActivity, guarded by
        // isClickAllowed.
        re_ads_close.setVisibility(View.GONE);
        re_ads_close.setOnClickListener(v -> {
            if (SystemUtil.isClickAllowed()) {
                Intent vip = new Intent(getActivity(), MyVipActivity.class);
                startActivity(vip);
            }
        });
        mLRecyclerViewAdapter.addFooterView(adView);

        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // All three flags are reset and the sections cleared before the requests go out,
                // so the list is rebuilt only after each of the three has come back again.
                flagbk = false;
                flagtl = false;
                flagnv = false;
                itemList.clear();
                Getnavimg();
                GetlearningTools();
                GetMyBooks("0");
            }
        });
        // Triggers onRefresh above, which is what issues the first banner, tools and books
        // requests.
        mRecyclerView.refresh();
        return parentView;
    }

    /**
     * 获取首页轮播图
     */
    public void Getnavimg() {
        // The user id and key from shared preferences are sent as query parameters; the same
        // parameter and header setup is repeated in the other two requests.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String Url = NetConfig.HOME_URL;
        GetBuilder builder = OkHttpUtils.get().url(Url);
        builder.params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //失败
                        if (isAdded()) {
                            ToastUtil.showShort(getActivity(), getResources().getString(R.string.server_error));
                        }
                        // When the request fails, the last good response cached under "navimglist"
                        // still fills the carousel; with no cache only the refresh spinner is
                        // stopped and flagnv stays false.
                        if (mCache.isExist("navimglist", "String")) {
                            String navimglist = mCache.getAsString("navimglist");
                            NavingDate(navimglist);
                        } else {
                            mRecyclerView.refreshComplete(1);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        NavimgBean basebean = null;
                        try {
                            basebean = gson.fromJson(response, NavimgBean.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        // Only code 2000 counts as success: that raw body is cached for the
                        // offline fallback above and then parsed again by NavingDate; any other
                        // result leaves the banner and flagnv unchanged.
                        if (basebean != null && basebean.getCode() == 2000) {
                            try {
                                mCache.put("navimglist", response);
                            } catch (Exception e) {
                            }
                            LogU.Le("首页1111", response);
                            NavingDate(response);
                        }
                    }
                });
    }

    /**
     * 获取首页显示的学习工具
     */
    public void GetlearningTools() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        params.put("type", "1");
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String Url = NetConfig.HOME_STUDY_UTIL;
        GetBuilder builder = OkHttpUtils.get().url(Url);
        builder.params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //失败
                        if (isAdded()) {
                            ToastUtil.showShort(getActivity(), getResources().getString(R.string.server_error));
                        }
                        // flagtl is not set on failure, so the list is not published until a later
                        // refresh brings the tools back.
                        mRecyclerView.refreshComplete(1);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // Set before parsing so that even an unreadable or failed response lets
                        // the gate in initReView open; in that case no tools section is added.
                        flagtl = true;
                        HomeBaseBean basebean = null;
                        try {
                            basebean = gson.fromJson(response, HomeBaseBean.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        if (basebean != null && basebean.getCode() == 2000) {
                            hometools = new HomeUri.DataBean();
                            hometools.setList(basebean.getData());
                            hometools.setValue("学习工具");
                            // Id 1 sorts the tools section after the books section (id 0) in
                            // initReView.
                            hometools.setId(1);
                            toolint = itemList.size();
                            itemList.add(toolint, hometools);
                        }
                        initReView();
                    }
                });
    }

    /**
     * 获取首页显示的我的点读课本
     */
    public void GetMyBooks(String bookorid) {
        // A fresh section object is created on every call, so initBookReView always publishes the
        // latest books even when itemList still holds an older one.
        homebooks = new HomeUri.DataBean();
        // Only when isLogin2 returns "999" is the books list fetched from the server; otherwise
        // the list saved earlier by saveHomeTypeList is used.
        if (SharepUtils.isLogin2(getActivity()).equals("999")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
            params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
            Map<String, String> headers = new HashMap<>();
            headers.put("APP-Key", "APP-Secret");
            headers.put("APP-Secret", "APP-Secret");
            String Url = NetConfig.HOME_MYBOOK;
            GetBuilder builder = OkHttpUtils.get().url(Url);
            builder.params(params)
                    .headers(headers)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            //失败
                            if (isAdded()) {
                                ToastUtil.showShort(getActivity(), getResources().getString(R.string.server_error));
                            }
                            mRecyclerView.refreshComplete(1);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                Gson gson = new Gson();
                                HomeBaseBean basebean = gson.fromJson(response, HomeBaseBean.class);
                                if (basebean.getCode() == 2000) {
                                    List<HomeBaseBean.DataBean> bDataBeanl = basebean.getData();

                                    HomeBaseBean.DataBean bDataBeanst = new HomeBaseBean.DataBean();
                                    // The server list is stored here before the extra entry below
                                    // is appended to it.
                                    SharepUtils.saveHomeTypeList(mContext, bDataBeanl);
                                    // An extra entry with mybooktype "1" is appended as the last
                                    // item of the books section in every branch, even when the
                                    // server returned no books.
                                    bDataBeanst.setMybooktype("1");
                                    bDataBeanl.add(bDataBeanst);
                                    homebooks.setList(bDataBeanl);
                                    homebooks.setValue("我的点读课本");
                                    homebooks.setId(0);
                                    bookint = itemList.size();

                                    flagbk = true;
                                    // With "1" the books section is not added to itemList here,
                                    // because initBookReView rebuilds itemList from homebooks and
                                    // hometools directly; the stored refresh flag is reset so the
                                    // next resume does not reload again.
                                    if ("1".equals(bookorid)) {
                                        LogU.Le(TAG, "AAAbookorid=" + bookorid);
                                        SharepUtils.setString_info(mContext, "0", CacheConfig.HOME_BOOK_REFRESH);//0不用刷新1刷新
                                        initBookReView();
                                    } else {
                                        itemList.add(bookint, homebooks);
                                        LogU.Le(TAG, "BBBbookorid=" + bookorid);
                                        initReView();
                                    }
                                } else {
                                    // A non-2000 code still publishes a books section that holds
                                    // only the extra entry, so the gate in initReView can open.
                                    HomeBaseBean.DataBean bDataBeanst = new HomeBaseBean.DataBean();
                                    List<HomeBaseBean.DataBean> bDataBeanl = new ArrayList<>();
                                    bDataBeanst.setMybooktype("1");
                                    bDataBeanl.add(bDataBeanst);
                                    homebooks.setList(bDataBeanl);
                                    homebooks.setValue("我的点读课本");
                                    homebooks.setId(0);
                                    bookint = itemList.size();
                                    itemList.add(bookint, homebooks);
                                    flagbk = true;
                                    if ("1".equals(bookorid)) {
                                        LogU.Le(TAG, "AAAbookorid=" + bookorid);
                                        SharepUtils.setString_info(mContext, "0", CacheConfig.HOME_BOOK_REFRESH);//0不用刷新1刷新
                                        initBookReView();
                                    } else {
                                        initReView();
                                    }
                                }
                            } catch (Exception e) {
                                //解析错误
                            }
                        }
                    });
        } else {
            HomeBaseBean.DataBean bDataBeanst = new HomeBaseBean.DataBean();
            // Logged-out path: the books come from the locally saved list, so this branch finishes
            // synchronously inside the call.
            List<HomeBaseBean.DataBean> bDataBeanl = SharepUtils.getHomeTypeList(getActivity());
            bDataBeanst.setMybooktype("1");
            bDataBeanl.add(bDataBeanst);
            homebooks.setList(bDataBeanl);
            homebooks.setValue("我的点读课本");
            homebooks.setId(0);
            bookint = itemList.size();
            itemList.add(bookint, homebooks);
            flagbk = true;
            if ("1".equals(bookorid)) {
                LogU.Le(TAG, "AAAbookorid=" + bookorid);
                SharepUtils.setString_info(mContext, "0", CacheConfig.HOME_BOOK_REFRESH);//0不用刷新1刷新
                initBookReView();
            } else {
                initReView();
            }
            LogU.Le(TAG, "要停止=" + itemList.size());
        }
    }

    /**
     * 解析轮播数据
     */
    private void NavingDate(String response) {
        Gson gson = new Gson();
        try {
            NavimgBean navimgBean = gson.fromJson(response, NavimgBean.class);
            // Reached both from a live response and from the cached copy; a non-2000 code or a
            // parse error leaves the current carousel and flagnv unchanged.
            if (navimgBean.getCode() == 2000) {
                daohang = new ArrayList<>();
                daohang = navimgBean.getData();
                initBanner(daohang);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 无限轮播
     */
    private void initBanner(List<NavimgBean.DataBean> data1) {
        //设置banner样式
        lunbo.setDelayTime(3000)
                .setBannerAnimation(Transformer.DepthPage)
                .setImages(data1)
                .setBannerStyle(1)
                .setIndicatorGravity(6)
                .setImageLoader(new GlideImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        NavimgBean.DataBean teacher = (NavimgBean.DataBean) path;
                        // Images are only requested on the main thread; a call from any other
                        // thread leaves the slide without an image.
                        if (Util.isOnMainThread()) {
                            RequestOptions options_gif_shop = new RequestOptions().error(R.drawable.icon_home_index)
                                    .fitCenter()
                                    .optionalTransform(new GlideRoundedCorners(DisplayUtil.dip2px(context, 5), GlideRoundedCorners.CornerType.ALL));
                            GlideTry.glideTry(context, teacher.getImg(), options_gif_shop, imageView);
                        }
                    }
                });


        lunbo.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A slide opens a screen only if its URL is not empty; ActivityUtils.openActivity
                // picks the target activity from the URL, the URL itself is passed under the "URL"
                // extra, and an analytics event named "lunbo_" plus the position is sent.
                if (StringUtils.isNotEmptypro(daohang.get(position).getUrl())) {
                    if (SystemUtil.isClickAllowed()) {
                        Intent intent = new Intent(getActivity(), ActivityUtils.openActivity(daohang.get(position).getUrl()));
                        Bundle bd = new Bundle();
                        bd.putString("URL", daohang.get(position).getUrl());
                        intent.putExtras(bd);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "lunbo_" + position);
                    }
                }
            }
        });
        // The banner counts as ready once it is configured and started, then initReView checks
        // whether the other two sections have arrived.
        flagnv = true;
        lunbo.start();
        initReView();
        mRecyclerView.refreshComplete(1);
    }

    ViewGroup bannerContainer;

    private LinearLayout li_homemain_divider;

    /**
     * 绑定标题
     */
    private void initReView() {
        // Runs only when banner, tools and books have all reported in; flagnv is not reset here,
        // so a later books-only or tools-only reload needs just the other two flags.
        if (flagtl && flagnv && flagbk) {
            mDataAdapter.clear();
            flagbk = false;
            flagtl = false;
            // Sorts ascending by id, which puts books (0) before tools (1).
            Collections.sort(itemList, new Comparator<HomeUri.DataBean>() {
                @Override
                public int compare(HomeUri.DataBean DataBeanst1, HomeUri.DataBean DataBeanst2) {
                    if (DataBeanst1.getId() > DataBeanst2.getId()) {
                        return 1;
                    }
                    return -1;
                }
            });
            List<HomeUri.DataBean> itemListd = new ArrayList<HomeUri.DataBean>();
            itemListd.clear();
            for (int i = 0; i < itemList.size(); i++) {
                // Keeps only the first section of each id in the sorted list, so repeated books or
                // tools sections show once; for example [tools, books, books] becomes [books,
                // tools].
                if (itemListd.isEmpty() || itemListd.get(itemListd.size() - 1).getId() != itemList.get(i).getId()) {
                    itemListd.add(itemList.get(i));
                }
            }
            mDataAdapter.addAll(itemListd);
            mRecyclerView.refreshComplete(1);
            // Unless HOME_BOOK_YINDAO has been stored as "1", an EventBus MessageInfo of type 2 is
            // posted on every full rebuild.
            String strFlag = SharepUtils.getString_info(MyApplication.getContext(), CacheConfig.HOME_BOOK_YINDAO);
            if (!"1".equals(strFlag)) {
                MessageInfo info = new MessageInfo();
                info.setType(2);
                EventBus.getDefault().post(info);
            }
            refreshAd();
        }
        // Runs whether or not the gate passed: it re-applies the VIP-based ad visibility on every
        // callback and adds the ad footer back when the ad is not hidden.
        if (!hideAd()) {
            mLRecyclerViewAdapter.addFooterView(adView);
        }
    }

    /**
     * 我的点读课本刷新
     */
    private void initBookReView() {
        // Same gate as initReView; reached from the books request when onResume asked for a
        // reload, with flagtl and flagnv already forced true there.
        if (flagtl && flagnv && flagbk) {
            flagbk = false;
            flagtl = false;
            mDataAdapter.clear();
            // Rebuilds from scratch with at most one books and one tools section, so sections
            // appended by earlier loads are dropped.
            itemList.clear();
            if (homebooks != null) {
                itemList.add(homebooks);
            } else {
                LogU.Le(TAG, "itemList=图书为空");
            }
            if (hometools != null) {
                itemList.add(hometools);
            } else {
                LogU.Le(TAG, "itemList=工具为空");
            }
            LogU.Le(TAG, "itemList=" + itemList.size());
            Collections.sort(itemList, new Comparator<HomeUri.DataBean>() {
                @Override
                public int compare(HomeUri.DataBean studyTitleItemstw1, HomeUri.DataBean studyTitleItemstw2) {
                    if (studyTitleItemstw1.getId() > studyTitleItemstw2.getId()) {
                        return 1;
                    }
                    return -1;
                }
            });
            List<HomeUri.DataBean> itemListd = new ArrayList<>();
            itemListd.clear();
            for (int i = 0; i < itemList.size(); i++) {
                if (itemListd.isEmpty() || itemListd.get(itemListd.size() - 1).getId() != itemList.get(i).getId()) {
                    itemListd.add(itemList.get(i));
                }

            }
            mDataAdapter.addAll(itemListd);
            mRecyclerView.refreshComplete(1);//更新完成
            refreshAd();
        }
        if (!hideAd()) {
            mLRecyclerViewAdapter.addFooterView(adView);
        }
    }

    private View mEmptyView;

    /**
     * Only message 1 is handled: it closes the retry wait dialog 2000 ms after the retry tap.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
            }
        }
    };

    ///----------------------------------广告
    private NativeExpressADView nativeExpressADView;
    /**
     * Collected sections before sorting and removing repeats; cleared on each pull-to-refresh and
     * rebuilt wholesale by initBookReView.
     */
    private List<HomeUri.DataBean> itemList = new ArrayList<>();
    NativeExpressAD nativeExpressAD;

    /**
     * Does nothing but hide the block when hideAd says so; otherwise it adds the footer back,
     * refreshes the list and asks the SDK for one full-width, auto-height ad, with this fragment
     * as the listener for its callbacks.
     */
    private void refreshAd() {
        if (hideAd()) return;
        mLRecyclerViewAdapter.addFooterView(adView);
        mLRecyclerViewAdapter.notifyDataSetChanged();
        nativeExpressAD = new NativeExpressAD(getActivity(), getMyADSize(), getPosId(), this); // 这里的Context必须为Activity
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI network auto play
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
        nativeExpressAD.loadAD(1); // 请求给定数量的广告
    }


    private String getPosId() {
        // The ad position id comes from stored ad settings under "home_bottom"; when that value is
        // empty the built-in id is used.
        String gdt_home_key = SharepUtils.getString_ads_info(getActivity(), "home_bottom");
        String ReleposId = "YOUR_GDT_POS_ID";
        LogU.Le("adsads", TextUtils.isEmpty(gdt_home_key) ? ReleposId : "" + gdt_home_key);
        return TextUtils.isEmpty(gdt_home_key) ? ReleposId : gdt_home_key;
    }

    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(TAG, "onADLoaded: " + adList.size());
        // Any earlier ad view is destroyed before the new one replaces it, so the container never
        // holds more than one.
        if (nativeExpressADView != null) { // 保证只有一个广告
            nativeExpressADView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);// 显示广告位
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews(); // 清除其他广告
        }
        nativeExpressADView = adList.get(0);// 只请求了一条，所以只展示第一条广告
        // 渲染广告
        nativeExpressADView.render();
        bannerContainer.addView(nativeExpressADView);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i("ADS_INFO", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        li_homemain_divider.setVisibility(View.VISIBLE);
        // The VIP button becomes visible only with a rendered ad, so it is never shown over an
        // empty block.
        re_ads_close.setVisibility(View.VISIBLE);
        Log.i("ADS_INFO", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i("ADS_INFO", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i("ADS_INFO", "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // Closing the ad hides only the divider; the ad block itself and the VIP button keep their
        // visibility.
        li_homemain_divider.setVisibility(View.GONE);
        Log.i("ADS_INFO", "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i("ADS_INFO", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i("ADS_INFO", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.i("ADS_INFO", "onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        // Collapses the block when no ad is available; a later hideAd call that does not hide the
        // ad makes it visible again.
        re_ads.setVisibility(View.GONE);
        Log.i("ADS_INFO", String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the single ad view this fragment holds, if one was ever loaded.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    /**
     * 隐藏广告
     *
     * @return true 隐藏，false 显示
     */
    private boolean hideAd() {
        // A stored value of "0" hides the block and removes the footer from the list; any other
        // value makes the block visible, so each call also undoes an earlier collapse from onNoAD.
        if ("0".equals(SharepUtils.getUserIsVip(getActivity()))) {
            re_ads.setVisibility(View.GONE);
            mLRecyclerViewAdapter.removeFooterView();
            return true;
        } else {
            re_ads.setVisibility(View.VISIBLE);
            return false;
        }
    }
}
