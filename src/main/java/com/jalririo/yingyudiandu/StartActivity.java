/*
 * Runs the app's launch screen. It refreshes the daily task record, then either shows a consent
 * dialog or, once consent is stored, starts the launch flow right away. The launch flow arms a
 * 5-second fallback message on gotoHandle that opens MainActivity and requests a phone-state
 * permission. On a reachable network it also fetches a boot-page config on a pool thread. The
 * config chooses either a full-screen image with a countdown skip bar or a third-party splash ad,
 * and each path either cancels the fallback or leaves it to move on. Ad callbacks, lifecycle
 * methods and next() share the canJump flag, so a jump to MainActivity waits until the screen is
 * in the foreground.
 */
package com.jalririo.yingyudiandu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.BootPageBean;
import com.jalririo.yingyudiandu.cuntomview.RoundProgressBar;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.utils.ActivityUtils;
import com.jalririo.yingyudiandu.utils.ConnectNet;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.ThreadPoolWrap;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as its own splash-ad listener, so the SDK callbacks (onNoAD, onADDismissed, onADTick and
 * others) drive navigation when the boot config picks the ad path.
 */
public class StartActivity extends BaseActivity implements SplashADListener {

    private RelativeLayout splashMain;
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    private SplashAD splashAD;
    /**
     * Countdown label for the custom skip view; onADTick fills the %d slot with whole seconds,
     * rounded.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    private TextView preloadView;
    /**
     * Set by onResume, cleared by onPause and flipped by next(); true means the screen is in the
     * foreground and a pending jump may go ahead.
     */
    public boolean canJump = false;
    private static final String TAG = StartActivity.class.getSimpleName();
    /**
     * Minimum time, in milliseconds, that the screen stays up when no ad is returned; onNoAD waits
     * out whatever is left of it.
     */
    private int minSplashTimeWhenNoAD = 2000;

