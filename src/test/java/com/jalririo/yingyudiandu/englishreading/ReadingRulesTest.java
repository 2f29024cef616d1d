/*
 * Checks the rules point reading rests on, using ReadingFlowTest's helpers and the same stub
 * server: how the home shelf orders and caps books, which sentence a raw touch plays, how a failed
 * clip is retried, how a repeat range forms across pages, where 连读 stops, and how login-only pages
 * react to the session. Shelf tests write the stored home list directly and read it back in stored
 * order. Page tests open Reading2ContentActivity and read its static positionNow.
 */
package com.jalririo.yingyudiandu.englishreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalririo.yingyudiandu.englishreading.ReadingFlowTest.app;
import static com.jalririo.yingyudiandu.englishreading.ReadingFlowTest.audio;
import static com.jalririo.yingyudiandu.englishreading.ReadingFlowTest.box;
import static com.jalririo.yingyudiandu.englishreading.ReadingFlowTest.fanyi;
import static com.jalririo.yingyudiandu.englishreading.ReadingFlowTest.idle;
import static com.jalririo.yingyudiandu.englishreading.ReadingFlowTest.page;
import static com.jalririo.yingyudiandu.englishreading.ReadingFlowTest.played;
import static com.jalririo.yingyudiandu.englishreading.ReadingFlowTest.swipe;
import static com.jalririo.yingyudiandu.englishreading.ReadingFlowTest.tap;
import static com.jalririo.yingyudiandu.englishreading.ReadingFlowTest.text;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.englishreading.activity.Reading2ContentActivity;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingBookActivity;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules point-reading rests on: shelf limit and order, box hit test, repeat range, 连读 ends, login-only pages. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRulesTest {

    /**
     * Runs once before this class's tests so the stub server is up.
     */
    @BeforeClass
    public static void server() {
        ServerTestSupport.ensureStarted();
    }

    static List<String> shelf() {
        List<String> l = new ArrayList<>();
        // Returns the ids in the order the home list is stored, which the shelf test reads as
        // oldest first.
        for (HomeBaseBean.DataBean d : SharepUtils.getHomeTypeList(app())) l.add(d.getId());
        return l;
    }

    static void shelf(String... ids) {
        List<HomeBaseBean.DataBean> l = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            HomeBaseBean.DataBean d = new HomeBaseBean.DataBean();
            d.setId(ids[i]);
            // Each book gets a later time than the one before, so the first id is the oldest:
            // shelf("102", "201") stores 102 at 1000 and 201 at 1001.
            d.setLasttime(1000 + i);
            d.setMybooktype("0");
            l.add(d);
        }
        SharepUtils.saveHomeTypeList(app(), l);
    }

    // a book on the shelf opens at once and moves last; the 11th fits, a 12th is refused (回首页 closes the chain)
    @Test
    public void shelfKeepsElevenMostRecentLast() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Ten books with 102 oldest, one short of the eleven the shelf holds.
        shelf("102", "201", "202", "203", "204", "205", "206", "207", "208", "209");
        Intent in = new Intent();
        in.putExtra("gid", 3);
        in.putExtra("cid", 1);
        in.putExtra("grade_name", "三年级上册");
        ReadingBookActivity b = open(ReadingBookActivity.class, in);
        await(600);
        View books = b.findViewById(R.id.lrv_ceci);
        tap(find(books, "外研版"));
        // A book already on the shelf opens without the add dialog.
        assertEquals("102", shadowOf(b).getNextStartedActivity().getStringExtra("bid"));
        // Opening 102 moves it to the end of the shelf.
        assertEquals("[201, 202, 203, 204, 205, 206, 207, 208, 209, 102]", shelf().toString());

        tap(find(books, "人教版PEP"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        assertEquals("101", shadowOf(b).getNextStartedActivity().getStringExtra("bid"));
        // 101 was not on the shelf, so it is added after confirming and becomes the eleventh book.
        assertEquals("[201, 202, 203, 204, 205, 206, 207, 208, 209, 102, 101]", shelf().toString());

        // A full shelf of eleven that does not hold 102.
        shelf("201", "202", "203", "204", "205", "206", "207", "208", "209", "210", "101");
        tap(find(books, "外研版"));
        // Confirming the add on a full shelf brings up the limit dialog instead of opening the
        // book.
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertEquals("课本数量已达上限\n可以去首页删除不需要的课本", text(full.findViewById(R.id.buyactivity_sure_aler_tv1)));
        full.findViewById(R.id.buyactivity_sure).performClick();
        // The dialog's sure button closes the book list and starts nothing; the shelf is left as
        // it was.
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
        assertEquals("[201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 101]", shelf().toString());
    }

    static void touch(Reading2ContentActivity r, float x, float y) {
        // A down and an up at the same point 50 ms apart, sent through the activity, so the page's
        // own touch handling decides what was hit.
        long t = SystemClock.uptimeMillis();
        r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // a touch on the page plays the sentence whose box (fractions of the 300x400 image) is under it
    @Test
    public void aTouchPlaysTheBoxUnderIt() throws Exception {
        audio(3000);
        Reading2ContentActivity r = page("101", "1002", 111);
        // The page image of index 1, page 1002, opened above.
        View image = ((RecyclerView) r.findViewById(R.id.mRecyclerView)).getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_content);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // The page image is taken as 300x400, so its height follows from its width: 600 wide means
        // 800 high.
        float w = image.getWidth(), h = w * 400 / 300;
        // A point at 62% across and 45% down lies in the box of the sentence whose Chinese is
        // checked next.
        touch(r, at[0] + w * 0.62f, at[1] + h * 0.45f);
        await(300);
        assertNotNull(find(fanyi(r), "你好！我是莉莉。"));
        // 20% across and 30% down is outside every box, so a toast is shown instead.
        touch(r, at[0] + w * 0.2f, at[1] + h * 0.3f);
        await(100);
        assertEquals("此处无点读！", ShadowToast.getTextOfLatestToast());
    }

    // a clip that fails to load offers 立即加载, which plays it again
    @Test
    public void failedAudioCanBeReloaded() throws Exception {
        Reading2ContentActivity r = page("101", "1002", 111);
        // No clip is registered yet, so the fake player fails to load it and the app offers to
        // retry.
        box(r, 0).performClick();
        await(300);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("音频资源加载失败，请重新加载", text(d.findViewById(R.id.buyactivity_sure_aler_tv1)));
        // Registering the clips before 立即加载 lets the retry succeed.
        audio(3000);
        d.findViewById(R.id.buyactivity_sure).performClick();
        await(300);
        assertNotNull(find(fanyi(r), "你好！我是汤姆。"));
    }

    // the start stays marked while the user looks for the end elsewhere; one sentence can't be both
    // ends; an end before the start is taken as the start, also across pages
    @Test
    public void repeatRangeAcrossPagesInEitherOrder() throws Exception {
        audio(300);
        // Page 1003 is index 2, where box 0 is clip 90004.
        Reading2ContentActivity r = page("101", "1003", 112);
        r.findViewById(R.id.again).performClick();
        box(r, 0).performClick();
        await(100);
        // Tapping the chosen start again is refused rather than taken as the end.
        box(r, 0).performClick();
        assertEquals("不能选择同一句", ShadowToast.getTextOfLatestToast());
        swipe(r, -1);
        swipe(r, 1);
        assertEquals(2, Reading2ContentActivity.positionNow);
        // The start box keeps its marked background after the viewer has left the page and come
        // back.
        assertEquals(r.getDrawable(R.drawable.mtextview_press_huang).getConstantState(), box(r, 0).getBackground().getConstantState());
        swipe(r, -1);
        List<String> played = played();
        // Box 2 on page 1002 plays 90003, which comes before the start 90004, so it becomes the
        // start and the range is 90003 to 90004.
        box(r, 2).performClick();
        for (int i = 0; i < 60 && played.size() < 4; i++) idle(200);
        assertEquals("[90003, 90004, 90003, 90004]", played.subList(0, 4).toString());
    }

    // 连读 of the whole book stops after the last sentence of the last page
    @Test
    public void continuousReadingStopsAtTheEndOfTheBook() throws Exception {
        audio(300);
        // Page 3001 is the last page of book 103, holding clips 90015 and 90016.
        Reading2ContentActivity r = page("103", "3001", 311);
        List<String> played = played();
        r.findViewById(R.id.link).performClick();
        // Ten steps of 200 ms are 2 s, enough for both 300 ms clips to end and playback to stop.
        for (int i = 0; i < 10; i++) idle(200);
        assertEquals("[90015, 90016]", played.toString());
        assertEquals("本书已经读完啦~", ShadowToast.getTextOfLatestToast());
        assertEquals("连读", text(r.findViewById(R.id.link)));
    }

    // logged out, a login-only page asks to log in and 取消 goes back before it; a valid session reads it
    @Test
    public void loginOnlyPagesNeedAValidSession() throws Exception {
        // Page 1004 is index 3, and swiping on reaches login-only page 1005.
        Reading2ContentActivity r = page("101", "1004", 112);
        swipe(r, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", text(d.findViewById(R.id.buyactivity_sure_aler_tv1)));
        // 取消 returns the viewer to the page before, index 3.
        d.findViewById(R.id.buyactivity_cancel).performClick();
        idle(1000);
        assertEquals(3, Reading2ContentActivity.positionNow);

        loggedIn(app(), "13900000120");
        // With a valid session the login-only page opens straight away.
        Reading2ContentActivity s = page("101", "1005", 121);
        // The box's grandparent holds the page's sentences, so page 1005 shows two.
        assertEquals(2, ((ViewGroup) box(s, 0).getParent().getParent()).getChildCount());
    }
}
