/*
 * Drives the payment screens in Robolectric against a stub server. The tests cover a course order
 * that is never paid, a points top-up started from the credit screen, a paid top-up that shows
 * success and closes itself, and result polling that goes on after the screen is paused and
 * resumed. All tests share one server started for the class, and each logs in its own phone
 * number. The tests wait with await after each step that needs a server answer, and read state
 * through tradeUrl, dialogText and the shadows of the activities.
 */
package com.jalririo.yingyudiandu.pay;

import static com.jalririo.yingyudiandu.course.CourseFlowTest.app;
import static com.jalririo.yingyudiandu.course.CourseFlowTest.cover;
import static com.jalririo.yingyudiandu.course.CourseFlowTest.installWeChat;
import static com.jalririo.yingyudiandu.course.CourseFlowTest.later;
import static com.jalririo.yingyudiandu.course.CourseFlowTest.text;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.course.ui.CourseCoverActivity;
import com.jalririo.yingyudiandu.course.ui.CourseCoverPayActivity;
import com.jalririo.yingyudiandu.me.activity.CreditActivity;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /**
     * Shared by every test; markPaid on it turns an order created by the pay screen into a paid
     * one.
     */
    static StubServer s;

    @BeforeClass
    public static void server() {
        // Starts the server or reuses a running one; reset is called only here, once for the
        // class, not between tests.
        s = ServerTestSupport.ensureStarted();
        ServerTestSupport.reset();
    }

    /**
     * Needs the trade page to have loaded (the tests await first). The WebView is the first child
     * of the webView1 container, and its URL carries the trade_no the tests cut out.
     */
    static String tradeUrl(PayInfoActivity pay) {
        return ((WebView) ((ViewGroup) pay.findViewById(R.id.webView1)).getChildAt(0)).getUrl();
    }

    /**
     * Reads from whatever dialog was shown last, so it must be called right after the dialog of
     * interest appears.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void wechatCoursePayStaysUnpaid() throws Exception {
        loggedIn(app(), "13800000301");
        CourseCoverActivity c = cover("4");
        // The buy button first shows a confirm dialog; only its sure button starts the course pay
        // screen.
        c.findViewById(R.id.btn_course_fengmian_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        CourseCoverPayActivity p = open(CourseCoverPayActivity.class, shadowOf(c).getNextStartedActivity());
        await(600);
        assertEquals("￥19.9/确认支付", text(p, R.id.tv_course_pay_sure));
        // Without WeChat installed the tap only raises a toast; the same tap after installWeChat
        // starts PayInfoActivity.
        p.findViewById(R.id.tv_course_pay_sure).performClick();
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        installWeChat();
        p.findViewById(R.id.tv_course_pay_sure).performClick();

        // Built with a controller rather than open so the test can pause and resume it, as when
        // the user leaves for WeChat and comes back.
        ActivityController<PayInfoActivity> pc = Robolectric.buildActivity(PayInfoActivity.class,
                shadowOf(p).getNextStartedActivity()).setup();
        PayInfoActivity pay = pc.get();
        assertEquals("正在调起微信...", text(pay, R.id.tv_home_title));
        await(600);
        assertTrue(tradeUrl(pay).contains("media/pay/h5pay.html?trade_no="));
        // Coming back to the screen switches its title from the launching text to the confirm
        // text.
        pc.pause().resume();
        assertEquals("确认支付", text(pay, R.id.tv_home_title));
        pay.findViewById(R.id.recharge_score_bt).performClick();
        assertEquals("查询支付结果", text(pay, R.id.tv_home_title));
        // The order is never marked paid, so after 9 s of polling the screen asks whether to keep
        // querying.
        await(9000);
        assertEquals("暂时未查询到支付结果，\n是否继续查询？", dialogText(R.id.buyactivity_sure_aler_tv1));
        // Declining finishes the pay screen and reopens the course cover for the same vid, whose
        // buy label shows the course is still unbought.
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_cancel).performClick();
        assertTrue(pay.isFinishing());
        Intent back = shadowOf(pay).getNextStartedActivity();
        assertEquals("4", back.getStringExtra("vid"));
        CourseCoverActivity again = open(CourseCoverActivity.class, back);
        await(800);
        assertEquals("立即购买", text(again, R.id.btn_course_fengmian_buy));
    }

    @Test
    public void rechargeFromPointsScreen() throws Exception {
        loggedIn(app(), "13800000302");
        CreditActivity c = open(CreditActivity.class, new Intent());
        await(300);
        c.findViewById(R.id.bt_quit_chare).performClick();
        assertEquals("去充值", dialogText(R.id.buyactivity_sure));
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        WXPayActivity w = open(WXPayActivity.class, shadowOf(c).getNextStartedActivity());
        await(400);
        EditText money = w.findViewById(R.id.money_et);
        // The points label follows the amount at 100 points per unit: 600 gives 60000, and 5 gives
        // 500 below.
        money.setText("600");
        assertEquals("60000积分", text(w, R.id.score_buy_tv));
        w.findViewById(R.id.wx_buy_btn).performClick();
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        installWeChat();
        w.findViewById(R.id.wx_buy_btn).performClick();
        // With WeChat present the 600 amount is checked next and refused by the 500 single-top-up
        // limit.
        assertEquals("单次充值不能高于500元", ShadowToast.getTextOfLatestToast());
        money.setText("5");
        assertEquals("500积分", text(w, R.id.score_buy_tv));
        later();
        w.findViewById(R.id.wx_buy_btn).performClick();
        // A valid top-up hands type cz and the money string to PayInfoActivity, and stores pay
        // type 2 in SharepUtils.
        Intent in = shadowOf(w).getNextStartedActivity();
        assertEquals(PayInfoActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("cz", in.getStringExtra("type"));
        assertEquals("5", in.getStringExtra("money"));
        assertEquals("2", SharepUtils.getPaytype(w));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void paidOrderShowsSuccessThenReturns() throws Exception {
        StubServer.User u = loggedIn(app(), "13800000303");
        // Sets the same pay type and extras that rechargeFromPointsScreen produces, so the pay
        // screen can be opened directly.
        SharepUtils.setPaytype(app(), "2");
        ActivityController<PayInfoActivity> pc = Robolectric.buildActivity(PayInfoActivity.class,
                new Intent().putExtra("type", "cz").putExtra("money", "5")).setup();
        PayInfoActivity pay = pc.get();
        await(600);
        String url = tradeUrl(pay);
        // Adding 9, the length of "trade_no=", skips past the key to the trade number. markPaid
        // returns true here, and the user's integral becomes 500 (5 × 100).
        assertTrue(s.markPaid(url.substring(url.indexOf("trade_no=") + 9)));
        assertEquals(500, u.integral);
        pc.pause().resume();
        pay.findViewById(R.id.recharge_score_bt).performClick();
        // With the order already paid, one polling round within 2.6 s shows the success block and
        // turns the button into the back button.
        await(2600);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.li_payinfo_success).getVisibility());
        assertEquals("返回", text(pay, R.id.recharge_score_bt));
        // A further 4.5 s later the screen finishes by itself with result code 1.
        await(4500);
        assertTrue(pay.isFinishing());
        assertEquals(1, shadowOf(pay).getResultCode());
    }

    /** Leaving the app for a few seconds while the result is polled: polling goes on once the user is back. */
    @Test
    public void pollingResumesAfterLeavingTheApp() throws Exception {
        loggedIn(app(), "13800000304");
        SharepUtils.setPaytype(app(), "2");
        ActivityController<PayInfoActivity> pc = Robolectric.buildActivity(PayInfoActivity.class,
                new Intent().putExtra("type", "cz").putExtra("money", "5")).setup();
        PayInfoActivity pay = pc.get();
        await(600);
        pc.pause().resume();
        // Polling starts and the screen is paused at once. The order is marked paid while it is
        // paused.
        pay.findViewById(R.id.recharge_score_bt).performClick();
        pc.pause();
        await(2600);
        String url = tradeUrl(pay);
        assertTrue(s.markPaid(url.substring(url.indexOf("trade_no=") + 9)));
        // After the resume, the success block shows within 2.6 s, so polling went on or restarted
        // after the pause.
        pc.resume();
        await(2600);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.li_payinfo_success).getVisibility());
        pc.pause();
    }
}