    private ImageView imageView;
    private RoundProgressBar skip;
    private RelativeLayout rl_allscreen;
    private Bitmap joinAdBitmap;
    /**
     * Wall-clock time when the ad fetch started; onNoAD reads it to work out how long the screen
     * has already been shown.
     */
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper, so the delayed jump posted by onNoAD runs on the UI thread; its
     * queue is cleared in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls have to stay
        // ahead of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        setContentView(R.layout.strart2);
        // Must run before init(), because the boot-page callback and gotoMainActivity use the
        // views it looks up.
        initView();
        // Runs on every launch, before consent is checked.
        day();
        //表示爱点读登陆了
        SharepUtils.setString_info(StartActivity.this, "1", "ifiyket_login");
        // The flag is "1" only after the user has tapped agree once. Any other value, including
        // nothing stored, shows the dialog instead, and the dialog calls init() itself on
        // agreement.
        if ("1".equals(SharepUtils.getString_info(StartActivity.this, CacheConfig.HOME_YINSI_YINDAO))) {
            init();
        } else {
            showYinsiDialog();
        }
    }


    private void init() {
        // Fallback: if nothing cancels this message within 5000 ms, gotoHandle opens MainActivity.
        // The image path cancels it only after the image is drawn, so a failed request, a failed
        // image or an unknown screen type still leaves this timer to move on.
        gotoHandle.sendEmptyMessageDelayed(0, 5000);
        checkAndRequestPermission();
        if (ConnectNet.isNetworkReachable(StartActivity.this)) {
            // The boot-page request runs on a pool thread; its response decides which launch
            // screen is shown.
            ThreadPoolWrap.getThreadPool().executeTask(mRunable);
            // Runs only when a user id is stored. One value is built from the id and the other
            // from the grade id, each with a fixed prefix.
            if (StringUtils.isNotEmpty(SharepUtils.getUserUSER_ID(StartActivity.this))) {
                setAliasandTag("beisuxuetang_" + SharepUtils.getUserUSER_ID(StartActivity.this), true);
                setAliasandTag("beisuxuetang_grade_" + SharepUtils.getUserGradeid(StartActivity.this), false);
            }
        } else {
            // Without a network nothing is fetched, so the 5-second fallback is what moves the app
            // on to MainActivity.
            Toast.makeText(StartActivity.this, "请您检查网络！", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Keeps only the two-digit day of month. A stored "05" with today "06" triggers setDAY("06")
     * and saveTASK, while a stored "05" matches the 5th of any month.
     */
    private void day() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        Date date = new Date(System.currentTimeMillis());
        String time = simpleDateFormat.format(date);
        // An empty stored day, as on first launch, takes the same reset path as a changed day.
        if (!StringUtils.isNotEmptypro(SharepUtils.getDAY(StartActivity.this))) {
            SharepUtils.setDAY(StartActivity.this, time);
            SharepUtils.saveTASK(StartActivity.this);
        } else {
            if (!time.equals(SharepUtils.getDAY(StartActivity.this))) {
                SharepUtils.setDAY(StartActivity.this, time);
                SharepUtils.saveTASK(StartActivity.this);
            }
        }
    }


    private void initView() {
        imageView = findViewById(R.id.iv_start_pho);
        skip = findViewById(R.id.skip);
        rl_allscreen = findViewById(R.id.rl_allscreen);
        // Stays hidden until a successful boot-page response makes it visible.
        skip.setVisibility(View.INVISIBLE);
        // Both a tap here and the countdown finishing (below) lead to gotoMainActivity.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMainActivity();
            }
        });
        skip.setOnProgressComplete(new RoundProgressBar.OnProgressComplete() {
            @Override
            public void complete() {
                gotoMainActivity();
            }
        });
        splashMain = findViewById(R.id.splash_main);
        container = findViewById(R.id.splash_container);
        // skipView stays null unless the launching intent asks for a custom skip button.
        // fetchSplashAD then passes null as the skip container, and onADTick skips its label
        // update.
        if (getIntent().getBooleanExtra("custom_skip_btn", false)) {
            skipView = (TextView) findViewById(R.id.skip_view);
            skipView.setVisibility(View.VISIBLE);
        }
        splashHolder = findViewById(R.id.splash_holder);
        preloadView = findViewById(R.id.preload_view);
        // The preload view is kept by default and dropped only when the intent explicitly sets
        // need_preload_view to false.
        if (!getIntent().getBooleanExtra("need_preload_view", true)) {
            preloadView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If canJump is already true here, next() ran while the screen was paused (for example,
        // the ad was dismissed after a click left the screen), so the deferred jump happens now.
        // The first onResume finds it false and only arms it.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes next() defer the jump instead of starting MainActivity from the
        // background.
        canJump = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (com.bumptech.glide.util.Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
                Glide.with(this).pauseRequests();
            }
        } catch (Exception e) {
        }
        // Removes the delayed onNoAD jump and the 5-second fallback, so neither starts
        // MainActivity after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        gotoHandle.removeCallbacksAndMessages(null);
        if (joinAdBitmap != null && !joinAdBitmap.isRecycled()) {
            joinAdBitmap.recycle();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 跳转到主页面
     */
    public void gotoMainActivity() {
        // Cancels the pending fallback first, so the timer cannot start MainActivity a second time
        // after this call.
        gotoHandle.removeCallbacksAndMessages(null);
        if (skip != null) {
            skip.stop();
        }
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // A "Click_the_notice_jump" bundle passed to this screen is forwarded unchanged to
        // MainActivity.
        if (getIntent().getBundleExtra("Click_the_notice_jump") != null) {
            intent.putExtra("Click_the_notice_jump", getIntent().getBundleExtra("Click_the_notice_jump"));
        }
        startActivity(intent);
        // The transition override is applied right after startActivity so it takes effect for this
        // jump.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // Finishing keeps the launch screen out of the back stack.
        finish();
    }

    //跳转webview界面activity
    public void gotowebview(String url, String title) {
        // URLs of six characters or fewer are ignored and the screen stays. Otherwise
        // ActivityUtils.openActivity(url) chooses the target class, which gets the title, is_main
        // "1" and the URL, and this screen finishes.
        if (url.length() > 6) {
            Intent intent = new Intent(StartActivity.this, ActivityUtils.openActivity(url));
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("is_main", "1");
            bundle.putString("URL", url);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home presses are consumed so the user cannot leave the launch screen; all other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 拉取并展示开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String posId, SplashADListener adListener, int fetchDelay) {
        // The start time is recorded before the fetch so onNoAD can measure how long the screen
        // has been shown.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
        // Results arrive through the listener passed in, which here is always this activity.
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Goes through next() so that a dismissal while paused only arms canJump, and the jump
        // waits for onResume.
        next();
    }

    /**
     * 用canJump控制当前开屏页面是否可以跳转：不能跳转时只置位，可以跳转时进入主页。
     */
    private void next() {
        // When the flag starts false, two calls are needed: the first only sets it, and the jump
        // happens on the next call, from onResume or another dismissal.
        if (canJump) {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            canJump = true;
        }
    }

    private String getPosId() {
        // The position id comes from stored ad info under "app_start". When that is empty, a fixed
        // id string is used instead, and the chosen value is logged.
        String posId = SharepUtils.getString_ads_info(getApplication(), "app_start");
        LogU.Le("ADS_INFO", TextUtils.isEmpty(posId) ? "YOUR_SPLASH_POS_ID" : "" + posId);
        posId = TextUtils.isEmpty(posId) ? "YOUR_SPLASH_POS_ID" : posId;

        return posId;
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("ADS_INFO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // Example: if the fetch began 500 ms ago, the jump is delayed 1500 ms; after 2500 ms the
        // delay is 0 and the jump runs at once.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//保证开屏页至少展示minSplashTimeWhenNoAD时间后再跳离
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogU.Le("ADS_INFO", "handler.postDelayed");
                // This path does not check canJump; it opens MainActivity as soon as the delay
                // ends.
                StartActivity.this.startActivity(new Intent(StartActivity.this, MainActivity.class));
                StartActivity.this.finish();
            }
        }, shouldDelayMills);
    }

    @Override
    public void onADPresent() {
        Log.i("ADS_INFO", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        // getExt may return null, in which case an empty string is logged as the click URL.
        Log.i("ADS_INFO", "SplashADClicked clickUrl: " + (splashAD.getExt() != null ? splashAD.getExt().get("clickUrl") : ""));
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("ADS_INFO", "SplashADTick " + millisUntilFinished + "ms");
        if (skipView != null) {
            // Example: 4600 ms becomes 4.6 s and rounds to 5. The float division keeps the
            // fraction that Math.round needs.
            skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
        }
    }

    @Override
    public void onADExposure() {
        Log.i("ADS_INFO", "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i("ADS_INFO", "SplashADFetch expireTimestamp: " + expireTimestamp
                + ", eCPMLevel = " + splashAD.getECPMLevel());
    }

    /**
     * 检查并申请缺少的权限
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 如果 API level 小于 Android 6.0 ,则不需要动态申请权限
            return;
        }

        // Only READ_PHONE_STATE is checked, so the list is empty and no request is made once it is
        // granted.
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (lackedPermission.size() != 0) {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 must match the check in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false on the first denied entry; an empty array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code or any denial only shows a hint toast; the launch flow carries
        // on either way.
        if (requestCode != 1024 || !hasAllPermissionsGranted(grantResults)) {
            // 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
            Toast.makeText(StartActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The field initializer runs while the activity is constructed on the main thread, so this
     * Handler uses the main looper. Any message, whatever its what value, leads to
     * gotoMainActivity.
     */
    private Handler gotoHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            gotoMainActivity();
            return false;
        }
    });

    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            Map params = new HashMap();
            // The raw map is filled from stored user info; uid and key go out as stored, including
            // when no user is stored.
            params.put("uid", SharepUtils.getUserUSER_ID(StartActivity.this));
            params.put("key", SharepUtils.getUserUSER_KEY(StartActivity.this));
            Map<String, String> headers = new HashMap<>();
            headers.put("APP-Key", "APP-Secret");
            headers.put("APP-Secret", "APP-Secret");
            String url = NetConfig.MAIN_LOGIN_GUIDEIMG;
            OkHttpUtils
                    .get()
                    .headers(headers)
                    .params(params)
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request only shows a toast; the 5-second fallback then
                            // opens MainActivity.
                            ToastUtil.show_center(StartActivity.this, "请稍后再试");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The response can arrive after the user skipped or the fallback
                            // fired, so a finishing or destroyed activity ignores it.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            Gson gson = new Gson();
                            BootPageBean result = gson.fromJson(response, BootPageBean.class);
                            // Only code 2000 changes the screen; any other code leaves the
                            // fallback to move on.
                            if (result.getCode() == 2000) {
                                String imgurl = result.getData().getImg();
                                String urljump = result.getData().getUrl();
                                String type = result.getData().getScreen();
                                skip.setVisibility(View.VISIBLE);//跳过按钮
                                // Type "1" shows a full-screen image with the skip bar, "3" the
                                // same image without it, and "2" the splash ad. Any other value
                                // changes nothing beyond showing the skip bar.
                                if (("1".equals(type) | "3".equals(type))) {
                                    splashMain.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                    rl_allscreen.setVisibility(View.VISIBLE);
                                    if ("3".equals(type)) {//无跳过按钮
                                        skip.setVisibility(View.INVISIBLE);//跳过按钮应隐藏
                                    }
                                    // The image is loaded only on the main thread; otherwise
                                    // nothing is drawn and the fallback timer decides.
                                    if (Util.isOnMainThread()) {
                                        try {
                                            if (Util.isOnMainThread() && StartActivity.this.getApplicationContext() != null) {
                                                GlideApp.with(StartActivity.this.getApplicationContext())
                                                        .load(imgurl)
                                                        .listener(new RequestListener() {
                                                            @Override
                                                            public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                                                                // Returning false lets Glide handle the failure as
                                                                // usual, and the 5-second fallback stays pending.
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                                                if (isFinishing() || isDestroyed()) {
                                                                    return false;
                                                                }
                                                                // Once the image is ready, the fallback is dropped
                                                                // and the skip bar's countdown takes over, ending in
                                                                // gotoMainActivity through its completion listener.
                                                                // Returning false lets Glide set the image into
                                                                // imageView as usual.
                                                                gotoHandle.removeCallbacksAndMessages(null);//关闭之前的handel，不进入main界面
                                                                skip.setshowTime(true);
                                                                skip.start();
                                                                return false;
                                                            }
                                                        })
                                                        .into(imageView);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A usable link (non-empty and longer than six
                                            // characters) first cancels the fallback and the
                                            // countdown, so neither fires while the web screen
                                            // opens.
                                            if (StringUtils.isNotEmptypro(urljump) && urljump.length() > 6) {
                                                gotoHandle.removeCallbacksAndMessages(null);//关闭之前的handel，不进入main界面
                                                if (skip != null) {//点击了跳转隐藏跳过按钮倒计时
                                                    skip.stop();
                                                }
                                                gotowebview(urljump, "");
                                            }
                                            // The analytics event is logged on every tap, with the
                                            // screen type in its name, even when the link is
                                            // unusable.
                                            MobclickAgent.onEvent(StartActivity.this, "startactivity_" + type);
                                        }
                                    });
                                } else if ("2".equals(type)) {
                                    rl_allscreen.setVisibility(View.GONE);
                                    // The ad path relies on ad callbacks such as onADDismissed and
                                    // onNoAD instead of the timer, so the fallback is cancelled.
                                    gotoHandle.removeCallbacksAndMessages(null);//主页不需要handel
                                    splashMain.setVisibility(View.VISIBLE);
                                    // A fetch delay of 0 is passed as the timeout argument.
                                    fetchSplashAD(StartActivity.this, container, skipView, getPosId(), StartActivity.this, 0);
                                }

                            }
                        }
                    });
        }
    };

    private void showYinsiDialog() {
        // Builds the consent dialog whose text links to the service agreement and the privacy
        // policy; only "agree" continues the launch.
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.dialog_ai_diandu_yinsi)
                .setText(R.id.buyactivity_sure, "同意")
                .setText(R.id.buyactivity_cancel, "不同意")
                .show();
        TextView homeyinsi_tv = (TextView) dialog.findViewById(R.id.buyactivity_sure_aler_tv1);
