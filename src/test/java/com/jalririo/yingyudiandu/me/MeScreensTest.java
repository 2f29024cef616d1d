/*
 * Drives the screens reached from the 我 tab under Robolectric and checks both what each screen
 * shows and what its actions leave on the shared StubServer. The server is started and reset once
 * for the class. Each test then gets a fresh logged-in user from MeTabTest.meUser. Tests tap views
 * with tap to get the started intent, open it with open, and let network answers land with await.
 * They read views back with text, row and find, and hand results back to the calling screen with
 * receiveResult, as the system would.
 */
package com.jalririo.yingyudiandu.me;

import static com.jalririo.yingyudiandu.me.MeTabTest.first;
import static com.jalririo.yingyudiandu.me.MeTabTest.meTab;
import static com.jalririo.yingyudiandu.me.MeTabTest.meUser;
import static com.jalririo.yingyudiandu.me.MeTabTest.tap;
import static com.jalririo.yingyudiandu.me.MeTabTest.text;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.course.ui.CourseCoverActivity;
import com.jalririo.yingyudiandu.me.activity.BuyMainActivity;
import com.jalririo.yingyudiandu.me.activity.CreditActivity;
import com.jalririo.yingyudiandu.me.activity.EditDataActivity;
import com.jalririo.yingyudiandu.me.activity.IntegralListActivity;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.pay.PayInfoActivity;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The screens the 我 tab opens: profile, VIP, tasks, points, purchases. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    /**
     * Shared by every test of the class. It is set once in server() and read directly to seed
     * orders and points, or to check what the app sent.
     */
    static StubServer server;
    /**
     * Static so it keeps counting across test instances. The first test gets phone 13600001000,
     * the next 13600001001, so no two tests in a run share an account.
     */
    static int n;
    /**
     * The account of the current test. Assertions read its fields (avatar, uid, integral) after
     * the app's requests to see what the server recorded.
     */
    StubServer.User user;

    @BeforeClass
    public static void server() {
        server = ServerTestSupport.ensureStarted();
        // Called once per class, before any user of this class is created.
        ServerTestSupport.reset();
    }

    @Before
    public void user() {
        user = meUser("1360000" + (1000 + n++));
        // Granted before any screen opens, so the app's runtime checks for these permissions pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The row of a list holding a view with this text. */
    static View row(View list, String text) {
        // Returns null when nothing under the list shows the text, which lets callers assert that
        // an entry is absent.
        View v = find(list, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The result is the item view whose parent is the RecyclerView, so its child views can be
        // looked up by id.
        return v;
    }

    @Test
    public void editNicknameGradeAndAvatar() throws Exception {
        MainActivity main = meTab();
        Intent toEdit = tap(main, R.id.tv_editdata);
        EditDataActivity e = open(EditDataActivity.class, toEdit);
        // The name row opens an AlertDialog; its first EditText takes the new name.
        e.findViewById(R.id.re_edit_name).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        first(d.getWindow().getDecorView(), EditText.class).setText("小明同学");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(700);
        assertEquals("小明同学", text(e, R.id.tv_edit_name));
        e.findViewById(R.id.re_edit_grade).performClick();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 is the fourth entry of the grade list, which the assertion below expects to
        // be 四年级.
        d.getListView().performItemClick(null, 3, 3);
        await(700);
        assertEquals("四年级", text(e, R.id.tv_edit_grade));

        Intent pick = tap(e, R.id.re_edit_avatar);
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        // Writes a four-byte file and returns its file URI under Matisse.EXTRA_RESULT, as
        // MatisseActivity would, so the upload path runs on a real file.
        File png = new File(e.getCacheDir(), "me.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(Matisse.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(Uri.fromFile(png)))));
        // The upload and the follow-up requests take longer, hence the longer wait.
        await(2000);
        // The avatar itself is the failure message, so a wrong path is shown in the report.
        assertTrue(user.avatar, user.avatar.contains("/xuetangdata/storage/avatar/android_" + user.uid));
        assertEquals(user.avatar, SharepUtils.getAvatar(e));

        // Passes EditDataActivity's own result code back to MainActivity, which makes the header
        // show the new name and grade.
        shadowOf(main).receiveResult(toEdit, shadowOf(e).getResultCode(), null);
        await(700);
        assertEquals("小明同学", text(main, R.id.tv_user_name));
        assertEquals("四年级", text(main, R.id.tv_grade));
    }

    @Test
    public void vipGoodsStateAndUnpaidWechatPay() throws Exception {
        MainActivity main = meTab();
        Intent toVip = tap(main, R.id.re_me_vip);
        MyVipActivity vip = open(MyVipActivity.class, toVip);
        await(900);
        assertEquals("￥68.00  立即购买", text(vip, R.id.bt_me_vip_summit));
        assertEquals("您暂未开通会员", text(vip, R.id.tv_top_tips));
        Intent toPay = tap(vip, R.id.bt_me_vip_summit);
        // The buy button opens a confirm dialog instead of starting an activity, so nothing is
        // started yet.
        assertEquals(null, toPay);
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        toPay = shadowOf(vip).getNextStartedActivity();
        assertEquals("buyvip", toPay.getStringExtra("type"));
        assertEquals("1", toPay.getStringExtra("goods_id"));
        PayInfoActivity pay = open(PayInfoActivity.class, toPay);
        await(900);
        // The order number PayInfoActivity created, read by reflection, links the screen to the
        // server's order.
        String no = ReflectionHelpers.getField(pay, "trade_no");
        assertFalse(server.findOrder(no).paid);
        assertEquals(0, server.vipDays(user));

        // Marking the order paid on the server and then returning RESULT_OK makes the VIP screen
        // reload its state.
        server.markPaid(no);
        shadowOf(vip).receiveResult(toPay, Activity.RESULT_OK, null);
        await(900);
        assertEquals("365天", text(vip, R.id.tv_top_tips));
        assertTrue(text(vip, R.id.tv_top_tips_time).startsWith("到期时间："));
        assertEquals("0", SharepUtils.getUserIsVip(vip));
    }

    @Test
    public void tasksClaimedAndAdVideoRewarded() throws Exception {
        MainActivity main = meTab();
        TaskActivity t = open(TaskActivity.class, tap(main, R.id.re_me_task));
        await(900);
        View list = t.findViewById(R.id.list);
        // The 30 points come from meUser's registration entry.
        assertEquals("30", text(t, R.id.tv_me_integral));
        row(list, "每日签到").findViewById(R.id.bt_me_task_na).performClick();
        await(900);
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        // The daily sign-in adds 5, so 30 becomes 35.
        assertEquals("35", text(t, R.id.tv_me_integral));
        assertEquals("已完成", ((TextView) row(list, "每日签到").findViewById(R.id.bt_me_task_na)).getText().toString());

        row(list, "观看广告视频").findViewById(R.id.bt_me_task_na).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("观看广告视频\n奖励10积分", ((TextView) d.findViewById(R.id.tv_task_explain)).getText().toString());
        d.findViewById(R.id.buyactivity_sure).performClick();
        // Advancing the main looper by 100 ms lets the ad view, found by its text, appear.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotNull(find(t.getWindow().getDecorView(), "广告"));
        // After a further 3 s of looper time and the wait, the reward request has been answered:
        // 35 plus 10 gives 45.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        await(900);
        assertEquals(45, user.integral);
        assertEquals("45", text(t, R.id.tv_me_integral));
        assertEquals("积分+10", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_score)).getText().toString());
    }

    /** A task's points are given once: a second tap on the same 领取 before the list reloads is refused. */
    @Test
    public void taskClaimedOnlyOnce() throws Exception {
        // Opened directly without MainActivity; the user from the setup method is already logged
        // in.
        TaskActivity t = open(TaskActivity.class, new Intent());
        await(900);
        View claim = row(t.findViewById(R.id.list), "每日签到").findViewById(R.id.bt_me_task_na);
        claim.performClick();
        // The second click goes out before the first answer arrives, so the server, not the list,
        // must refuse it.
        claim.performClick();
        await(900);
        // the two answers may come back in either order
        assertTrue(ShadowToast.showedToast("领取成功！"));
        assertTrue(ShadowToast.showedToast("该任务已领取"));
        // Only one reward is booked: 30 plus 5.
        assertEquals(35, user.integral);
    }

    @Test
    public void pointsAndTheirHistory() throws Exception {
        MainActivity main = meTab();
        CreditActivity c = open(CreditActivity.class, tap(main, R.id.re_me_integral));
        await(700);
        assertEquals("30", text(c, R.id.tv_me_integral));
        IntegralListActivity l = open(IntegralListActivity.class, tap(c, R.id.re_me_xuefen_jilu));
        await(700);
        View r = row(l.findViewById(R.id.list), "注册奖励");
        // In each row tv_time holds the signed change and tv_number the balance.
        assertEquals("+30", ((TextView) r.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("30", ((TextView) r.findViewById(R.id.tv_number)).getText().toString());
    }

    /** The history lists the newest change first, spending included, page after page (16 a page). */
    @Test
    public void pointsHistoryNewestFirst() throws Exception {
        // Seventeen sign-ins, one spend and the registration make 19 entries. Newest first, page
        // one holds the spend and 15 sign-ins; page two holds 2 sign-ins and the registration.
        for (int i = 0; i < 17; i++) server.points(user, 5, "每日签到");
        server.points(user, -20, "兑换评测次数");
        IntegralListActivity l = open(IntegralListActivity.class, new Intent());
        await(700);
        RecyclerView list = l.findViewById(R.id.list);
        assertEquals("-20", ((TextView) row(list, "兑换评测次数").findViewById(R.id.tv_time)).getText().toString());
        assertTrue(list.indexOfChild(row(list, "兑换评测次数")) < list.indexOfChild(row(list, "每日签到")));
        // The registration, oldest of 19, is beyond the first 16.
        assertEquals(null, row(list, "注册奖励"));
        // Scrolling to the end asks for the next page; the second scroll brings the newly added
        // rows into layout so row can find them.
        list.scrollBy(0, 100000);
        await(700);
        list.scrollBy(0, 100000);
        assertEquals("30", ((TextView) row(list, "注册奖励").findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void purchasedCoursesAndPackages() throws Exception {
        // Two paid course orders plus, below, one paid spoken-test package order give both tabs
        // something to list.
        for (String id : new String[]{"1", "3"}) {
            StubServer.Order o = server.order(user, "buyvideo", Collections.singletonMap("video_type", id));
            server.markPaid(o.no);
        }
        server.markPaid(server.order(user, "bst", Collections.singletonMap("spoken_goods_id", "1")).no);
        MainActivity main = meTab();
        BuyMainActivity b = open(BuyMainActivity.class, tap(main, R.id.re_me_pingce));
        await(900);
        assertEquals("我的已购", text(b, R.id.tv_home_title));
        View courses = b.findViewById(R.id.list);
        assertNotNull(row(courses, "跟着动画学对话"));
        // Leaves the same 600 ms gap tap leaves before each click, so this click is not taken for
        // a repeat.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        row(courses, "26个字母的发音").performClick();
        Intent cover = shadowOf(b).getNextStartedActivity();
        assertEquals(CourseCoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals("1", cover.getStringExtra("vid"));

        // The second tab lists the purchased packages.
        b.findViewById(R.id.id_tab_bottom_friend).performClick();
        await(900);
        assertNotNull(find(b.getWindow().getDecorView(), "口语评测包50次"));
    }
}
