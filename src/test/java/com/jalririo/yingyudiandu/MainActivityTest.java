/*
 * Robolectric tests for MainActivity against the test server, which ServerTestSupport starts once
 * per class. Each test sets user state through loggedIn, SharepUtils or a StubServer.User, then
 * opens the screen with main(), which opens it and calls await(1500) so answers can arrive. The
 * tests then check views found by their text, the dialogs and popups tracked by the Robolectric
 * shadows, started intents, and values written back to SharepUtils.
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
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalririo.yingyudiandu.englishreading.activity.ReadingGradeActivity;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its four tabs, the notice popup, the "add your textbook" guide, double back to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @BeforeClass
    public static void server() {
        // Started once for the class; a test can call ensureStarted again to get the server
        // handle, as the VIP test does.
        ServerTestSupport.ensureStarted();
    }

    @Before
    public void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** MainActivity as the splash starts it, once the stand-in has answered. */
    static MainActivity main() throws InterruptedException {
        // Opened with a bare Intent carrying no extras.
        MainActivity m = open(MainActivity.class, new Intent());
        await(1500);
        return m;
    }

    /** The ad footer's host once the home list is scrolled to its end, or null. */
    static View listEnd(MainActivity m) {
        RecyclerView list = m.findViewById(R.id.list);
        // Scrolls to the last adapter position and idles the looper so RecyclerView binds that
        // row. bannerContainer is then looked up on the whole activity, so null means no bound
        // view carries that id.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return m.findViewById(R.id.bannerContainer);
    }

    @Test
    public void tabsShowStandInData() throws Exception {
        // State goes on the returned StubServer.User before main(), so the screen's first requests
        // see book 101 and 120 points.
        StubServer.User u = loggedIn(app(), "13700000201");
        u.books.put("101", 1L);
        u.integral = 120;
        MainActivity m = main();
        View root = m.findViewById(R.id.id_content);
        // 首页: banner, my textbooks from the server, the tools, the ad footer for a non-VIP user
        ViewPager banner = (ViewPager) ((ViewGroup) m.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(banner.getAdapter().getCount() > 0);
        assertNotNull(find(root, "我的点读课本"));
        assertNotNull(find(root, "人教版PEP"));
        assertNotNull(find(root, "添加课本"));
        assertNotNull(find(root, "学习工具"));
        assertNotNull(find(root, "背诵"));
        assertNotNull(find(listEnd(m), "广告"));
        // 课程
        m.findViewById(R.id.id_tab_bottom_course).performClick();
        await(800);
        assertNotNull(find(root, "三年级上册 自然拼读"));
        // 商城 opens the shop page (a tap counts only a while after the last one: SystemUtil.isClickAllowed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        m.findViewById(R.id.id_tab_bottom_shop).performClick();
        // The shop tab starts X5WebActivity instead of switching pages; opening that intent checks
        // the page does not finish at once.
        Intent shop = shadowOf(m).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("商城", shop.getStringExtra("title"));
        assertFalse(open(X5WebActivity.class, shop).isFinishing());
        // 我: the user's points from the server
        m.findViewById(R.id.id_tab_bottom_me).performClick();
        await(800);
        // 120 is the integral set on the server user above.
        assertEquals("120", ((TextView) m.findViewById(R.id.tv_me_integral)).getText().toString());
    }

    @Test
    public void noticePopupShowsTheNotice() throws Exception {
        main();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(find(d.getWindow().getDecorView(), "新学期教材已更新，快去首页添加你的课本吧！"));
        // The notice has only the confirm button, because its cancel row is GONE.
        assertEquals(View.GONE, d.findViewById(R.id.li_alert_cancel).getVisibility());
        d.findViewById(R.id.buyactivity_sure).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void guidePopupShowsOnceAndLeadsToTheTextbooks() throws Exception {
        main();
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        // Showing the guide stores HOME_BOOK_YINDAO as "1", and the second main() below relies on
        // that to show no guide.
        assertEquals("1", SharepUtils.getString_info(app(), CacheConfig.HOME_BOOK_YINDAO));
        // a guest is asked to log in first; "先看看" opens the textbooks all the same
        p.getContentView().findViewById(R.id.iv_yindao_tianjia).performClick();
        assertFalse(p.isShowing());
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(find(login.getWindow().getDecorView(), "登录后您选的课本才能永久保存"));
        // Closing the login dialog with its cancel button still starts ReadingGradeActivity and
        // stores HOME_BOOK_REFRESH as "1".
        login.findViewById(R.id.buyactivity_cancel).performClick();
        assertEquals(ReadingGradeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", SharepUtils.getString_info(app(), CacheConfig.HOME_BOOK_REFRESH));
        // not again on the next launch
        main();
        // assertSame shows no new popup was shown, so the latest one is still the first launch's
        // guide.
        assertSame(p, shadowOf(app()).getLatestPopupWindow());
    }

    @Test
    public void doubleBackExits() throws Exception {
        MainActivity m = main();
        // The same KeyEvent is dispatched twice; the clock does not move between the presses, so
        // the second counts as the repeat that finishes the screen.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        m.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.dispatchKeyEvent(back);
        assertTrue(m.isFinishing());
    }

    @Test
    public void vipStateIsStoredAndHidesTheAdFooter() throws Exception {
        // Thirty VIP days are added for this user on the server before the screen opens.
        ServerTestSupport.ensureStarted().addVipDays(loggedIn(app(), "13700000202"), 30);
        main();
        // For this VIP user the stored flag is "0".
        assertEquals("0", SharepUtils.getUserIsVip(app()));
        // listEnd runs on a second MainActivity, opened after the flag was stored, and finds no ad
        // footer.
        assertNull(listEnd(main()));
    }

    @Test
    public void useTimeIsUploadedForAUserAndDroppedForAGuest() throws Exception {
        StubServer.User u = loggedIn(app(), "13700000203");
        // The start time is 1000 seconds in the past, in epoch seconds, and 100 seconds of use are
        // recorded with it.
        String old = String.valueOf(System.currentTimeMillis() / 1000 - 1000);
        SharepUtils.setUpStartTime(app(), old);
        SharepUtils.setAppUseTime(app(), 100);
        main();
        // For a logged-in user, the 100 seconds reach the server and the local counter is reset to
        // 0.
        assertEquals(100, u.useTime);
        assertEquals(0, SharepUtils.getAppUseTime(app()));
        // After logout the same setup is not uploaded, so the server total stays 100, yet the
        // counter is still cleared and a new start time is stored.
        SharepUtils.clearUserInfo(app());
        SharepUtils.setUpStartTime(app(), old);
        SharepUtils.setAppUseTime(app(), 100);
        main();
        assertEquals(100, u.useTime);
        assertEquals(0, SharepUtils.getAppUseTime(app()));
        assertFalse(old.equals(SharepUtils.getUpStartTime(app())));
    }
}