//设置Span
        SpannableStringBuilder style = new SpannableStringBuilder();
//设置文本
        String content = getString(R.string.homeyinsi_content);
        // The link ranges are found by searching this text for bracketed titles chosen by the app
        // name below. For example, a title found at index 10 with length 14 gives a span from 10
        // to 24, exclusive at both ends.
        style.append(content);


        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A white highlight replaces the default tap highlight on the link.
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(Color.rgb(255, 255, 255));
                }
                Intent intent = new Intent(StartActivity.this, X5WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.app_name) + "产品用户服务协议");
                bundle.putString("URL", "https://h5.studyapp.example/article_link/index.html?id=5");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link color comes from a resource and the underline is removed; the foreground
                // spans below color the same ranges.
                ds.setColor(getResources().getColor(R.color.bg_alert_yinsi));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(Color.rgb(255, 255, 255));
                }
                Intent intent = new Intent(StartActivity.this, X5WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.app_name) + "隐私政策");
                bundle.putString("URL", "https://h5.studyapp.example/article_link/index.html?id=4");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.bg_alert_yinsi));
                ds.setUnderlineText(false);
            }
        };
        int start1 = 0;
        int end1 = 0;
        int stastart2 = 0;
        int endend2 = 0;
        if ("倍速课堂".equals(getString(R.string.app_name))) {
            start1 = content.indexOf("《倍速课堂产品用户服务协议》");
            end1 = "《倍速课堂产品用户服务协议》".length() + start1;
            stastart2 = content.indexOf("《倍速课堂隐私政策》");
            endend2 = "《倍速课堂隐私政策》".length() + stastart2;
        } else if ("倍速学堂".equals(getString(R.string.app_name))) {
            start1 = content.indexOf("《倍速学堂产品用户服务协议》");
            end1 = "《倍速学堂产品用户服务协议》".length() + start1;
            stastart2 = content.indexOf("《倍速学堂隐私政策》");
            endend2 = "《倍速学堂隐私政策》".length() + stastart2;
        } else {
            start1 = content.indexOf("《爱点读产品用户服务协议》");
            end1 = "《爱点读产品用户服务协议》".length() + start1;
            stastart2 = content.indexOf("《爱点读隐私政策》");
            endend2 = "《爱点读隐私政策》".length() + stastart2;
        }
        style.setSpan(clickableSpan1, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, stastart2, endend2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.main_cheng));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.main_cheng));
        style.setSpan(foregroundColorSpan1, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan2, stastart2, endend2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the TextView to pass taps to the ClickableSpans.
        homeyinsi_tv.setMovementMethod(LinkMovementMethod.getInstance());
        homeyinsi_tv.setText(style);

        // Not cancellable, so neither back nor an outside tap closes it without a choice;
        // onKeyDown also consumes back.
        dialog.setCancelable(false);
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Storing "1" before init() means later launches skip the dialog and call init()
                // from onCreate.
                SharepUtils.setString_info(StartActivity.this, "1", CacheConfig.HOME_YINSI_YINDAO);
                init();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining stores nothing, so the dialog appears again on the next launch.
                StartActivity.this.finish();
            }
        });

    }
}
