/*
 * Hosts the bottom-tab shell of the app: it swaps four tab fragments inside one container, opens
 * the shop button as a web page, and on creation starts network requests for usage time, a notice,
 * the badge dot, ad configuration and VIP status, whose results land in SharepUtils storage or the
 * UI. Tab state lives in the mTab fields plus fragment tags, so onCreate looks fragments up by tag
 * before the first setTabSelection. Badge requests are gated both by is_ok_Badge and by the
 * HOME_M4_REFRESH flag, which onCreate sets and a successful badge response clears. An EventBus
 * MessageInfo of type 2 shows a guide popup, and the back key must be pressed twice within two
 * seconds to finish.
 */
package com.jalririo.yingyudiandu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.bean.AdsInfoBean;
import com.jalririo.yingyudiandu.bean.BadgeBean;
import com.jalririo.yingyudiandu.bean.NoticeBean;
import com.jalririo.yingyudiandu.course.CourseFragment;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingGradeActivity;
import com.jalririo.yingyudiandu.home.HomeFragment;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.MeFragment;
import com.jalririo.yingyudiandu.me.activity.MessageInfoActivity;
import com.jalririo.yingyudiandu.me.bean.VipInfoBean;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.shop.ShopFragment;
import com.jalririo.yingyudiandu.utils.ActivityUtils;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so the four bottom tab layouts share the single onClick below,
 * which dispatches on the clicked view's id.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mTabBtnHome;
    private LinearLayout mTabBtnCourse;
    private LinearLayout mTabBtnShop;
    private LinearLayout mTabBtnMe;
    private TextView mThome;
    private TextView mTcourse;
    private TextView mTshop;
    private TextView mTme;
    private FrameLayout id_content;
    private ImageView iv_home_bar;
    private FragmentManager fragmentManager;
    /**
     * Null until the tab is first shown or found by its tag; once non-null, the fragment is
     * already in the manager, so setTabSelection shows it instead of adding it again.
     */
    private HomeFragment mTab01;
    private CourseFragment mTab02;
    private ShopFragment mTab03;
    private MeFragment mTab04;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always toast.
     */
    private long exitTime;
    /**
     * Holds the current guide popup so the button listeners in mainwindow_yindao can dismiss it;
     * each showing replaces it.
     */
    private PopupWindow popupWindow;
    private String type="0";
    /**
     * Badge key built from the latest badge response, compared by Badge() against the stored
     * badge_message value; "0" when the response carries no push message id.
     */
    private String messageinfo = "0";
    /**
     * GetBadge returns at once while this is false; onRestart sets it false after starting a
     * request, and the error and response callbacks of GetBadge and GetAdsInfo set it back to
     * true.
     */
    private Boolean is_ok_Badge=true;

    /**
     * SharepUtils boolean key marking a pending push message that checkPush should open.
     */
    public static final String PUSH_MSG = "pushMsg";
    /**
     * 设置推送过来的消息的处理
     */
    public static void checkPush(Context context) {
        // The flag is cleared before navigating, so a given push opens its screen once even if
        // checkPush is called again; any exception is only printed and the caller continues.
        try {
            //1.判断是否有推送消息
            if (context != null && SharepUtils.getBoolean(context, PUSH_MSG, false)) {
                //1.先把状态设置为false
                SharepUtils.setBoolean(context, PUSH_MSG, false);
                //2.跳转到相应的界面
                if ("2".equals(SharepUtils.getJpshKind(context))) {
                    // Kind "2" resolves the target activity class from the stored push URL through
                    // ActivityUtils.openActivity and passes the same URL under the "URL" extra.
                    Intent intent = new Intent(context, ActivityUtils.openActivity(SharepUtils.getJpshUrl(context)));
                    Bundle bundle = new Bundle();
                    bundle.putString("URL",SharepUtils.getJpshUrl(context));
                    intent.putExtras(bundle);
                    // Setting the kind to "3" before starting the activity leaves a value neither
                    // branch matches, so the same push is not replayed.
                    SharepUtils.setJpshKind(context,"3");
                    context.startActivity(intent);
                } else if ("1".equals(SharepUtils.getJpshKind(context))) {
                    Intent intent = new Intent(context, MessageInfoActivity.class);
                    SharepUtils.setJpshKind(context,"3");
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------APP使用时间统计-------
    private void upDataAppUseTime() {
        final String url = NetConfig.UPLOAD_USE_TIME;
        // The local upload counter is incremented and saved before the request is sent, so every
        // attempt, failed ones included, consumes a number; it is sent as "v".
        int bendiV =SharepUtils.getBendiV(getApplicationContext());
        bendiV++;
        SharepUtils.setBendiV(getApplicationContext(),bendiV);
        LogU.Le("usetimeforeground",url);
        LogU.Le("usetimeforeground","本地第几次上传："+bendiV);
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(getApplicationContext()));
        params.put("key", SharepUtils.getUserUSER_KEY(getApplicationContext()));
        params.put("datetime",SharepUtils.getUpStartTime(getApplicationContext()));
        params.put("usetime",SharepUtils.getAppUseTime(getApplicationContext())+"");
        params.put("v",bendiV+"");
        params.put("client","2");
        LogU.Le("usetimeforeground","上传的app前台运行时常"+SharepUtils.getAppUseTime(getApplicationContext()));
        LogU.Le("usetimeforeground","上传的app启动时间戳"+SharepUtils.getUpStartTime(getApplicationContext()));
        // The request carries the user id and key, the stored start timestamp and the accumulated
        // foreground time; client is fixed at "2".
        OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
               // On error the use time and start time are left untouched, so the next qualifying
               // launch sends the accumulated total again.
               LogU.Le("usetimeforeground","上传使用时间错误");
            }
            @Override
            public void onResponse(String response, int id) {
                LogU.Le("usetimeforeground","上传使用时间成功");
                // On success the counted time is reset to 0 and a fresh start timestamp is stored,
                // beginning a new counting window.
                SharepUtils.setAppUseTime(getApplicationContext(),0);
                SharepUtils.setUpStartTime(getApplicationContext(), MyApplication.getSecondTimestampTwo(new Date()));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Marking HOME_M4_REFRESH as "1" here makes the badge request below run on every fresh
        // launch for a user whose isLogin2 value is "999".
        SharepUtils.setString_info(this, "1", CacheConfig.HOME_M4_REFRESH);

        MyApplication.getInstance().addActivity(this);
        //注册的EventBus
        EventBus.getDefault().register(this);
        // initView must run before the later steps because iv_home_bar and the tab views are used
        // by setTabSelection and the badge code.
        initView();
        int isLogin =SharepUtils.getAppUseTime(getApplicationContext());
        // Both timestamps are strings from SharepUtils and MyApplication.getSecondTimestampTwo;
        // they must parse as int, or Integer.valueOf throws and onCreate stops here.
        int upAppSj = Integer.valueOf(MyApplication.getSecondTimestampTwo(new Date()));
        int upStartTime = Integer.valueOf(SharepUtils.getUpStartTime(this));
        int jiangetime = upAppSj - upStartTime;

        LogU.Le("usetimeforeground","未登录useTime="+isLogin);
        LogU.Le("usetimeforeground","jiangetime="+jiangetime);
        // Upload happens only when more than 180 units have passed since the stored start and the
        // accumulated use time exceeds 30; for example start 1000, now 1200 and use time 45 gives
        // 200 > 180 and 45 > 30, so it uploads.
        if (jiangetime > 180 && isLogin > 30) {
            // An empty user id means no user is logged in, so instead of uploading the counter
            // window is simply reset.
            if (!SharepUtils.getUserUSER_ID(getApplicationContext()).equals("")) {
                upDataAppUseTime();
            }else {
                LogU.Le("usetimeforeground","未登录");
                SharepUtils.setAppUseTime(getApplicationContext(),0);
                SharepUtils.setUpStartTime(getApplicationContext(), MyApplication.getSecondTimestampTwo(new Date()));
            }
        }
        fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager may already hold the tab fragments; finding them
        // by the same tags used in setTabSelection keeps them from being added a second time.
        mTab01 = (HomeFragment) fragmentManager.findFragmentByTag("tab01");
        mTab02 = (CourseFragment) fragmentManager.findFragmentByTag("tab02");
        mTab03 = (ShopFragment) fragmentManager.findFragmentByTag("tab03");
        mTab04 = (MeFragment) fragmentManager.findFragmentByTag("tab04");
        // Home is always the initial tab on creation.
        setTabSelection(0);
        //检查权限
        checkPermission();
        //获取公告信息
        GetNotice();
        //获取Badge信息

        if (SharepUtils.isLogin2(MainActivity.this).equals("999")){
            // The badge is fetched only for users whose isLogin2 value is "999"; other users get
            // the dot hidden.
            if ("1".equals(SharepUtils.getString_info(this, CacheConfig.HOME_M4_REFRESH))) {
                GetBadge();
             }
        }else {
            iv_home_bar.setVisibility(View.INVISIBLE);
        }
        // checkPush runs after the tabs are built, so a pushed screen opens on top of the home
        // tab.
        checkPush(this);
        //调取Ads广告全局
        GetAdsInfo();
        isVipUser();
        // Records HOME_YINSI_YINDAO as "1" once startup work has been queued.
        SharepUtils.setString_info(MainActivity.this, "1", CacheConfig.HOME_YINSI_YINDAO);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity repeats the badge check, subject to the same login and
        // HOME_M4_REFRESH conditions as onCreate.
        if (SharepUtils.isLogin2(MainActivity.this).equals("999")){
            if ("1".equals(SharepUtils.getString_info(this, CacheConfig.HOME_M4_REFRESH))) {
                GetBadge();
                // Clearing is_ok_Badge after the call makes further GetBadge calls return early
                // until this request's callback resets the flag.
                is_ok_Badge=false;
             }
        }else{
            iv_home_bar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Applies only on API 23 and later, where the light status bar flag gives dark status icons
     * over the bg_content colour; older versions keep the default bar.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.bg_content));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//6.0清除预留状态栏，字体变暗
        }
    }
    /**
     * Same as setStatusBar but uses main_color; used for the "me" tab.
     */
    protected void setStatusBarCheng() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//6.0清除预留状态栏，字体变暗
        }
    }

    /**
     * Looks up the tab views and the badge dot once and routes all four tab clicks to this
     * activity's onClick.
     */
    private void initView() {
        setStatusBar();

        mTabBtnHome = (LinearLayout) findViewById(R.id.id_tab_bottom_home);
        mTabBtnCourse = (LinearLayout) findViewById(R.id.id_tab_bottom_course);
        mTabBtnShop = (LinearLayout) findViewById(R.id.id_tab_bottom_shop);
        mTabBtnMe = (LinearLayout) findViewById(R.id.id_tab_bottom_me);

        mThome=(TextView) findViewById(R.id.tv_tab_home);
        mTcourse=(TextView) findViewById(R.id.tv_tab_course);
        mTshop=(TextView) findViewById(R.id.tv_tab_shop);
        mTme=(TextView) findViewById(R.id.tv_tab_me);

        id_content=(FrameLayout)findViewById(R.id.id_content);

        iv_home_bar=(ImageView)findViewById(R.id.iv_home_bar);

        mTabBtnHome.setOnClickListener(this);
        mTabBtnCourse.setOnClickListener(this);
        mTabBtnShop.setOnClickListener(this);
        mTabBtnMe.setOnClickListener(this);
    }

    /**
     * Index 0 to 3 selects home, course, shop or me; any other value leaves every tab reset and
     * hidden and commits an empty change.
     */
    private void setTabSelection(int index) {

        // Every tab is first drawn in its off state so only the selected one ends up highlighted.
        resetBtn();

        // One transaction hides all existing fragments and then adds or shows the selected one, so
        // exactly one fragment is visible after commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 隐藏所有Fragment
        hideFragments(transaction);
        // 把图片设置为亮的
        switch (index) {
            case 0:
                // 首页
                setStatusBar();

                ((ImageButton) mTabBtnHome.findViewById(R.id.btn_tab_bottom_home)).setImageResource(R.drawable.ic_tab_home_on);
                mThome.setTextColor(getResources().getColor(R.color.main_color));

                // The first visit creates and adds the fragment under its tag; later visits only
                // show the existing instance, keeping its state.
                if (mTab01 == null) {
                    mTab01 = new HomeFragment();
                    transaction.add(R.id.id_content, mTab01, "tab01");
                } else {
                    transaction.show(mTab01);
                }
                break;
            case 1:
                // 课程
                setStatusBar();
                ((ImageButton) mTabBtnCourse.findViewById(R.id.btn_tab_bottom_course)).setImageResource(R.drawable.ic_tab_home_course_on);
                mTcourse.setTextColor(getResources().getColor(R.color.main_color));
                if (mTab02 == null) {
                    mTab02 = new CourseFragment();
                    transaction.add(R.id.id_content, mTab02, "tab02");
                } else {
                    transaction.show(mTab02);
                }
                break;
            case 2:
                // 商城
                setStatusBar();
                ((ImageButton) mTabBtnShop.findViewById(R.id.btn_tab_bottom_shop)).setImageResource(R.drawable.ic_tab_shop_on);
                mTshop.setTextColor(getResources().getColor(R.color.main_color));
                if (mTab03 == null) {
                    mTab03 = new ShopFragment();
                    transaction.add(R.id.id_content, mTab03, "tab03");
                } else {

                    transaction.show(mTab03);
                }
                break;
            case 3:
                // 我
                setStatusBarCheng();
                ((ImageButton) mTabBtnMe.findViewById(R.id.btn_tab_bottom_me)).setImageResource(R.drawable.ic_tab_home_me_on);
                mTme.setTextColor(getResources().getColor(R.color.main_color));
                if (mTab04 == null) {
                    mTab04 = new MeFragment();
                    transaction.add(R.id.id_content, mTab04, "tab04");
                } else {
                    transaction.show(mTab04);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch commit even after the activity state has been
        // saved, at the cost of the change not being part of that saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets every tab icon to its off image and every label to text_bottom_off.
     */
    private void resetBtn() {
        ((ImageButton) mTabBtnHome.findViewById(R.id.btn_tab_bottom_home)).setImageResource(R.drawable.ic_tab_home_off);
        mThome.setTextColor(getResources().getColor(R.color.text_bottom_off));

        ((ImageButton) mTabBtnCourse.findViewById(R.id.btn_tab_bottom_course)).setImageResource(R.drawable.ic_tab_home_course_off);
        mTcourse.setTextColor(getResources().getColor(R.color.text_bottom_off));

        ((ImageButton) mTabBtnShop.findViewById(R.id.btn_tab_bottom_shop)).setImageResource(R.drawable.ic_tab_shop_off);
        mTshop.setTextColor(getResources().getColor(R.color.text_bottom_off));

        ((ImageButton) mTabBtnMe.findViewById(R.id.btn_tab_bottom_me)).setImageResource(R.drawable.ic_tab_home_me_off);
        mTme.setTextColor(getResources().getColor(R.color.text_bottom_off));
    }

    // 隐藏Fragment
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments created so far are hidden; tabs not yet visited have null fields and are
        // skipped.
        if (mTab01 != null) {
            transaction.hide(mTab01);
        }
        if (mTab02 != null) {
            transaction.hide(mTab02);
        }
        if (mTab03 != null) {
            transaction.hide(mTab03);
        }
        if (mTab04 != null) {
            transaction.hide(mTab04);
        }

    }

    /**
     * Home and me switch fragments, while the shop tab leaves the current tab selected and starts
     * a separate activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tab_bottom_home://首页
                setTabSelection(0);
                break;
            case R.id.id_tab_bottom_course://课程

                setTabSelection(1);
                break;
            case R.id.id_tab_bottom_shop://商城
                // The shop button opens a web page instead of calling setTabSelection(2). It opens
                // only when SystemUtil.isClickAllowed() returns true.
                if (SystemUtil.isClickAllowed()) {

                    Intent shop = new Intent(this, X5WebActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("title","商城");
                    bundle3.putString("URL", "https://mall.example/appMall/index.html");
                    shop.putExtras(bundle3);
                    startActivity(shop);
                }
                break;
            case R.id.id_tab_bottom_me://我
                setTabSelection(3);
                break;
        }
    }

    //动态添加权限
    public void checkPermission() {
        // Requests read and write external storage at runtime; granting does nothing extra, while
        // denial shows a short toast.
        AndPermission.with(this).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(new Action<List<String>>(){
            @Override
            public void onAction(List<String> permissions) {
                // 权限申请成功回调。
            }}).onDenied(new Action<List<String>>(){
            @Override
            public void onAction(List<String> permissions) {
                // 权限申请失败回调。
                Toast.makeText(MainActivity.this,"存储权限申请失败！", Toast.LENGTH_SHORT).show();

                AndPermission.hasAlwaysDeniedPermission(MainActivity.this, permissions);
            }

        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus stops delivering events to this
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(this);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles back before normal dispatch so the activity does not close on a single press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of a back press counts; a held key produces repeats with a
        // non-zero count, which fall through to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // Two presses within 2000 ms finish the activity; for example a press at 10000 ms
            // toasts and stores 10000, and a press at 11500 ms gives 1500, which is not over 2000,
            // so finish runs.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showShort(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                //退出程序
                finish();
            }
            // Returning true consumes the event, so the default back behaviour never runs for
            // these presses.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    //首页引导窗口显示
    private void mainwindow_yindao() {
        // Builds the guide content view, sizes its banner from the screen width and wires its
        // buttons before showing it in a popup.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_main_yindao, null);
        final ImageView btnCancel, btnjoia;
        final LinearLayout li_yindao;
        RelativeLayout rl_yindao;
        final ImageView iv_yindao;
        btnjoia = (ImageView) v.findViewById(R.id.iv_yindao_tianjia);
        btnCancel = (ImageView) v.findViewById(R.id.iv_yindao_cancel);
        li_yindao=(LinearLayout)v.findViewById(R.id.li_yindao) ;
        rl_yindao=(RelativeLayout)v.findViewById(R.id.rl_yindao) ;
        iv_yindao=(ImageView)v.findViewById(R.id.iv_yindao) ;
        ViewGroup.LayoutParams LayoutParams = li_yindao.getLayoutParams();
        //获取每个手机的像素比例
        float scale = getResources().getDisplayMetrics().density;
        // 20dp换算成px：dp值*像素比例 + 0.5
        int margin = (int) (20 * scale + 0.5);
        // The banner spans the screen width minus a 20dp margin and keeps a height of 0.257 times
        // that width; with density 3 the margin is (int)(60.5) = 60, so on a 1080px screen the
        // banner is 1020 by 262 pixels.
        LayoutParams.height = (int) ((DisplayUtil.getMobileWidth(MainActivity.this) - margin) * 0.257);
        LayoutParams.width = DisplayUtil.getMobileWidth(MainActivity.this) - margin;
        li_yindao.setLayoutParams(LayoutParams);


        // A no-op listener makes the image clickable, so taps on it are consumed by the image
        // itself.
        iv_yindao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnjoia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if(SharepUtils.IsLogin(mContext)){
                    // A logged-in user goes straight to ReadingGradeActivity with
                    // HOME_BOOK_REFRESH set to "1"; others get the login dialog instead.
                    Intent intent = new Intent(mContext, ReadingGradeActivity.class);
                    SharepUtils.setString_info(mContext, "1", CacheConfig.HOME_BOOK_REFRESH);
                    mContext.startActivity(intent);
                }else{
                    showLoginDialog();
                }
                // The popup is dismissed in both branches, which also restores the window alpha
                // through the dismiss listener.
                popupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Tapping the surrounding layout closes the guide in the same way as the cancel button.
        rl_yindao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popwindow_yindao(v);
    }
    /**
     * Shows the given view in a full-screen focusable popup centred over the content area and dims
     * the window until it is dismissed.
     */
    private void popwindow_yindao(View view) {

        // Dimming is applied before showing and undone by the dismiss listener registered below.
        backgroundAlpha(0.3f);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        // 使其聚集
        popupWindow.setFocusable(true);
        // A transparent background drawable together with outside touch lets the popup receive and
        // close on touches outside its content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//去除背景
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // A view can have only one parent, so any existing parent's children are cleared before
        // the view is used as popup content.
        if (view != null && (ViewGroup) view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }

        // 设置好参数之后再show
        popupWindow.showAtLocation(id_content, Gravity.CENTER, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * Changes the alpha of the whole activity window; 0.3f dims it and 1f restores it, and
     * FLAG_DIM_BEHIND is added on every call, including the restoring one.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 接收EventBus消息
     *
     * @param events 事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo events) {
        // Delivered on the main thread, so the popup can be built directly; only type 2 is handled
        // and the guide is marked as shown in HOME_BOOK_YINDAO.
        if (events.getType() == 2) {
            //首页一级首页引导
            mainwindow_yindao();
            SharepUtils.setString_info(mContext,"1", CacheConfig.HOME_BOOK_YINDAO);
        }
    }


    /**
     * Offers login or continuing without it; both choices close the dialog after starting their
     * activity.
     */
    private void showLoginDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去登录")
                .setText(R.id.buyactivity_cancel, "先看看")
                .setText(R.id.buyactivity_sure_aler_tv1, "登录后您选的课本才能永久保存")
                .show();

        //去登录
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivityNew.class);
                Bundle bundle = new Bundle();
                // The "isfinish" extra set to "1" is passed to the login screen.
                bundle.putString("isfinish", "1");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
        //先看看
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReadingGradeActivity.class);
                // Continuing without login opens the same reading grade screen as the logged-in
                // path and sets the same refresh flag.
                SharepUtils.setString_info(mContext, "1", CacheConfig.HOME_BOOK_REFRESH);

                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取按钮，显示红点
     */
    public void GetBadge() {
        // Skips the request while an earlier one is marked as pending through is_ok_Badge.
        if(is_ok_Badge==false){
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));

        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        final String url = NetConfig.MAIN_USERINFO_GETBADGE;
        OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {
            @Override

            public void onError(Call call, Exception e, int ide) {
                ToastUtil.showShort(MainActivity.this, getResources().getString(R.string.server_error));
                is_ok_Badge=true;

            }

            @Override
            public void onResponse(String response, int id) {
                BadgeBean noticeBean = null;
                try {
                    noticeBean = new Gson().fromJson(response, BadgeBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                // A body that fails to parse, or parses to null, yields code 0 and is ignored
                // apart from resetting the pending flag.
                int code = noticeBean != null ? noticeBean.getCode() : 0;
                is_ok_Badge=true;

                // Only code 2000 updates the badge; any other code leaves the dot and stored flags
                // as they were.
                if (code == 2000) {
                    if (StringUtils.isNotEmptypro(noticeBean.getData().getPushmessage_id())) {
                        // The key joins "aidiandu", the user id and the push message id; for uid
                        // "12" and id "7" it becomes "aidiandu127".
                        messageinfo = "aidiandu" + params.get("uid")+noticeBean.getData().getPushmessage_id();
                    }else {
                        // With no push message id the key is "0" and is stored as badge_message at
                        // once, so the comparison below finds a match.
                        messageinfo ="0";
                        SharepUtils.setString_info(MainActivity.this, messageinfo, "badge_message");
                    }
                    // Badge() runs before is_badge_message is written, using the key just
                    // computed.
                    Badge();

                    // is_badge_message becomes "0" when the key matches the stored one and "1"
                    // otherwise; for "aidiandu127" against a stored "aidiandu125" it is "1".
                    if (messageinfo.equals(SharepUtils.getString_info(MainActivity.this, "badge_message"))) {
                        SharepUtils.setString_info(MainActivity.this, "0", "is_badge_message");
                    } else {
                        SharepUtils.setString_info(MainActivity.this, "1", "is_badge_message");
                    }
                    // Clearing HOME_M4_REFRESH makes onRestart skip later badge requests until the
                    // flag is set to "1" again, as onCreate does on each launch.
                    SharepUtils.setString_info(MainActivity.this, "0", CacheConfig.HOME_M4_REFRESH);

                }

            }
        });
    }

    //获取广告配置并存入本地
    public void GetAdsInfo() {
        // Fetches ad settings and stores each one by tag for other screens to read from
        // SharepUtils.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("devices", "1");

        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        final String url = NetConfig.MAIN_ADS_ADSQQ;
        OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {
            @Override

            public void onError(Call call, Exception e, int ide) {
                ToastUtil.showShort(MainActivity.this, getResources().getString(R.string.server_error));
                is_ok_Badge=true;

            }

            @Override
            public void onResponse(String response, int id) {
                AdsInfoBean adsInfoBean = null;
                try {
                    adsInfoBean = new Gson().fromJson(response, AdsInfoBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                // Unparseable bodies give code 0 and store nothing; the pending badge flag is
                // reset either way.
                int code = adsInfoBean != null ? adsInfoBean.getCode() : 0;
                is_ok_Badge = true;
                if (code == 2000) {
                    List<AdsInfoBean.DataBean> dataBeanList = new ArrayList<>();
                    dataBeanList = adsInfoBean.getData();
                    // Each entry whose tag is one of the eight listed names has its val stored
                    // under a key equal to that tag; unknown tags are skipped and a repeated tag
                    // overwrites the earlier value.
                    for (int i=0;i<dataBeanList.size();i++){
                        if ("app_start".equals(dataBeanList.get(i).getTag())){
                            SharepUtils.setString_ads_info(getApplication(),dataBeanList.get(i).getVal(),"app_start");
                        }else if ("home_bottom".equals(dataBeanList.get(i).getTag())){
                            SharepUtils.setString_ads_info(getApplication(),dataBeanList.get(i).getVal(),"home_bottom");
                        }else if ("beisong_bottom".equals(dataBeanList.get(i).getTag())){
                            SharepUtils.setString_ads_info(getApplication(),dataBeanList.get(i).getVal(),"beisong_bottom");
                        }else if ("my_task_bottom".equals(dataBeanList.get(i).getTag())){
                            SharepUtils.setString_ads_info(getApplication(),dataBeanList.get(i).getVal(),"my_task_bottom");
                        }else if ("diandu_info_bottom".equals(dataBeanList.get(i).getTag())){
                            SharepUtils.setString_ads_info(getApplication(),dataBeanList.get(i).getVal(),"diandu_info_bottom");
                        }else if ("daindu_list_bottom".equals(dataBeanList.get(i).getTag())){
                            SharepUtils.setString_ads_info(getApplication(),dataBeanList.get(i).getVal(),"daindu_list_bottom");
                        }else if ("rewardvideo".equals(dataBeanList.get(i).getTag())) {
                            SharepUtils.setString_ads_info(getApplication(), dataBeanList.get(i).getVal(), "rewardvideo");
                        }else if ("ceping_bottom".equals(dataBeanList.get(i).getTag())) {
                            SharepUtils.setString_ads_info(getApplication(), dataBeanList.get(i).getVal(), "ceping_bottom");
                        }
                    }

                }

            }
        });
    }

    //判断是否为vip
    public void isVipUser() {
        // Asks the server for VIP status and stores the outcome with setUserIsVip.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));

        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        final String url = NetConfig.USER_ISVIPUSER;
        OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(MainActivity.this, "网络连接失败,请稍后再试");

            }

            @Override
            public void onResponse(String response, int id) {

                // Unlike the other callbacks, the body is parsed without a catch or null check
                // before its code is read.
                VipInfoBean balanceBean = new Gson().fromJson(response, VipInfoBean.class);
                LogU.Le("MyVipActivity", response);
                int code = balanceBean.getCode();
                //判断vip权限
                if (code == 2000) {
                    // Code 2000 stores "0" and every other code stores "1".
                    SharepUtils.setUserIsVip(MainActivity.this, "0");
                }else {
                    SharepUtils.setUserIsVip(MainActivity.this, "1");
                }
            }
        });

    }

    /**
     * 打开关闭红点显示
     */

    public void Badge(){
        // The dot shows when the current key differs from the stored badge_message or when
        // SharepUtils.isTASK is true; with "aidiandu127" against "aidiandu125" it shows even
        // without a task.
        if (!messageinfo.equals(SharepUtils.getString_info(this, "badge_message"))|SharepUtils.isTASK(this)){
            iv_home_bar.setVisibility(View.VISIBLE);
        }else {
            iv_home_bar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 获取公告
     */
    public void GetNotice() {
        // Requests the notice of type "1" and shows its content in a dialog when the response code
        // is 2000.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("type", "1");

        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        final String url = NetConfig.ADS_GETNOTICE;
        OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {
            @Override

            public void onError(Call call, Exception e, int ide) {
                ToastUtil.showShort(MainActivity.this, getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(String response, int id) {

                NoticeBean noticeBean = null;
                try {
                    noticeBean = new Gson().fromJson(response, NoticeBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                int code = noticeBean != null ? noticeBean.getCode() : 0;
                // A failed parse or any other code shows nothing; a network error shows the server
                // error toast instead.
                if (code == 2000) {

                    String title = noticeBean.getData().getTitle();
                    String content = noticeBean.getData().getContent();
                    showNoticeDialog(title, content);

                }

            }
        });
    }

    /**
     * Shows the content in a single-button prompt whose button only closes it.
     */
    public void showNoticeDialog(String title, String content) {
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setContentView(R.layout.common_prompt_alert)
                .setText(R.id.buyactivity_sure, "知道了")
                .setText(R.id.buyactivity_sure_aler_tv1, content)
                .show();
        // The cancel row of the shared prompt layout is hidden, leaving the confirm button as the
        // only way to close.
        dialog.findViewById(R.id.li_alert_cancel).setVisibility(View.GONE);
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
