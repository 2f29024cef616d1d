/*
 * Shows the detail page for one course, whose id comes from the "vid" extra. It sizes the cover
 * area from the screen width, builds two tab pages, then fetches the course details from the
 * server. A successful response fills in the title, lesson count, sales, price, share text and buy
 * button state, and posts the purchase flag on EventBus. Code 2099 starts the forced re-login
 * flow, and any other code shows an empty view. The field is_gologin and the shared-preference
 * flags "is_login_cancel" and "course_login" decide in onRestart whether to close the page or
 * reload the details after a login.
 */
package com.jalririo.yingyudiandu.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebStorage;
import com.umeng.socialize.ShareAction;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.course.adapter.FragmentAdapter;
import com.jalririo.yingyudiandu.course.bean.CourseVideoInfoBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.utils.ChildViewPager;
import com.jalririo.yingyudiandu.utils.DataCleanManager;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideRoundedCorners;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 课程简介界面
 */
public class CourseCoverActivity extends ShareBaseActivity {
    private static final String TAG = "MasterInfoActivity";
    private Button btn_coursecover_price;//积分
    private Button btn_course_fengmian_buy;//购买
    private RelativeLayout re_course_fengmian_img;
    private ImageView iv_course_fengmian_img;
    private TextView tv_course_fengmian_title;
    private TextView tv_course_fengmian_cnum;
    private TextView tv_course_fengmian_rnum;
    /**
     * Both tab layouts are attached to mViewPager in initViewPager(), so picking a tab in either
     * one switches the same page.
     */
    TabLayout masterInfoTabLayout;
    TabLayout titleTabLayout;
    ChildViewPager mViewPager;

    //顶部头标栏
    private Toolbar toolbar;
    private TextView tv_home_title;

    private LinearLayout li_course_botton;
    private LinearLayout li_course_bg;
    private View view_1;
    /**
     * Holds the last parsed detail response and stays null until GetVideoInfo's first response
     * arrives; the buy button handler reads its purchase flag.
     */
    private CourseVideoInfoBean packlist;
    /**
     * Course id from the "vid" extra; if the extra is absent it stays null and is still sent as
     * the "cid" parameter and handed to both fragments.
     */
    private String id;
    private ShareAction mShareAction;

    private Boolean is_ok_share = true;//true代表可以分享


    // 分享图标
    private ImageView iv_top_home_share;
    /**
     * Set to true when a login is needed (buy tapped while logged out, or "去登录" in the re-login
     * dialog); onRestart clears it and reloads the details once the login check returns "999".
     */
    private Boolean is_gologin = false;//判断是否登录

    /**
     * Starts as "1" (not bought); initViewPager copies it before any response, so the fragments
     * receive this initial value while the real flag is posted later as a type-13 EventBus
     * message.
     */
    private String is_buy = "1";
    private TextView tv_empty_content;
    private NestedScrollView scrollView;
    private View mEmptyView;
    private RelativeLayout re_main_course;

    LinearLayout hiddenTabLayout;
    /**
     * sheight is the scroll distance at which the pinned tabs appear, and mheight and mwith are
     * the cover size in pixels; all three are computed in onCreate.
     */
    private int sheight = 0;
    private int mheight = 0;
    private int mwith = 0;

