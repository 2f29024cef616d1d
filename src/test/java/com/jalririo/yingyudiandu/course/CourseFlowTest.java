/*
 * Walks the course part of the app against the running server: the course tab's paged,
 * grade-filtered list, the cover page with catalogue, intro and sharing, buying with points or for
 * free, the player with its play credentials and their renewal, and the login prompt shown when
 * the server reports the session used elsewhere. row finds a list row by its text, later waits out
 * the static fast-click guard, and cover loads a course page so the server answers after the first
 * frames. Holding the server's monitor while an activity is built delays its answers; several
 * tests use that to let an answer arrive after the screen is gone.
 */
package com.jalririo.yingyudiandu.course;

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
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.vodplayerview.constants.PlayParameter;
import com.google.android.material.tabs.TabLayout;
import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.course.ui.CourseCoverActivity;
import com.jalririo.yingyudiandu.course.ui.CourseCoverPayActivity;
import com.jalririo.yingyudiandu.course.ui.PlayActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.pay.PayInfoActivity;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CourseFlowTest {

    /**
     * Kept so tests can change points and sessions on the server behind the app's back.
     */
    static StubServer s;

    @BeforeClass
    public static void server() {
        s = ServerTestSupport.ensureStarted();
        // Starts the shared server if needed and resets it before this class's tests.
        ServerTestSupport.reset();
    }

    /** The list row (child of a RecyclerView) holding the text, or null. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Lets the next frames lay the screen out and the clock pass the fast-click guard (its last click may come
     * from an earlier test: the guard is static, the clock restarts with each test).
     */
    public static void later() {
        // Idles 600 ms at a time until the guard allows a click; the extra 600 ms after the loop
        // lets the frames posted by the last step run.
        do shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); while (!SystemUtil.isClickAllowed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // A package by this name is what the share sheet checks for before sharing to that
        // channel.
        shadowOf(app().getPackageManager()).installPackage(wx);
    }

    /**
     * The course page, loaded. The server answers only after the first frames (as on a device, where a frame
     * comes long before the network answers): the catalogue tab takes the bought state from an event that the
     * course detail answer posts, which it misses if that answer comes before the tab exists.
     */
    public static CourseCoverActivity cover(String vid) throws InterruptedException {
        CourseCoverActivity c;
        // While this monitor is held the server cannot answer, so the activity is built and draws
        // its frames first, as the javadoc requires.
        synchronized (ServerTestSupport.ensureStarted()) {
            c = open(CourseCoverActivity.class, new Intent().putExtra("vid", vid));
            later();
        }
        // Once released, the detail answer arrives and the catalogue tab lays out its rows.
        await(800);
        later();
        return c;
    }

    @Test
    public void courseTabFiltersAndOpensCourse() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = open(MainActivity.class, new Intent());
        await(300);
        m.findViewById(R.id.id_tab_bottom_course).performClick();
        await(600);
        later();
        View root = m.getWindow().getDecorView();
        // The list is located through a known row on the first page.
        RecyclerView list = (RecyclerView) row(root, "三年级上册 自然拼读").getParent();
        int firstPage = list.getAdapter().getItemCount();
        // One scroll to the end loads the next page; the adapter then holds exactly one item more
        // than the first page did.
        list.scrollBy(0, 100000);
        await(600);
        assertEquals(firstPage + 1, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        later();
        // After the second scroll the end-of-list footer is shown and the last grade's course is
        // present.
        assertNotNull(find(list, "我是有底线的"));
        assertNotNull(row(list, "六年级下册 小升初口语"));
        m.findViewById(R.id.re_course_grade).performClick();
        await(400);
        // The grade popup lists grades as rows; picking 四年级 relabels the filter and reloads the
        // list without third-grade courses.
        row(shadowOf(app()).getLatestPopupWindow().getContentView(), "四年级").performClick();
        await(600);
        assertEquals("四年级", text(m, R.id.tv_course_grade));
        assertNull(row(root, "三年级上册 自然拼读"));
        later();
        row(root, "四年级上册 语法入门").performClick();
        // A row click starts the cover page with the course id as vid.
        assertEquals("4", shadowOf(m).getNextStartedActivity().getStringExtra("vid"));
    }

    @Test
    public void coverShowsCatalogueIntroAndShares() throws Exception {
        loggedIn(app(), "13800000201");
        // This user has not bought course 3, so its price and buy button show.
        CourseCoverActivity c = cover("3");
        assertEquals("三年级下册 情景对话", text(c, R.id.tv_course_fengmian_title));
        assertEquals("课时：3", text(c, R.id.tv_course_fengmian_cnum));
        assertEquals("88人已买", text(c, R.id.tv_course_fengmian_rnum));
        assertEquals("150积分", text(c, R.id.btn_coursecover_price));
        assertEquals("立即购买", text(c, R.id.btn_course_fengmian_buy));
        View root = c.getWindow().getDecorView();
        // The first episode is open to watch; the second is locked and a tap on it only toasts.
        assertEquals(View.VISIBLE, row(root, "第1课 打招呼").findViewById(R.id.btn_course_fengmian_item_look).getVisibility());
        assertEquals(View.VISIBLE, row(root, "第2课 问路").findViewById(R.id.iv_course_fengmian_item_lock).getVisibility());
        row(root, "第2课 问路").performClick();
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
        // later() lets the fast-click guard pass between the two taps.
        later();
        row(root, "第1课 打招呼").performClick();
        // The open episode starts the player with its cid, 1301.
        assertEquals("1301", shadowOf(c).getNextStartedActivity().getStringExtra("cid"));

        ((TabLayout) c.findViewById(R.id.masterInfo_tabLayout)).getTabAt(1).view.performClick();
        // Tab 1 is the intro, a web view loading this course's intro page.
        await(300);
        assertEquals(1, ((ViewPager) c.findViewById(R.id.masterInfo_viewPager)).getCurrentItem());
        assertTrue(((WebView) c.findViewById(R.id.web_intro)).getUrl().endsWith("media/course/intro_3.html"));

        // Without this package the 微信 channel would only toast that the app is missing.
        installWeChat();
        c.findViewById(R.id.iv_top_home_share).performClick();
        ((View) find(shadowOf(app()).getLatestPopupWindow().getContentView(), "微信").getParent()).performClick();
        await(100);
        Intent shared = shadowOf(c).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("示例课堂"));
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyWithPointsUnlocksEpisodes() throws Exception {
        StubServer.User u = loggedIn(app(), "13800000202");
        // 100 points, more than the 15 this course costs in points.
        s.points(u, 100, "测试");
        CourseCoverActivity c = cover("1");
        c.findViewById(R.id.btn_course_fengmian_buy).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming the non-refundable notice opens the pay page for the course.
        assertEquals("此商品为虚拟电子商品\n不支持退换", ((TextView) d.findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString());
        d.findViewById(R.id.buyactivity_sure).performClick();
        CourseCoverPayActivity p = open(CourseCoverPayActivity.class, shadowOf(c).getNextStartedActivity());
        await(600);
        // Balance 100 minus price 15 leaves 85 on the server's user after paying.
        assertEquals("剩余：100", text(p, R.id.tv_course_pay_jifen));
        assertEquals("15积分/确认支付", text(p, R.id.tv_course_pay_sure));
        p.findViewById(R.id.tv_course_pay_sure).performClick();
        await(600);
        assertEquals(85, u.integral);
        // Paying finishes both the pay page and the old cover, then starts a fresh cover for the
        // same vid.
        assertTrue(p.isFinishing() && c.isFinishing());

        // Loaded through cover() so the bought state comes from the detail answer, as it would on
        // a device.
        CourseCoverActivity bought = cover(shadowOf(p).getNextStartedActivity().getStringExtra("vid"));
        assertEquals("已购买", text(bought, R.id.btn_course_fengmian_buy));
        View locked = row(bought.getWindow().getDecorView(), "第2课 Dd Ee Ff");
        // The episode that was locked before now shows a play icon and opens the player on its own
        // video.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_course_fengmian_item_play).getVisibility());
        locked.performClick();
        PlayActivity play = open(PlayActivity.class, shadowOf(bought).getNextStartedActivity());
        await(800);
        assertNotNull(find(play.findViewById(R.id.video_view), "▶ 播放中：视频 v1102"));
    }

    @Test
    public void playerGetsStsAndWebTabsAndRenewsOnExpiry() throws Exception {
        loggedIn(app(), "13800000203");
        // Opened straight from a cid: the player fetches its credentials and shows the playing
        // label for video 1101.
        PlayActivity p = open(PlayActivity.class, new Intent().putExtra("cid", "1101"));
        await(800);
        View player = p.findViewById(R.id.video_view);
        assertNotNull(find(player, "▶ 播放中：视频 v1101"));
        ViewPager tabs = p.findViewById(R.id.id_page_vp);
        // Two pages; tapping the friend tab moves to page 1, a web view with the practice page for
        // this video.
        assertEquals(2, tabs.getAdapter().getCount());
        p.findViewById(R.id.id_friend_tv).performClick();
        await(200);
        assertEquals(1, tabs.getCurrentItem());
        assertTrue(((WebView) tabs.getChildAt(1)).getUrl().contains("media/course/practice.html?video_id=1101"));

        // The current token is kept to compare after renewal.
        String token = PlayParameter.PLAY_PARAM_SCU_TOKEN;
        player.performClick();
        // 61 minutes of fake time outlasts the credentials, so the next tap finds them expired,
        // shows the renewal message and fetches a new token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        player.performClick();
        assertNotNull(find(player, "播放凭证已过期，正在更新"));
        await(600);
        assertFalse(token.equals(PlayParameter.PLAY_PARAM_SCU_TOKEN));
        assertNotNull(find(player, "▶ 播放中：视频 v1101"));
    }

    @Test
    public void staleSessionAsksToLogInAgain() throws Exception {
        // One intent carries the extras each of the four screens reads, so the same one opens them
        // all.
        Intent in = new Intent().putExtra("vid", "1").putExtra("cid", "1101")
                .putExtra("type", "buyvideo").putExtra("video_type", "1").putExtra("goods_id", "201");
        for (Class<? extends Activity> k : Arrays.asList(CourseCoverActivity.class, CourseCoverPayActivity.class,
                PlayActivity.class, PayInfoActivity.class)) {
            // Logging the same user in again on the server makes the app's stored session stale,
            // as a login on another device would.
            s.login(loggedIn(app(), "13800000204"));
            Activity a = open(k, in);
            await(800);
            Dialog d = ShadowDialog.getLatestDialog();
            // The class name is the assertion message, so a failure says which screen broke.
            assertEquals(k.getName(), "检测到账号在其他设备登录，请重新登录",
                    ((TextView) d.findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString());
            d.findViewById(R.id.buyactivity_sure).performClick();
            Intent login = shadowOf(a).getNextStartedActivity();
            assertEquals(LoginActivityNew.class.getName(), login.getComponent().getClassName());
            // Each screen starts the login screen with isfinish "1".
            assertEquals("1", login.getStringExtra("isfinish"));
        }
    }

    @Test
    public void staleSessionAnsweredAfterLeavingCourse() throws Exception {
        s.login(loggedIn(app(), "13800000208"));
        synchronized (ServerTestSupport.ensureStarted()) {
            // The cover is built, stopped and destroyed while the server is held, so the
            // stale-session answer arrives only after the activity is gone.
            Robolectric.buildActivity(CourseCoverActivity.class, new Intent().putExtra("vid", "1"))
                    .setup().pause().stop().destroy();
        }
        await(800);
        // The login screen is still started, read from the application since the activity no
        // longer exists.
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void filterListAnsweredAfterLeavingTheCourseTab() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        await(300);
        c.get().findViewById(R.id.id_tab_bottom_course).performClick();
        await(600);
        later();
        // The popup shown before, kept to prove no new one appears.
        PopupWindow shown = shadowOf(app()).getLatestPopupWindow();
        synchronized (ServerTestSupport.ensureStarted()) {
            // The grade request is sent, then the screen is torn down before the server may
            // answer.
            c.get().findViewById(R.id.re_course_grade).performClick();
            c.pause().stop().destroy();
        }
        await(600);
        // The answer that arrives after destroy shows no popup, so the latest one is unchanged.
        assertSame(shown, shadowOf(app()).getLatestPopupWindow());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void buyingNeedsLogin() throws Exception {
        // Nobody is logged in here, so buy goes straight to login without the confirm dialog.
        CourseCoverActivity c = cover("1");
        c.findViewById(R.id.btn_course_fengmian_buy).performClick();
        assertEquals(LoginActivityNew.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pointsRefusedWhenShort() throws Exception {
        StubServer.User u = loggedIn(app(), "13800000205");
        s.points(u, 100, "测试");
        // Built with a controller so the page can be brought back to the foreground later.
        ActivityController<CourseCoverPayActivity> pc = Robolectric.buildActivity(CourseCoverPayActivity.class,
                new Intent().putExtra("vid", "3")).setup();
        CourseCoverPayActivity p = pc.get();
        await(600);
        // With 100 points against a 150-point price, the page offers the cash price.
        assertEquals("￥12.9/确认支付", text(p, R.id.tv_course_pay_sure));
        // Choosing points anyway shows the shortfall dialog; its confirm opens the task screen.
        p.findViewById(R.id.re_pay_jifen).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("积分不足\n购买此课程需要150分", ((TextView) d.findViewById(R.id.tv_ceping_prompt)).getText().toString());
        d.findViewById(R.id.buyactivity_sure).performClick();
        assertEquals(TaskActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        // enough points when the page loaded, spent elsewhere before confirming: the server refuses
        s.points(u, 100, "测试");
        // Now at 200 points, cycling the lifecycle reloads the page, which offers the 150-point
        // payment.
        pc.pause().stop().restart().start().resume();
        await(600);
        assertEquals("150积分/确认支付", text(p, R.id.tv_course_pay_sure));
        // Taking 200 away leaves 0 before confirming: the server refuses, the page toasts and
        // starts nothing, and the balance stays 0.
        s.points(u, -200, "测试");
        p.findViewById(R.id.tv_course_pay_sure).performClick();
        await(600);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals(0, u.integral);
    }

    @Test
    public void freeCourseTakenWithoutPoints() throws Exception {
        StubServer.User u = loggedIn(app(), "13800000206");
        // Course 2 is free: the payment choice is hidden, and confirming takes it without points
        // and goes back to the cover, which then shows it bought.
        CourseCoverPayActivity p = open(CourseCoverPayActivity.class, new Intent().putExtra("vid", "2"));
        await(600);
        assertEquals(View.GONE, p.findViewById(R.id.re_pay).getVisibility());
        p.findViewById(R.id.tv_course_pay_sure).performClick();
        await(600);
        assertEquals(CourseCoverActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, u.integral);
        assertEquals("已购买", text(cover("2"), R.id.btn_course_fengmian_buy));
    }

    @Test
    public void lockedEpisodeGetsNoCredentials() throws Exception {
        loggedIn(app(), "13800000207");
        // Cleared first because the field is static and may hold an earlier test's vid; still null
        // after loading the locked episode shows no credentials were set.
        PlayParameter.PLAY_PARAM_VID = null;
        PlayActivity p = open(PlayActivity.class, new Intent().putExtra("cid", "1402"));
        await(800);
        assertNotNull(find(p.findViewById(R.id.video_view), "等待视频"));
        assertNull(PlayParameter.PLAY_PARAM_VID);
    }
}
