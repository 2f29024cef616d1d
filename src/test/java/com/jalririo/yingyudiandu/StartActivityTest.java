/*
 * Drives StartActivity from a launcher intent through its launch path: the privacy consent dialog
 * on first run, then a splash that shows a guide image with a countdown, a splash ad, or nothing
 * before a fallback timer, and finally the start of MainActivity. Consent lives in SharepUtils
 * under CacheConfig.HOME_YINSI_YINDAO, so launchConsented writes it first to skip the dialog. The
 * main looper's fake clock is moved with idleFor to run the timers, so each timer is checked at a
 * known moment.
 */
package com.jalririo.yingyudiandu;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launch: privacy consent, then the splash (guide image, splash ad or fallback), then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void server() {
        // Starts the shared server before any activity is built; ensureStarted may find it already
        // running from another test class.
        ServerTestSupport.ensureStarted();
    }

    @Before
    public void grant() {
        // Granted up front so no runtime permission request for it interrupts the launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** StartActivity as the launcher starts it. */
    static StartActivity launch() {
        // A MAIN/LAUNCHER intent gives the activity the same intent a home-screen tap does.
        Intent in = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start, resume and makes it visible, so the consent or splash logic
        // has already run when this returns.
        return Robolectric.buildActivity(StartActivity.class, in).setup().get();
    }

    static StartActivity launchConsented() {
        // "1" is the value the consent dialog itself stores on accept (checked in the first test),
        // so the dialog is skipped.
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "1", CacheConfig.HOME_YINSI_YINDAO);
        return launch();
    }

    static void assertStarted(Class<?> c, Intent in) {
        // Compares class names because the started intent holds only a component, not a Class.
        assertEquals(c.getName(), in.getComponent().getClassName());
    }

    @Test
    public void consentAcceptedThenGuideCountdownThenMain() throws Exception {
        StartActivity a = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView text = d.findViewById(R.id.buyactivity_sure_aler_tv1);
        // The consent text is a Spanned with exactly two clickable links; the second one leads to
        // the privacy policy.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Calling the span's onClick stands in for tapping that part of the text.
        links[1].onClick(text);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertStarted(X5WebActivity.class, web);
        // The policy page is picked by the id=4 query, and its title is the app name followed by
        // 隐私政策.
        assertTrue(web.getStringExtra("URL").endsWith("?id=4"));
        assertEquals(a.getString(R.string.app_name) + "隐私政策", web.getStringExtra("title"));
        // Opening the web activity from that intent shows it starts from it without finishing at
        // once.
        assertFalse(open(X5WebActivity.class, web).isFinishing());
        // Accepting closes the dialog and stores "1", the same value launchConsented writes.
        d.findViewById(R.id.buyactivity_sure).performClick();
        assertFalse(d.isShowing());
        assertEquals("1", SharepUtils.getString_info(a, CacheConfig.HOME_YINSI_YINDAO));
        // For a guest who has consented, the splash is the full-screen guide image with its skip
        // control.
        await(1500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_allscreen).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.skip).getVisibility());
        assertNotNull(((ImageView) a.findViewById(R.id.iv_start_pho)).getDrawable());
        // the 3 s countdown, not the 5 s fallback, leads on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        // 3.2 s of fake time passes the 3 s countdown but stays under the 5 s fallback.
        assertStarted(MainActivity.class, shadowOf(a).getNextStartedActivity());
        // The splash finishes itself after starting MainActivity, so it is not left on the back
        // stack.
        assertTrue(a.isFinishing());
        // consent is asked once
        launch();
        // A second launch with consent stored shows no new dialog, so the latest dialog is still
        // the first one.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentDeclinedCloses() {
        // Declining finishes the activity, starts nothing and leaves the consent key unset.
        StartActivity a = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_cancel).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", SharepUtils.getString_info(a, CacheConfig.HOME_YINSI_YINDAO));
    }

    @Test
    public void memberGetsSplashAdThenMain() throws Exception {
        // Each test logs in with its own phone number, so no user state is shared between tests.
        loggedIn(RuntimeEnvironment.getApplication(), "13700000101");
        StartActivity a = launchConsented();
        // With consent stored no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        await(1000);
        // The guide layout is hidden and the ad, found by its 广告 label, fills splash_container
        // instead.
        assertEquals(View.GONE, a.findViewById(R.id.rl_allscreen).getVisibility());
        assertNotNull(find(a.findViewById(R.id.splash_container), "广告"));
        // Six seconds covers both the ad and the 5 s fallback, so only the arrival at MainActivity
        // is checked, not which timer caused it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertStarted(MainActivity.class, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noNetworkToastsAndFallsBackAfterFiveSeconds() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity a = launchConsented();
        assertEquals("请您检查网络！", ShadowToast.getTextOfLatestToast());
        // 4.9 s is just short of the 5 s fallback, so nothing has started yet; the next 200 ms
        // crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertStarted(MainActivity.class, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void vipGuideHasNoSkipAndImageTapOpensItsLink() throws Exception {
        // The freshly logged-in user gets 30 VIP days before launch, so the splash reads a VIP
        // account.
        ServerTestSupport.ensureStarted().addVipDays(loggedIn(RuntimeEnvironment.getApplication(), "13700000102"), 30);
        StartActivity a = launchConsented();
        await(1500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_allscreen).getVisibility());
        // VIP users get the guide with skip INVISIBLE rather than GONE, so it keeps its place in
        // the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.skip).getVisibility());
        // the guest's guide links to the VIP page
        SharepUtils.clearUserInfo(a);
        StartActivity g = launchConsented();
        await(1500);
        // Tapping the guide image starts its link target with is_main "1" and finishes the splash.
        g.findViewById(R.id.iv_start_pho).performClick();
        Intent in = shadowOf(g).getNextStartedActivity();
        assertEquals("1", in.getStringExtra("is_main"));
        assertEquals("app://vip", in.getStringExtra("URL"));
        assertTrue(g.isFinishing());
    }
}
