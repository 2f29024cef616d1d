/*
 * Feeds push events through LocalPush into the app's receiver and checks what they start and what
 * flags they set. When the app is running, an opened notification starts the linked screen
 * directly. When it is not, it starts StartActivity, and MainActivity opens the linked page later,
 * just once. Received messages and notifications set flags in SharepUtils and send the
 * PushKey.ACTION broadcast. The Before method grants the phone and storage permissions, and the
 * After method settles pending requests so answers meant for one test's screens do not reach the
 * next test.
 */
package com.jalririo.yingyudiandu.push;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.StartActivity;
import com.jalririo.yingyudiandu.me.activity.MessageInfoActivity;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.push.jpush.PushKey;
import com.jalririo.yingyudiandu.push.jpush.PushService;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.speech.ReciteMainActivity;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.LocalPush;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * The Robolectric application for the running test; next() reads activities started from it.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @BeforeClass
    public static void server() {
        ServerTestSupport.ensureStarted();
    }

    @Before
    public void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The tests end soon after the main screen opens: its answers must not reach the next test. */
    @After
    public void settleRequests() throws InterruptedException {
        settle();
    }

    /** A push as the push service delivers it; false when target (alias or tag) is not this device's. */
    private static boolean push(String target, String action, String extra) {
        // The message text is fixed, and the extra JSON is added only when given. The kind and url
        // fields in it pick the screen that opens.
        Bundle b = new Bundle();
        b.putString(JPushInterface.EXTRA_MESSAGE, "新消息");
        if (extra != null) b.putString(JPushInterface.EXTRA_EXTRA, extra);
        boolean sent = LocalPush.push(app(), target, action, b);
        // Runs the work the receiver posted to the main looper, so callers can assert on its
        // effects right away.
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    /**
     * Each call removes one intent from the application's started-activity queue, so a second call
     * returns the next one or null.
     */
    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> c, Intent in) {
        assertEquals(c.getName(), in.getComponent().getClassName());
    }

    @Test
    public void openedNotification_whileTheAppRuns_opensTheLinkedScreen() {
        StubServer.User u = loggedIn(app(), "13700000001");
        // Before StartActivity has run, the alias does not match this device, so the push is not
        // delivered and returns false.
        assertFalse(push("beisuxuetang_" + u.uid, JPushInterface.ACTION_NOTIFICATION_OPENED, "{}"));
        // the start screen binds the user's alias
        SharepUtils.setString_info(app(), "1", CacheConfig.HOME_YINSI_YINDAO);
        Robolectric.buildActivity(StartActivity.class).setup();
        open(MainActivity.class, new Intent());
        while (next() != null) ;
        assertTrue(push("beisuxuetang_" + u.uid, JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"kind\":\"2\",\"url\":\"app://recite\",\"title\":\"背诵打卡\"}"));
        Intent in = next();
        assertStarted(ReciteMainActivity.class, in);
        assertEquals("背诵打卡", in.getStringExtra("title"));
        assertEquals("app://recite", in.getStringExtra("URL"));
        assertEquals("1", in.getStringExtra("is_share"));
        assertTrue((in.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openedNotification_whileTheAppIsClosed_startsItAndTheMainScreenOpensThePage() {
        loggedIn(app(), "13700000002");
        // A null target is not matched against an alias or tag; the return value is ignored here.
        push(null, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"kind\":\"2\",\"url\":\"https://h5.example/news/1\",\"title\":\"新闻\"}");
        // The app is started through its launcher action first; the web page opens only once
        // MainActivity runs.
        Intent start = next();
        assertStarted(StartActivity.class, start);
        assertEquals(Intent.ACTION_MAIN, start.getAction());
        open(MainActivity.class, new Intent());
        Intent web = next();
        assertStarted(X5WebActivity.class, web);
        assertEquals("https://h5.example/news/1", web.getStringExtra("URL"));
        // opened once
        open(MainActivity.class, new Intent());
        assertNull(next());
    }

    @Test
    public void openedAppLink_whileTheAppIsClosed_theMainScreenOpensItsScreenNotTheWebPage() {
        loggedIn(app(), "13700000003");
        push(null, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"kind\":\"2\",\"url\":\"app://task\",\"title\":\"任务\"}");
        assertStarted(StartActivity.class, next());
        open(MainActivity.class, new Intent());
        assertStarted(TaskActivity.class, next());
    }

    @Test
    public void eachKindOfPush_raisesItsFlags_andAMessagePushOpensTheMessages() {
        // the first start registers with the push service
        shadowOf(Looper.getMainLooper()).idle();
        // After the registration the home refresh flag is 1. It is reset to 0 so the later pushes
        // can show which kinds of push raise it.
        assertEquals("1", SharepUtils.getString_info(app(), CacheConfig.HOME_M4_REFRESH));
        SharepUtils.setString_info(app(), "0", CacheConfig.HOME_M4_REFRESH);
        List<Intent> told = new ArrayList<>();
        // Collects every PushKey.ACTION broadcast, so the count below gives one broadcast for each
        // push handled.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter(PushKey.ACTION));

        // A message push sets only the badge flag and leaves the home refresh flag at 0.
        push(null, JPushInterface.ACTION_MESSAGE_RECEIVED, null);
        assertEquals("1", SharepUtils.getString_info(app(), "is_badge_message"));
        assertEquals("0", SharepUtils.getString_info(app(), CacheConfig.HOME_M4_REFRESH));
        // A received notification raises both refresh flags; after two pushes the receiver has
        // been told twice.
        push(null, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}");
        assertEquals("1", SharepUtils.getString_info(app(), CacheConfig.HOME_M4_REFRESH));
        assertEquals("1", SharepUtils.getString_info(app(), CacheConfig.HOME_USERINFO_REFRESH));
        assertEquals(2, told.size());
        // a guest's message push opens the messages without starting the app first
        push(null, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"kind\":\"1\"}");
        assertStarted(MessageInfoActivity.class, next());
        assertEquals(3, told.size());
        // PushService is resolvable by component exactly once in the manifest.
        assertEquals(1, app().getPackageManager().queryIntentServices(
                new Intent().setComponent(new ComponentName(app(), PushService.class)), 0).size());
    }
}