    public String titles;
    public String dec ;
    //分享弹框的URL  标题  内容  图片
    public String SHAREURL = "https://www.course.example";
    public String ShareTitle;
    //分享文案
    public String Share_content;
    public String Share_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_infor);
        // Registers this page in the application's list of course activities.
        MyApplication.getInstance().addCourseActivity(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("vid")) {
                id = extras.getString("vid");
            }
        }
        // Order matters: initViewPager reads mViewPager, titleTabLayout and li_course_bg, which
        // initViewLayout binds, and it fires onPageSelected(0) straight away.
        initViewLayout();
        initViewTitle();
        initView();
        initViewPager();

        /**
         * 计算图片高宽度;
         */
        float scale = this.getResources().getDisplayMetrics().density;
        int spN = (int)(20 * scale + 0.5);
        double spH = (DisplayUtil.getMobileWidth(this) - spN) * 0.3975;
        mheight = (int)spH;

        // Adds 103dp to the cover height; with density 3 that is (int)309.5 = 309, so sheight =
        // 714 px of scrolling before the pinned tabs show.
        sheight = mheight + (int)(103 * scale + 0.5);

        ViewGroup.LayoutParams linearParams = re_course_fengmian_img.getLayoutParams();
         mwith = DisplayUtil.getMobileWidth(this) - spN;

        linearParams.height = mheight;
        linearParams.width =  mwith;

        re_course_fengmian_img.setLayoutParams(linearParams);

        // The details request runs asynchronously; until it answers, the bottom bar, background,
        // divider and cover image stay hidden.
        GetVideoInfo(id);

        // Resets the cancel flag so a leftover "1" cannot close this page on its next restart.
        SharepUtils.setString_info(this, "0" , "is_login_cancel");

        // Posts a message with content "1" and the course id as its msg id to EventBus
        // subscribers.
        MessageInfo info2 = new MessageInfo();
        info2.setContent("1");
        info2.setMsgId(id + "");
        EventBus.getDefault().post(info2);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A "1" here means the login screen was cancelled; the flag is reset and this page closes.
        if("1".equals(SharepUtils.getString_info(this, "is_login_cancel"))){
             SharepUtils.setString_info(this, "0" , "is_login_cancel");
             finish();
        }else{
            // 啥都没做登录界面直接跳转到 课程界面 购买点击去登录
            if (is_gologin || "1".equals(SharepUtils.getString_info(this, "course_login"))) {
               is_gologin = false;
               if(SharepUtils.isLogin2(this).equals("999")){
                   SharepUtils.setString_info(this, "0", "course_login");
                   GetVideoInfo(id);
               }
            }
        }
    }


    /**
     * Binds the toolbar; the back arrow just finishes this page.
     */
    private void initViewTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        iv_top_home_share = (ImageView) findViewById(R.id.iv_top_home_share);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("课程详情");


        // 分享功能
        iv_top_home_share.setVisibility(View.VISIBLE);
        // The share icon passes fixed URL, title, text and image literals to the inherited
        // initRecitePopupWindow, not the SHAREURL/ShareTitle/Share_content fields loaded from the
        // server.
        iv_top_home_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    initRecitePopupWindow(re_main_course, 1 , "https://api.course.example/api/site/jump/id/6","示例课堂", "同步课本点读，英语口语跟读评测，还有超多学习工具等着你~", "https://cdn.course.example/icon.png");
            }
        });
    }

    /**
     * Binds the page's views and hides the cover image, bottom bar, background and divider until
     * GetVideoInfo gets a successful response.
     */
    private void initViewLayout() {
        btn_coursecover_price = (Button) findViewById(R.id.btn_coursecover_price);
        btn_course_fengmian_buy = (Button) findViewById(R.id.btn_course_fengmian_buy);
        re_course_fengmian_img = (RelativeLayout) findViewById(R.id.re_course_fengmian_img);
        iv_course_fengmian_img = (ImageView) findViewById(R.id.iv_course_fengmian_img);
        iv_course_fengmian_img.setVisibility(View.INVISIBLE);
        tv_course_fengmian_title = (TextView) findViewById(R.id.tv_course_fengmian_title);
        tv_course_fengmian_cnum = (TextView) findViewById(R.id.tv_course_fengmian_cnum);
        tv_course_fengmian_rnum = (TextView) findViewById(R.id.tv_course_fengmian_rnum);
        masterInfoTabLayout = (TabLayout) findViewById(R.id.masterInfo_tabLayout);
        li_course_bg = (LinearLayout) findViewById(R.id.li_course_bg);
        mViewPager = (ChildViewPager) findViewById(R.id.masterInfo_viewPager);
        mEmptyView = findViewById(R.id.empty_view);
        li_course_botton = (LinearLayout) findViewById(R.id.li_course_botton);
        view_1 = findViewById(R.id.view_1);
        li_course_botton.setVisibility(View.INVISIBLE);
        li_course_bg.setVisibility(View.INVISIBLE);
        view_1.setVisibility(View.INVISIBLE);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        titleTabLayout = (TabLayout) findViewById(R.id.masterInfo_title_tabLayout);
        hiddenTabLayout = (LinearLayout) findViewById(R.id.hidden_tabLayout);

        // The purchase flag uses "1" for not bought and "0" for bought; only "1" leads towards
        // purchase, and any other value shows the already-bought toast.
        btn_course_fengmian_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1是没买，0是买了
                if ("1".equals(packlist.getData().getIs_buy())) {
                    // Logged-in users get a confirm dialog; confirming stores the course id via
                    // setUserCOURSE_COVER, opens CourseCoverPayActivity with the same "vid" and
                    // closes the dialog.
                    if (Util.IsLogin(CourseCoverActivity.this)) {
                        final AlertDialog dialog = new AlertDialog.Builder(CourseCoverActivity.this).setContentView(R.layout.dialog_ai_diandu)
                                .setText(R.id.buyactivity_sure_aler_tv1, "此商品为虚拟电子商品\n不支持退换")
                                .setText(R.id.buyactivity_sure, "确认购买")
                                .setText(R.id.buyactivity_cancel, "再想想").show();
                        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharepUtils.setUserCOURSE_COVER(CourseCoverActivity.this, id + "");
                                Intent intent = new Intent(CourseCoverActivity.this, CourseCoverPayActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("vid", id + "");
                                intent.putExtras(bundle);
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
                    } else {
                        // A logged-out tap only sets the flag, which onRestart reads after the
                        // user returns from logging in.
                        is_gologin = true;
                    }
                } else {
                    ToastUtil.showShort(CourseCoverActivity.this, "该套视频已经购买");
                }
            }
        });


    }

    /**
     * 视频中详情底部的TabLayout
     */
    private void initViewPager() {
        // Builds the catalog page (ListFragment) and the introduction page (ListFragment2) in that
        // order; the tab titles and the fragments are matched by index.
        masterInfoTabLayout = (TabLayout) findViewById(R.id.masterInfo_tabLayout);
        List<String> titles = new ArrayList<>();
        titles.add("        课程目录        ");
        titles.add("        课程介绍        ");

        // This local list shadows the id field, so this.id is used to give both pages the same
        // course id.
        List<String> id = new ArrayList<>();
        id.add(this.id);
        id.add(this.id);

        List<String> buy = new ArrayList<>();
        buy.add(is_buy);
        buy.add(is_buy);

        for (int i = 0; i < titles.size(); i++) {
            masterInfoTabLayout.addTab(masterInfoTabLayout.newTab().setText(titles.get(i)));
        }

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            if (i == 0) {
                fragments.add(new ListFragment());
            } else if (i == 1) {
                fragments.add(new ListFragment2());
            }
        }

        // Clears any child views left in the pager before a new adapter is set.
        if(mViewPager.getChildCount()>0){
            mViewPager.removeAllViews();
        }

        FragmentAdapter fragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(),
                fragments, titles, id , buy);
        mViewPager.setAdapter(fragmentPagerAdapter);
        masterInfoTabLayout.setupWithViewPager(mViewPager);
        masterInfoTabLayout.setTabsFromPagerAdapter(fragmentPagerAdapter);

        titleTabLayout.setupWithViewPager(mViewPager);

        MyPageChangeListenser changeListenser = new MyPageChangeListenser();
        mViewPager.addOnPageChangeListener(changeListenser);
        // Adding a listener does not report the page already shown, so page 0 is selected by hand
        // to set its height and background at start.
        changeListenser.onPageSelected(0);
    }

    public class MyPageChangeListenser implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Asks ChildViewPager to reset its height for the chosen page, then gives the catalog
            // page a grey background and the introduction page a white one.
            mViewPager.resetHeight(position);
            initViewPager(position);
            if (position == 0) {
                li_course_bg.setBackgroundColor(getResources().getColor(R.color.background_hui));
            } else if (position == 1) {
                li_course_bg.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    private void initViewPager(int position) {
    }

    private void initView() {
        // The scroll listener drives two things: a bottom-reached message and showing or hiding
        // the pinned tab bar.
        scrollView = (NestedScrollView) findViewById(R.id.masterInfo_scrollView);
        re_main_course=(RelativeLayout) findViewById(R.id.re_main_course);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Equality holds only when scrolled exactly to the bottom (content height minus
                // viewport height); each time, it posts content "0" with msg id "5".
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    MessageInfo info = new MessageInfo();
                    info.setContent("0");
                    info.setMsgId("5");
                    EventBus.getDefault().post(info);
                }
                // Divides scroll distance by sheight; with sheight 714, scrollY 357 gives 0.5
                // (tabs hidden) and 714 gives 1.0 (tabs shown).
                mAlpha =(scrollY - 0) / (float) sheight;
                setTitleBarAlpha();
            }
        });

    }
   /**
    * Despite its name, the value is only compared against 1 and never applied as an alpha.
    */
   private float mAlpha=0;
    /**
     * Shows hiddenTabLayout once the scroll reaches sheight, otherwise removes it from layout with
     * GONE.
     */
    private void setTitleBarAlpha() {
        if(mAlpha >= 1){
            hiddenTabLayout.setVisibility(View.VISIBLE);
        }else{
            hiddenTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 主页获取数据  视频详情  根据章节id 返回视频详情列表
     */
    public void GetVideoInfo(String id) {
        // The user id and key come from stored preferences, and the course id is sent as "cid".
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(CourseCoverActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(CourseCoverActivity.this));
        params.put("cid", id);
        //headers 不用动
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.COURSE_COURSEDETAIL;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On network failure only a toast is shown, and the content views keep
                        // their hidden state.
                        ToastUtil.showShort(CourseCoverActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // Outer code 2000 fills the page, 2099 forces re-login, and any other code
                        // shows the empty view.
                        packlist = gson.fromJson(response, CourseVideoInfoBean.class);
                        if (packlist.getCode() == 2000) {
                            titles = packlist.getData().getTitle();
                            tv_course_fengmian_title.setText(titles);
                            tv_course_fengmian_cnum.setText("课时：" + packlist.getData().getCourse_num());
                            tv_course_fengmian_rnum.setText(packlist.getData().getSale_num() + "人已买");
                            btn_coursecover_price.setText(packlist.getData().getIntegral() + "积分");

                            // Share_img is not set here, so it keeps whatever value it had.
                            SHAREURL =  packlist.getData().getShareurl();
                            //app_title  操心修改
                            ShareTitle=packlist.getData().getSharetitle();
                            //内容
                            Share_content=packlist.getData().getSharecontent();

                            // Concatenating "" stores the text "null" instead of null when the
                            // flag is missing.
                            is_buy = packlist.getData().getIs_buy() + "";

                            li_course_bg.setVisibility(View.VISIBLE);
                            // Only "1" and "0" change the button; any other value leaves its text
                            // and color as they were.
                            if ("1".equals(packlist.getData().getIs_buy())) {
                                btn_course_fengmian_buy.setText("立即购买");
                                btn_course_fengmian_buy.setBackgroundColor(getResources().getColor(R.color.main_cheng));
                            } else if ("0".equals(packlist.getData().getIs_buy())) {
                                btn_course_fengmian_buy.setText("已购买");
                                btn_course_fengmian_buy.setBackgroundColor(getResources().getColor(R.color.bg_course_buy));
                            }

                            // A 2099 code inside data also forces re-login, even though the outer
                            // code was 2000.
                            if(packlist.getData().getCode() == 2099){
                                mainAgainLogin();
                            }

                            li_course_botton.setVisibility(View.VISIBLE);
                            view_1.setVisibility(View.VISIBLE);
                            // Broadcasts the purchase flag as a type-13 message for EventBus
                            // subscribers.
                            MessageInfo info = new MessageInfo();
                            info.setType(13);
                            info.setContent(packlist.getData().getIs_buy());
                            EventBus.getDefault().post(info);

                            iv_course_fengmian_img.setVisibility(View.VISIBLE);
                            // Skips the image load once the activity is destroyed; the same
                            // drawable serves as placeholder and error image, with 5dp rounded
                            // corners.
                            if(!Util.isDestroy(CourseCoverActivity.this)){
                                RequestOptions glideOptions = new RequestOptions().placeholder(R.drawable.iv_bg_video_home).
                                error(R.drawable.iv_bg_video_home).optionalTransform(new GlideRoundedCorners((int)(DisplayUtil.dip2px(mContext,5)),
                                        GlideRoundedCorners.CornerType.ALL));
                                GlideTry.glideTry(CourseCoverActivity.this ,packlist.getData().getImg() , glideOptions , iv_course_fengmian_img);
                            }

                        } else if (packlist.getCode() == 2099) {
                            mainAgainLogin();
                        } else {
                            // Any code other than 2000 or 2099 hides the content, tabs and scroll
                            // view and shows the empty view with the "内容正在制作中" text.
                            li_course_botton.setVisibility(View.INVISIBLE);
                            view_1.setVisibility(View.INVISIBLE);
                            hiddenTabLayout.setVisibility(View.INVISIBLE);
                            scrollView.setVisibility(View.INVISIBLE);
                            mEmptyView.setVisibility(View.VISIBLE);

                            tv_empty_content.setText("内容正在制作中");
                        }
                    }
                });
    }


    // 账号在其他设备登录 会修改code返回值2099
    public void mainAgainLogin(){
        // Clears the web storage; any exception is printed and ignored so the logout still goes
        // on.
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Phone and password are read before the preferences are wiped and written back
        // afterwards, so these two values survive the clear.
        String u_phone = SharepUtils.getUserphone(CourseCoverActivity.this);
        String u_psw = SharepUtils.getUser_psw(CourseCoverActivity.this);

        SharepUtils.deleLogin(CourseCoverActivity.this);

        DataCleanManager.cleanSharedPreference(CourseCoverActivity.this);
        SharepUtils.setAgainLogin(CourseCoverActivity.this);
        SharepUtils.setUserUSER_NAME(CourseCoverActivity.this, "");
        SharepUtils.clearUserInfo(CourseCoverActivity.this);
        SharepUtils.setUserphone(CourseCoverActivity.this, u_phone);
        SharepUtils.setUser_psw(CourseCoverActivity.this, u_psw);
        // Sets the home user-info refresh flag to "1" after the clear, so it is not wiped with the
        // rest.
        SharepUtils.setString_info(CourseCoverActivity.this, "1", CacheConfig.HOME_USERINFO_REFRESH);
        LogU.Le("AgainLogin", "AgainLogin");
        final AlertDialog dialog = new AlertDialog.Builder(CourseCoverActivity.this).setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去登录")
                .setText(R.id.buyactivity_sure_aler_tv1, "检测到账号在其他设备登录，请重新登录")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets is_gologin so that onRestart reloads the details when login returns;
                // "isfinish" is passed to the login screen as "1".
                is_gologin = true;
                Intent intent = new Intent(CourseCoverActivity.this, LoginActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("isfinish", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes this page as well as the dialog.
                finish();
                dialog.dismiss();
            }
        });

    }


}
