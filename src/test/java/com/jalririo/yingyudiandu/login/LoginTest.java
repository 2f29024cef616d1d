/*
 * Robolectric tests of login, registration and account changes against the stub server. Each test
 * makes its own user with newUser(phone, "123456") and drives the screens through their views;
 * await() gives each request time to finish. Results are handed between screens by hand with
 * receiveResult, so the test, not the framework, delivers each result. The checks cover the result
 * code or next screen each caller gets, the toasts for bad input, and that the phone, user id and
 * password end up both on the server record and in the stored preferences.
 */
package com.jalririo.yingyudiandu.login;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.englishreading.activity.Reading2ContentActivity;
import com.jalririo.yingyudiandu.me.activity.SettingActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The running stub server, shared by all tests for new users, SMS codes and user lookups.
     */
    static StubServer server;

    @BeforeClass
    public static void server() {
        server = ServerTestSupport.ensureStarted();
        // Called once before the class's tests, after the server is started.
        ServerTestSupport.reset();
    }

    @Before
    public void clicks() {
        // Zeroes SystemUtil's static lastClickTime before each test, so click timing left by an
        // earlier test does not carry over.
        ReflectionHelpers.setStaticField(SystemUtil.class, "lastClickTime", 0L);
    }

    static StubServer.User user(String phone) {
        // Every test user has password 123456 and name 小明, which the header check expects.
        StubServer.User u = server.newUser(phone, "123456");
        u.name = "小明";
        return u;
    }

    /** The login screen opened with these string extras, the form filled and sent. */
    static LoginActivityNew login(String phone, String password, String... extras) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginActivityNew.class);
        // Extras are key/value pairs: i moves by 2, and an odd count would throw at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) in.putExtra(extras[i], extras[i + 1]);
        LoginActivityNew a = open(LoginActivityNew.class, in);
        ((EditText) a.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_login_password)).setText(password);
        a.findViewById(R.id.bt_login).performClick();
        // 700 ms lets the login request answer before the test reads toasts or results.
        await(700);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginFromMeTabFillsTheHeader() throws Exception {
        user("13800000001");
        // Storage permissions are granted before the main screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.id_tab_bottom_me).performClick();
        await(300);
        main.findViewById(R.id.ll_login).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        // The Me tab asks the login screen to finish with a result rather than open another
        // screen.
        assertEquals("1", toLogin.getStringExtra("isfinish"));
        LoginActivityNew a = open(LoginActivityNew.class, toLogin);
        ((EditText) a.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) a.findViewById(R.id.et_login_password)).setText("123456");
        a.findViewById(R.id.bt_login).performClick();
        await(700);
        assertTrue(a.isFinishing());
        // The login screen ends with result code 1, which is then passed back to the main screen.
        assertEquals(1, shadowOf(a).getResultCode());
        shadowOf(main).receiveResult(toLogin, 1, shadowOf(a).getResultIntent());
        await(700);
        assertEquals("小明", text(main, R.id.tv_user_name));
        // A new user's integral shows as 0.
        assertEquals("0", text(main, R.id.tv_me_integral));
        // the channel stored at start survives the login
        assertEquals("official", SharepUtils.getCHANNEL(main));
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsWhy() throws Exception {
        user("13800000002");
        LoginActivityNew a = login("13800000002", "654321");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the login screen open.
        assertTrue(!a.isFinishing());
        // Each empty field is rejected with its own toast.
        login("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login("13800000002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithTheServersCodeThenLogIn() throws Exception {
        // isfinish "1" makes the screen return a result after registering.
        LoginActivityNew a = open(LoginActivityNew.class, new Intent().putExtra("isfinish", "1"));
        a.findViewById(R.id.tv_login_register).performClick();
        Intent toRegister = shadowOf(a).getNextStartedActivity();
        RegisterActivityNew r = open(RegisterActivityNew.class, toRegister);
        ((EditText) r.findViewById(R.id.et_register_phone)).setText("13800000003");
        r.findViewById(R.id.tv_register_code).performClick();
        await(700);
        ((EditText) r.findViewById(R.id.et_register_code)).setText(server.smsCode("13800000003"));
        ((EditText) r.findViewById(R.id.et_register_password)).setText("abcdef");
        r.findViewById(R.id.bt_register_summit).performClick();
        await(700);
        // Registration returns RESULT_OK, which is passed back to the login screen by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        shadowOf(a).receiveResult(toRegister, Activity.RESULT_OK, null);
        await(700);
        // After registration the login screen finishes with code 1 and stores the new user's uid,
        // and isLogin2 reads "999".
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(server.byPhone("13800000003").uid, SharepUtils.getUserUSER_ID(a));
        assertEquals("999", SharepUtils.isLogin2(a));
    }

    @Test
    public void changePhoneAndPasswordFromSettings() throws Exception {
        StubServer.User u = user("13800000004");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity s = c.get();
        // Logs the user in on the settings screen after it was built, then stores the phone the
        // password screen shows.
        UiTestSupport.loggedIn(s, "13800000004");
        SharepUtils.setUserphone(s, "13800000004");
        s.findViewById(R.id.re_me_setting_psw).performClick();
        RegisterActivityNew r = open(RegisterActivityNew.class, shadowOf(s).getNextStartedActivity());
        // The password form opens with the stored phone already filled in.
        assertEquals("13800000004", text(r, R.id.et_register_phone));
        r.findViewById(R.id.tv_register_code).performClick();
        await(700);
        ((EditText) r.findViewById(R.id.et_register_code)).setText("x");
        ((EditText) r.findViewById(R.id.et_register_password)).setText("newpass");
        r.findViewById(R.id.bt_register_summit).performClick();
        await(700);
        // A wrong code is refused and the password is not changed.
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // Asks for a fresh code, then submits again with the server's code.
        r.findViewById(R.id.tv_register_code).performClick();
        await(700);
        ((EditText) r.findViewById(R.id.et_register_code)).setText(server.smsCode("13800000004"));
        r.findViewById(R.id.bt_register_summit).performClick();
        await(700);
        assertEquals("newpass", u.password);
        // The new password is on the server's record and in the stored preferences.
        assertEquals("newpass", SharepUtils.getUser_psw(s));

        s.findViewById(R.id.re_me_setting_updatephone).performClick();
        // The phone change reuses RegisterActivityNew, opened from the settings row.
        r = open(RegisterActivityNew.class, shadowOf(s).getNextStartedActivity());
        ((EditText) r.findViewById(R.id.et_register_phone)).setText("13900000004");
        r.findViewById(R.id.tv_register_code).performClick();
        await(700);
        ((EditText) r.findViewById(R.id.et_register_code)).setText(server.smsCode("13900000004"));
        r.findViewById(R.id.bt_register_summit).performClick();
        await(700);
        // The server's record holds the new phone.
        assertEquals("13900000004", u.phone);
        // Restarting the settings screen makes it read the stored phone again.
        c.pause().stop().restart();
        assertEquals("13900000004", text(s, R.id.tv_me_setting_name));
    }

    /** Each caller gets the result it waits for. */
    @Test
    public void loginResultPerCaller() throws Exception {
        user("13800000005");
        // what "5" yields result code 6; what "2" returns isLogin true; what "1" with bid and
        // firstPageId opens the reading screen with that page; no extras open MainActivity.
        LoginActivityNew a = login("13800000005", "123456", "isfinish", "1", "what", "5");
        assertEquals(6, shadowOf(a).getResultCode());
        a = login("13800000005", "123456", "isfinish", "1", "what", "2");
        assertTrue(shadowOf(a).getResultIntent().getExtras().getBoolean("isLogin"));
        a = login("13800000005", "123456", "isfinish", "1", "what", "1", "bid", "101", "firstPageId", "1001");
        Intent reading = shadowOf(a).getNextStartedActivity();
        assertEquals(Reading2ContentActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("1001", reading.getStringExtra("firstPageId"));
        a = login("13800000005", "123456");
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Backing out of the login screen with what "5" gives code 5 and stores is_login_cancel as
        // "1".
        a = open(LoginActivityNew.class, new Intent().putExtra("isfinish", "1").putExtra("what", "5"));
        a.onBackPressed();
        assertEquals(5, shadowOf(a).getResultCode());
        assertEquals("1", SharepUtils.getString_info(a, "is_login_cancel"));
    }
}
