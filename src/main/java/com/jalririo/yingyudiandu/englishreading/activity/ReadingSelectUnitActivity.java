/*
 * Shows one book's units and lessons, fetched from the server, and opens a lesson's reading screen
 * when a lesson is picked. The book comes from intent extras. onCreate builds the views, then
 * sends the book request. A successful reply fills the list adapter and, once the list is laid
 * out, sends message 1 to this screen's handler. That handler appends the inflated ad layout as a
 * list footer and starts the permission check that leads to refreshAd, and the ad SDK callbacks
 * then fill the footer's banner container. Message 2, sent through the static handler with a unit
 * index and a lesson index, launches the reading screen for result code 1.
 */
package com.jalririo.yingyudiandu.englishreading.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.englishreading.adapter.UnitNewAdapter;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitNewBean;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 单元，课选择
 */
public class ReadingSelectUnitActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    private Toolbar toolbar;
    /**
     * Static; set to the handler of the instance that was last created or resumed, and cleared
     * when that instance is destroyed.
     */
    public static MyHandler handler;  // 异步处理
    /**
     * This screen's own handler. The static field points at it after onCreate and each onResume,
     * so messages sent through the static field reach the screen most recently created or resumed.
     */
    private MyHandler ownHandler;
    private UnitNewAdapter mAdapter;
    private ImageView tv_web_off; // 关闭
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView recylcerview_main;   // 内容
    private View mEmptyView;
    private TextView tv_empty_content;
    private ProgressBar progressbar;
    /**
     * Filled from intent extras in initData. id_keben is sent as the bid query parameter and
     * forwarded to the login and reading screens.
     */
    private String name,title,book_famous,id_keben;
    /**
     * Units from the last successful response. It is null until then, and handler case 2 indexes
     * into it with arg1 and arg2.
     */
    private List<HomeUnitNewBean.Data.List1> list1;
    /**
     * adView is the inflated ad layout added as the list footer. The other three are views inside
     * it, so hiding re_ads hides the whole ad area inside the footer.
     */
    private RelativeLayout lrc,adView,re_ads,re_ads_close; //小广告动态控制
    private LinearLayout li_homemain_divider,li_homemain_top;
    /**
     * Set from a posted runnable after the view is laid out, so it holds the real measured height
     * rather than zero.
     */
    private int lrc_height;
    private TextView tv_home_title;
    private int r_height;
    /**
     * The four jump fields are filled by handler case 2 from the chosen unit and lesson, just
     * before they are forwarded to the reading screen.
     */
    private int jumpunit_id;
    private String jumpunit_name;
    private int jumpcid;
    private String jumpke_name;
    // 首页对象
    private HomeUnitNewBean homeUnitNewBean=null;
    /**
     * firstPageId is set per chosen lesson in handler case 2 and reused by the login dialog's
     * intent. from is read from the launching intent.
     */
    private String firstPageId,from;

    // 广点通广告
    ViewGroup bannerContainer;
    /**
     * The ad view currently shown. It is destroyed before a new one replaces it and again in
     * onDestroy.
     */
    private NativeExpressADView nativeExpressADView;
    NativeExpressAD nativeExpressAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_my_books);
        // Registering in these application lists lets exit_read_english in MyListener close this
        // screen along with the others.
        MyApplication.getInstance().addActivity_read_english(this); // 整书朗读的小任务移除
        MyApplication.getInstance().addActivity_read_english_2(this); // 对话朗读的小任务移除
        MyApplication.getInstance().addActivity_read_english_3(this); // 整书点读的小任务移除
        // initView must run before initData, because initData writes tv_home_title and its
        // response callback uses the adapter, progress bar and list view.
        initView();//初始化控件
        initData();
        listener();
        MyApplication.getInstance().addADActivity(this); // 控制广告的显示隐藏

        ownHandler=new MyHandler();
        // Publish this screen as the receiver of messages sent through the static handler.
        handler=ownHandler;
        from = getIntent().getStringExtra("from");
        if (from!=null){
            if (from.equals("old_book")){
            }
        }
    }

    @Override
    protected void onRestart() { // 重新启动
        super.onRestart();
        // Redraws the rows so read markers changed on the reading screen show up.
        mAdapter.notifyDataSetChanged(); // 更新已读的显示

        // Rechecks the stored VIP flag on every return. When it is "0", the ad area is hidden and
        // the footer removed.
        hideAd(); // 判断vip隐藏广告
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the static handler back when this screen returns to the front, in case another
        // instance claimed it meanwhile.
        handler=ownHandler;
    }

    private void listener() {
        MyListener listener = new MyListener();
        tv_web_off.setOnClickListener(listener);
    }

    /**
     * Returns true only when the stored login flag equals "999". Otherwise it shows a non-blocking
     * dialog and returns false at once, so the caller never navigates in that case. The login
     * button forwards the book data with the isfinish, is_need_resfresh and what flags; cancel
     * stores "1" under is_login_cancel.
     */
    private Boolean IsLogin() {
        String is_login = SharepUtils.isLogin2(ReadingSelectUnitActivity.this);
        if(!is_login.equals("999")){ // 未登录
            final AlertDialog dialog = new AlertDialog.Builder(ReadingSelectUnitActivity.this)
                    .setContentView(R.layout.dialog_ai_diandu)
                    .setText(R.id.buyactivity_sure,"去登录")
                    .setText(R.id.buyactivity_sure_aler_tv1,"请先登录")
                    .show();
            dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ReadingSelectUnitActivity.this, LoginActivityNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("bid", id_keben);
                    bundle.putString("book_name", title);  // 首页课本名称
                    bundle.putString("firstPageId", firstPageId);
                    bundle.putString("homeUnitNewBean", new Gson().toJson(homeUnitNewBean)); // 首页数据
                    bundle.putString("isfinish", "1");
                    bundle.putString("is_need_resfresh", "1");
                    bundle.putString("what", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharepUtils.setString_info(ReadingSelectUnitActivity.this,"1","is_login_cancel"); // 如果取消登录
                    dialog.dismiss();
                }
            });
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used when opening the reading screen. A result of 1 from it is
        // passed on to whoever started this screen.
        if ((requestCode == 1)&&(resultCode == 1)) {
            setResult(1); // 阅读页返回结果1时，这里也返回结果1
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 获取广告尺寸：宽度为全屏宽，高度自适应
     */
    private ADSize getMyADSize() {
        return new ADSize(
                ADSize.FULL_WIDTH,
                ADSize.AUTO_HEIGHT);
    }
    /**
     * hideAd runs first, so no ad is requested while the ad area is hidden. loadAD(1) asks for a
     * single ad, and onADLoaded takes only index 0.
     */
    private void refreshAd() {  //加载广告
        if (hideAd()) return; // 判断是否需要添加广告
        this.nativeExpressAD = new NativeExpressAD(this, this.getMyADSize(), getPosId(), this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)    // 自动播放策略
                .setAutoPlayMuted(true)          // 自动播放时为静音
                .build());
        this.nativeExpressAD.loadAD(1);
    }


    /**
     * Uses the ad position id stored under "daindu_list_bottom". If none is stored or it is empty,
     * the built-in default id is used.
     */
    private  String getPosId(){
        String str = SharepUtils.getString_ads_info(getApplication(), "daindu_list_bottom");
        LogU.Le("adsads",TextUtils.isEmpty(str)?"3001055484464560":""+str);
        return TextUtils.isEmpty(str)?"3001055484464560":str;
    }
    private void checkAndRequestPermission() { // 广点通
        List<String> lackedPermission = new ArrayList<>(); // 缺少的权限
        // Runtime permissions do not exist below Android 6.0, so the ad loads directly there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //早于 6.0 ，直接显示模版广告
            refreshAd();
            return;
        }
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) { // 没有读取手机状态权限，申请
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // Only READ_PHONE_STATE is checked, so the list is empty exactly when that permission is
        // already held.
        if (lackedPermission.size() == 0) { // 拥有读取手机状态权限，可以显示模版广告
            refreshAd();
        } else { // 请求没有的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024; this method loads the ad only when the permission is already
            // held, otherwise onRequestPermissionsResult loads it once granted.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad loads only for request code 1024 with the first result granted. On denial no ad
        // is requested and refreshAd's hideAd check does not run.
        if (requestCode == 1024 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    /**
     * 组件初始化
     */
    private void initView() {
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_web_off=findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadingSelectUnitActivity.this.finish();
            }
        });
        TextView select = findViewById(R.id.select);
        // Without a connection, the select view is made invisible but keeps its layout space.
        if (!Util.isConnect(this)) { // 无网络时隐藏
            select.setVisibility(View.INVISIBLE);
        }
        tv_home_title=findViewById(R.id.tv_home_title);
        lrc=findViewById(R.id.lrc); // 控制广告的显示和隐藏
        // Posting defers the read until after layout. Reading getHeight directly in onCreate would
        // give zero.
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height=lrc.getHeight();
            }
        });
        recylcerview_main=findViewById(R.id.lrv_books);
        recylcerview_main.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new UnitNewAdapter(this,1);
        // The wrapper adapter is what allows a footer view to be added under the rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        recylcerview_main.setAdapter(mLRecyclerViewAdapter);

        // The whole unit list arrives in one request, so pull-to-refresh and load-more are turned
        // off.
        recylcerview_main.setPullRefreshEnabled(false);
        recylcerview_main.setLoadMoreEnabled(false);

        progressbar=findViewById(R.id.progressbar);

        // ***加载广告布局
        adView = (RelativeLayout) LayoutInflater.from(ReadingSelectUnitActivity.this).inflate(R.layout.ad_content_gdt_common_white, null);
        bannerContainer =  adView.findViewById(R.id.bannerContainer);
        re_ads =  adView.findViewById(R.id.re_ads); //小广告,所有跟随的区域
        li_homemain_divider =  adView.findViewById(R.id.li_homemain_divider); //小广告，分割线
        re_ads_close =  adView.findViewById(R.id.re_ads_close); //小广告，关闭
        li_homemain_top =  adView.findViewById(R.id.li_homemain_top);
        // Kept hidden until onRenderSuccess, so a failed or absent ad never shows the top part or
        // the close button.
        li_homemain_top.setVisibility(View.INVISIBLE); // 活动广告和部分内容【构建好了先隐藏】
        re_ads_close.setVisibility(View.GONE);
        re_ads_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickAllowed() drops rapid repeat taps so the VIP page is not opened twice.
                if (SystemUtil.isClickAllowed()){
                    Intent intent=new Intent(ReadingSelectUnitActivity.this, MyVipActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // 首页传过来的数据
        Intent intent = getIntent();
        name = intent.getStringExtra("grade_name");
        title = intent.getStringExtra("book_name");
        book_famous = intent.getStringExtra("book_famous");
        id_keben = intent.getStringExtra("bid");

        // Shows the grade and book names joined by a hyphen.
        tv_home_title.setText(name+"-"+title);// 设置title
        // 请求课本内容
        String url= NetConfig.HOME_UNIT_NEW;  //地址
        final Map<String, String> map = new HashMap<>();
        map.put("bid",id_keben);
        map.put("uid", SharepUtils.getUserUSER_ID(this));
        map.put("key",SharepUtils.getUserUSER_KEY(this));
        // The callback updates the adapter and views directly, while the footer step goes through
        // the handler after layout.
        OkHttpUtils.get().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show_center(ReadingSelectUnitActivity.this,"请稍后再试");
                Error("请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    homeUnitNewBean = new Gson().fromJson(response, HomeUnitNewBean.class);
                    // 2000 is the only success code; any other code shows the empty view, and a
                    // missing data field throws into the catch below.
                    if (homeUnitNewBean.getCode()==2000 ) {
                        list1 = homeUnitNewBean.getData().getList();
                        mAdapter.addAll(list1);
                        progressbar.setVisibility(View.INVISIBLE);
                        // 加载广告
                        recylcerview_main.post(new Runnable() {
                            @Override
                            public void run() {
                                r_height=recylcerview_main.getHeight();
                                Message message=new Message();
                                message.what=1;
                                ownHandler.sendMessage(message);
                            }
                        });
                    } else {
                        Error("内容正在制作中");
                    }
                } catch (Exception e) {
                    Log.e("zjq=e",String.valueOf(e.getMessage()));
                    Error("请稍后再试");
                }
            }
        });
    }

    /**
     * Shared failure path for network errors, non-2000 codes and parse exceptions. It swaps in the
     * empty view with the given text and stops the progress spinner.
     */
    private void Error(String s) {
        recylcerview_main.setEmptyView(mEmptyView);    //新添加布局
        tv_empty_content.setText(s);
        progressbar.setVisibility(View.INVISIBLE);
    }

    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes the reading-related screens through the application, including this one,
            // which registered itself in onCreate.
            if (v.getId() == R.id.tv_web_off) { // 关闭按钮
                // 关闭朗读的小任务
                MyApplication.getInstance().exit_read_english(); // 一次性退出
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A null token clears every pending message on this screen's own handler, so a queued
        // footer message does not touch views after this screen is gone.
        ownHandler.removeCallbacksAndMessages(null);
        // Clear the static field only if it still points here. A newer instance may already have
        // replaced it in its own onCreate or onResume.
        if (handler == ownHandler) {
            handler = null;
        }
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 广告回调(广点通广告初始化回调)*****************************************************************************
     */
    @Override //广告加载成功
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Only one ad is kept. The previous view is released before the new one is taken, and the
        // container is emptied so the views never stack.
        if (nativeExpressADView != null) { // 保证只有一个广告
            nativeExpressADView.destroy();  //释放前一个展现的NativeExpressADView的资源
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        nativeExpressADView=adList.get(0);
        bannerContainer.addView(nativeExpressADView); // 将广告view添加至容器内
        // The view is attached to the container before render is called.
        nativeExpressADView.render(); // 调用render方法后sdk才会开始展示广告
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // Reveals the parts hidden in initView, but only after the ad has actually rendered.
        re_ads_close.setVisibility(View.VISIBLE); // 显示内容和按钮
        li_homemain_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override // 广告点击
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override //广告加载失败
    public void onNoAD(AdError error) {
        // When no ad is returned, the whole ad area inside the footer is hidden, so no empty space
        // is left at the bottom of the list.
        re_ads.setVisibility(View.GONE);
        LogU.Le("ADS_INFO", String.format("onADError, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        // 广告离开当前应用时回调，即点击跳转其他应用或网页
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) { // 广告打开详情页
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {// 详情页关闭回调
    }

    /**
     * Returns true when the stored VIP flag is exactly "0". That also covers a null flag, since
     * the comparison starts from the literal. In that case the ad area is hidden and the footer
     * removed. refreshAd uses the return value to skip loading.
     */
    private boolean hideAd() { // 根据vip状态隐藏或显示小广告，返回是否隐藏
        String is_vip = SharepUtils.getUserIsVip(this);
        if ("0".equals(is_vip)){
            re_ads.setVisibility(View.GONE); // 隐藏内容
            mLRecyclerViewAdapter.removeFooterView(); // 移除广告尾部
            return true;
        }else {
            re_ads.setVisibility(View.VISIBLE); // 显示隐藏内容
            return false;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the creating thread, which is the main thread
     * in onCreate, so messages can touch views. The private constructor limits creation to this
     * activity.
     */
    public class MyHandler extends Handler{
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1: // 显示广点通广告，在整个的尾部，无论是否需要隐藏
                    // The same wrapper adapter is set again before the footer is added.
                    recylcerview_main.setAdapter(mLRecyclerViewAdapter); // 再次添加，修改底部线条
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) li_homemain_divider.getLayoutParams();
                    // Layout margins are in pixels, so this gap is 60px whatever the screen
                    // density.
                    lp1.topMargin= 60;
                    li_homemain_divider.setLayoutParams(lp1);
                    // The footer is added whatever the VIP state. When the ad is hidden, hideAd
                    // inside refreshAd removes it again, but only once refreshAd is reached after
                    // the permission check.
                    mLRecyclerViewAdapter.addFooterView(adView); // 添加广告
                    checkAndRequestPermission(); // 调用检测读取手机权限，调用广点通广告所需【手机必须拥有这个权限的时候】
                    break;

                case 2: // 进入课文
                    // arg1 is the unit index and arg2 the lesson index within that unit. Both must
                    // be in range of the loaded list1, or the list lookup throws.
                    HomeUnitNewBean.Data.List1 unit = list1.get(msg.arg1);
                    HomeUnitNewBean.Data.List1.Classes classes = list1.get(msg.arg1).getClasses().get(msg.arg2);
                    LogU.Le("wangkaiweizhi","单元位置："+msg.arg1+"课位置："+msg.arg2+"list1的大小："+list1.size());
                    LogU.Le("wangkaiweizhi","单元id："+unit.getId()+"课id："+classes.getId());
                    jumpunit_id=unit.getId();
                    jumpunit_name=unit.getName();
                    jumpcid=classes.getId();
                    jumpke_name=classes.getName();
                    firstPageId=classes.getFirst_pid();
                    LogU.Le("wangkaiweizhi","firstPageId:"+(firstPageId==null)+"");
                    LogU.Le("wangkaiweizhi","firstPageId:"+TextUtils.isEmpty(classes.getFirst_pid()));
                    // The checks short-circuit from left to right. The click debounce is consumed
                    // first, lessons without a first page id stop there, and IsLogin runs only
                    // when the lesson's is_login is not 0. For example, if is_login is 1 and the
                    // user is not logged in, the dialog shows and nothing opens.
                    if(SystemUtil.isClickAllowed() && !TextUtils.isEmpty(classes.getFirst_pid())  //判断是否有阅读内容
                            && (classes.getIs_login()==0 ||IsLogin())){ // 0不需要登录，1登录判断IsLogin方法
                    Intent intent=new Intent(ReadingSelectUnitActivity.this,Reading2ContentActivity.class);
                        intent.putExtra("bid",id_keben);
                        intent.putExtra("book_name",title);  // 首页课本名称
                        intent.putExtra("unit_id",jumpunit_id);
                        intent.putExtra("unit_name",jumpunit_name);
                        intent.putExtra("util_position",msg.arg1);
                        intent.putExtra("cid",jumpcid);
                        intent.putExtra("ke_name",jumpke_name);
                        intent.putExtra("class_position",msg.arg2);
                        intent.putExtra("firstPageId",firstPageId);
                        intent.putExtra("homeUnitNewBean",new Gson().toJson(homeUnitNewBean)); // 首页数据
                        // Request code 1 pairs with the check in onActivityResult.
                        startActivityForResult(intent,1);
                    }
                    break;
            }
        }
    }
}
