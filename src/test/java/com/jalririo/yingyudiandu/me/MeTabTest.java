/*
 * Tests MainActivity's 我 tab and the settings, messages, feedback, help, share and update screens
 * it opens. It also provides helpers (meUser, meTab, tap, text, first) that MeScreensTest imports
 * statically. The server is started and reset once for the class. Each test makes a fresh user
 * with a counter-based phone number and also writes name, grade, phone and password into
 * SharepUtils, where the header and the login form read them. meTab opens MainActivity, switches
 * to the 我 tab and waits for its first answers before a test taps anything.
 */
package com.jalririo.yingyudiandu.me;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.UpdateActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.activity.MessageInfoActivity;
import com.jalririo.yingyudiandu.me.activity.SettingActivity;
import com.jalririo.yingyudiandu.me.activity.SettingFanActivity;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.server.MeApi;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.testsupport.UiTestSupport;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The 我 tab itself: header, messages, settings, feedback, help, share, update. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Set only by this class's server(). Helpers that MeScreensTest calls therefore use
     * ServerTestSupport.ensureStarted() rather than this field.
     */
    static StubServer server;
    /**
     * Phone suffix counter: the first test gets 13700001000, the next 13700001001.
     */
    static int n;
    StubServer.User user;

    @BeforeClass
    public static void server() {
        server = ServerTestSupport.ensureStarted();
        ServerTestSupport.reset();
    }

    /** A logged-in user 小红 of 三年级 with 30 points; the click guard lets the first click through. */
    static StubServer.User meUser(String phone) {
        // The static field keeps its value between tests in the same JVM. Resetting it to 0 makes
        // the click guard count the next click as the first.
        ReflectionHelpers.setStaticField(SystemUtil.class, "lastClickTime", 0L);
        StubServer.User user = UiTestSupport.loggedIn(RuntimeEnvironment.getApplication(), phone);
        user.name = "小红";
        user.gradeId = "3";
        user.gradeName = "三年级";
        // This single entry is both the 30-point balance and the registration row that the points
        // tests expect. It goes through ensureStarted because the server field may be unset when
        // MeScreensTest calls this method.
        ServerTestSupport.ensureStarted().points(user, 30, "注册奖励");
        return user;
    }

    @Before
    public void user() {
        user = meUser("1370000" + (1000 + n++));
        // Stores the account locally as well, so screens that read SharepUtils instead of the
        // server see the same user.
        SharepUtils.setUserUSER_NAME(RuntimeEnvironment.getApplication(), user.name);
        SharepUtils.setGradeName(RuntimeEnvironment.getApplication(), user.gradeName);
        SharepUtils.setUserphone(RuntimeEnvironment.getApplication(), user.phone);
        SharepUtils.setUser_psw(RuntimeEnvironment.getApplication(), user.password);
    }

    /** MainActivity on the 我 tab, its first requests answered. */
    static MainActivity meTab() throws Exception {
        // Granted before MainActivity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, new Intent());
        // The short wait lets the start-up requests answer; the longer one after the tab switch
        // covers the 我 tab's own requests.
        await(300);
        main.findViewById(R.id.id_tab_bottom_me).performClick();
        await(700);
        return main;
    }

    /** Taps the view and returns what it started. */
    static Intent tap(Activity a, int id) {
        // Each tap first advances main-looper time by 600 ms, so consecutive taps are spaced apart
        // for the click guard reset in meUser.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        a.findViewById(id).performClick();
        // Null when the click started no activity, which the VIP test relies on.
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        // The view must be a TextView or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsUserPointsDotsAndVersion() throws Exception {
        MainActivity main = meTab();
        assertEquals("小红", text(main, R.id.tv_user_name));
        assertEquals("三年级", text(main, R.id.tv_grade));
        assertEquals("30", text(main, R.id.tv_me_integral));
        // Both dots are shown for a fresh user before any messages are read.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_me_bar).getVisibility());
        assertEquals(SystemUtil.getAppVersion(main), text(main, R.id.tv_me_version));
        // The login prompt stays hidden for a logged-in user.
        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
    }

    /** The user-info request fails after the user has left the screen: the error toast must not crash. */
    @Test
    public void userInfoFailingAfterLeavingDoesNotCrash() throws Exception {
        // Replaces the GET_USERINFO handler: it waits 500 ms, then throws, so the answer is a
        // failure that arrives after the screen is gone. The interrupt flag is restored if the
        // sleep is cut short.
        server.route("GET_USERINFO", r -> { // answers with HTTP 500, late enough for the user to have left
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException("down");
        });
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Built through a controller so the test can drive pause, stop and destroy itself.
            ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            await(300);
            mc.get().findViewById(R.id.id_tab_bottom_me).performClick();
            // Running the main looper sends the user-info request from the 我 tab.
            shadowOf(Looper.getMainLooper()).idle();
            // The activity is destroyed while the request is still pending.
            mc.pause().stop().destroy();
            UiTestSupport.settle();
            await(300);
            // The error toast shows the failure path ran after destroy and the test reached this
            // point without a crash.
            assertEquals("网络连接失败,请稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            // Re-registering MeApi restores the normal handlers in finally, so later tests get
            // real answers even when an assertion fails.
            new MeApi().register(server);
        }
    }

    @Test
    public void messagesListedAndTheirDotCleared() throws Exception {
        MainActivity main = meTab();
        Intent toMessages = tap(main, R.id.li_me_message);
        MessageInfoActivity m = open(MessageInfoActivity.class, toMessages);
        await(700);
        assertNotNull(find(m.findViewById(R.id.list), "欢迎使用"));
        // A second message must not be in this user's list.
        assertEquals(null, find(m.findViewById(R.id.list), "四年级新课上线"));
        // Returning the message screen's result to MainActivity hides the message dot.
        shadowOf(main).receiveResult(toMessages, shadowOf(m).getResultCode(), null);
        await(700);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_me_bar).getVisibility());
    }

    @Test
    public void helpServiceShareAndUpdate() throws Exception {
        MainActivity main = meTab();
        Intent help = tap(main, R.id.re_me_help);
        assertEquals("帮助中心", help.getStringExtra("title"));
        X5WebActivity web = open(X5WebActivity.class, help);
        // The help page's WebView has loaded the jump page with id 9.
        assertEquals("https://api.example/api/site/jump/id/9", shadowOf(first(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        Intent call = tap(main, R.id.re_me_call);
        // The service row only starts X5WebActivity with the id-10 jump page in its URL extra; it
        // is not opened.
        assertEquals(X5WebActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("https://api.example/api/site/jump/id/10", call.getStringExtra("URL"));

        tap(main, R.id.re_me_share);
        // The share popup is reached by reflection through the tab's mTab04 field and its
        // mPopwindow.
        PopupWindow share = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mTab04"), "mPopwindow");
        View wechat = find(share.getContentView(), "微信");
        assertNotNull(find(share.getContentView(), "钉钉"));
        ((View) wechat.getParent()).performClick();
        await(100);
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());

        tap(main, R.id.re_me_update);
        await(1000);
        // The update screen is started from the application context, so the next started activity
        // is read from the application, not from main.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
    }

    /** The first view of the class under v. */
    static <T extends View> T first(View v, Class<T> c) {
        // Depth-first and pre-order: v itself is returned if it matches, else the first match
        // among its children in order, else null.
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T w = first(((ViewGroup) v).getChildAt(i), c);
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void settingsShowAccountClearCacheAndLogOut() throws Exception {
        MainActivity main = meTab();
        // A 2048-byte file in the cache dir makes sure the shown cache size is not 0K before it is
        // cleared.
        File junk = new File(main.getCacheDir(), "junk");
        try (FileOutputStream o = new FileOutputStream(junk)) {
            o.write(new byte[2048]);
        }
        Intent toSettings = tap(main, R.id.li_me_setting);
        SettingActivity s = open(SettingActivity.class, toSettings);
        assertEquals(user.phone, text(s, R.id.tv_me_setting_name));
        assertTrue(!"0K".equals(text(s, R.id.tv_huancun)));
        s.findViewById(R.id.re_me_setting_huancun).performClick();
        // Clearing the cache resets the shown size to 0K.
        assertEquals("0K", text(s, R.id.tv_huancun));
        SharepUtils.setUserphone(s, user.phone);
        SharepUtils.setUser_psw(s, user.password);

        s.findViewById(R.id.bt_quit).performClick();
        // Logout finishes the settings screen; passing its result code to MainActivity swaps the
        // user header for the login prompt.
        assertTrue(s.isFinishing());
        shadowOf(main).receiveResult(toSettings, shadowOf(s).getResultCode(), null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_user).getVisibility());
    }

    /** Logout forgets the user (id, key, VIP, login flag) but keeps the phone and password for the login form. */
    @Test
    public void logoutKeepsOnlyPhoneAndPassword() throws Exception {
        SettingActivity s = open(SettingActivity.class, new Intent());
        // Set to "0" first, so the "1" read after logout shows that logout rewrote it.
        SharepUtils.setUserIsVip(s, "0");
        s.findViewById(R.id.bt_quit).performClick();
        // Logout returns result code 2, which MainActivity receives.
        assertEquals(2, shadowOf(s).getResultCode());
        assertEquals("", SharepUtils.getUserUSER_ID(s));
        assertEquals("", SharepUtils.getUserUSER_KEY(s));
        assertEquals("1", SharepUtils.getUserIsVip(s));
        assertTrue(!SharepUtils.IsLogin(s));
        assertTrue(!"999".equals(SharepUtils.isLogin2(s)));
        // A fresh login screen shows the kept phone and password.
        LoginActivityNew login = open(LoginActivityNew.class, new Intent());
        assertEquals(user.phone, ((EditText) login.findViewById(R.id.et_login_phone)).getText().toString());
        assertEquals(user.password, ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        MainActivity main = meTab();
        SettingFanActivity f = open(SettingFanActivity.class, tap(main, R.id.re_me_fankui));
        ((EditText) f.findViewById(R.id.et_me_text)).setText("点读页面的声音有时候太小了");
        f.findViewById(R.id.bt_me_self_summit).performClick();
        await(700);
        assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(f.isFinishing());
        // The server stores feedback under me_feedback as a list of maps; the first entry holds
        // the text sent.
        assertEquals("点读页面的声音有时候太小了", ((List<Map<String, Object>>) user.data.get("me_feedback")).get(0).get("content"));
    }

    /** 10 to 150 characters after trimming; an empty or short text is refused with its own message. */
    @Test
    public void feedbackLengthBounds() throws Exception {
        SettingFanActivity f = open(SettingFanActivity.class, new Intent());
        // Blank input, 9 characters and 151 characters are refused. Ten characters padded with
        // spaces pass once trimmed, and 150 characters is the upper bound that passes.
        String[][] cases = {{"   ", "您的输入为空！"}, {"123456789", "输入的字数不得小于10个字"},
                {new String(new char[151]).replace('\0', '字'), "最多可以输入150个字"},
                {"  1234567890  ", "提交成功，感谢您的反馈！"}, {new String(new char[150]).replace('\0', '字'), "提交成功，感谢您的反馈！"}};
        for (String[] c : cases) {
            ((EditText) f.findViewById(R.id.et_me_text)).setText(c[0]);
            f.findViewById(R.id.bt_me_self_summit).performClick();
            await(500);
            // The input is the failure message, so a failing case is named in the report.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // Only the two accepted cases reached the server.
        assertEquals(2, ((List<?>) user.data.get("me_feedback")).size());
    }
}
