/*
 * Drives the point-reading screens end to end under Robolectric against the shared stub server:
 * home guide and shelf, grade and book lists, lessons, the page viewer with its tap, 连读, 复读 and
 * settings modes, login-only pages, and 跟读. Robolectric records each started activity without
 * running it, so tests read that intent and build the next screen from it with open, one screen at
 * a time. Fake time moves only through idle and await. The static helpers here are reused by
 * ReadingRulesTest, and page state is read from Reading2ContentActivity's statics positionNow and
 * DIANDU.
 */
package com.jalririo.yingyudiandu.englishreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.englishreading.activity.Reading2ContentActivity;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingBookActivity;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingGradeActivity;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;
import com.jalririo.yingyudiandu.iflytek.IfiytekMainActivity;
import com.jalririo.yingyudiandu.iflytek.bean.DianduData;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.lzx.starrysky.StarrySky;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/** The point-reading jobs from the home screen on: grade, book, shelf, lessons, page, 连读, 复读, tools, login pages, 跟读. */
@RunWith(RobolectricTestRunner.class)
public class ReadingFlowTest {

    /**
     * Runs once before this class's tests so the stub server they all load from is up.
     */
    @BeforeClass
    public static void server() {
        ServerTestSupport.ensureStarted();
    }

    /**
     * Robolectric's application for the current test; ReadingRulesTest imports it too.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps the view or its nearest ancestor that takes clicks. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Walks up from the given view until one has a click listener, so a label found by its
        // text fires the handler of the row or cell that holds it.
        v.performClick();
    }

    /**
     * The view must be a TextView; any other type makes the cast throw.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Moves the main looper's fake clock forward by ms, running every task posted for that span,
     * then gives await another 60 so follow-up work can settle.
     */
    static void idle(int ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        await(60);
    }

    /** Lets the app's guard against double taps (1 s, a static shared by all tests) pass the next tap. */
    static void calm() throws InterruptedException {
        // Calling the guard once stamps a click now, so the 1100 ms idle after it puts the next
        // real tap 100 ms past the 1 s window.
        SystemUtil.isClickAllowed();
        idle(1100);
    }

    /** Every sentence clip plays for the given time. */
    static void audio(int ms) {
        // Registers clips 90001 to 90016 with the fake media player as lasting ms and preparing at
        // once, so a clip ends after ms of fake time; with 300, two clips fit in 700 ms of idle.
        for (int id = 90001; id <= 90016; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NetConfig.BASE_URL + "media/reading/audio/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
    }

    /** The point-reading page of book bid at page firstPageId of lesson cid, with the directory, as the lesson list opens it. */
    static Reading2ContentActivity page(String bid, String firstPageId, int cid) throws InterruptedException {
        // Builds the same extras the lesson list sends; "{}" for homeUnitNewBean is what makes the
        // page load its directory, as the title tests show.
        Intent in = new Intent();
        in.putExtra("bid", bid);
        in.putExtra("book_name", "人教版PEP");
        in.putExtra("cid", cid);
        in.putExtra("firstPageId", firstPageId);
        in.putExtra("homeUnitNewBean", "{}");
        Reading2ContentActivity r = open(Reading2ContentActivity.class, in);
        // Gives the page time to load its pages and sentence boxes before the test touches them.
        await(1500);
        return r;
    }

    /** Sentence box i of the current page. */
    static View box(Reading2ContentActivity r, int i) {
        // positionNow is the page index the activity tracks, and findViewByPosition only finds a
        // page that is laid out, so this is called after the page has settled.
        View page = ((RecyclerView) r.findViewById(R.id.mRecyclerView)).getLayoutManager().findViewByPosition(Reading2ContentActivity.positionNow);
        // Child i of rl_util is one sentence and mtv_kuang inside it is its tappable box; on page
        // 1002 boxes 0, 1 and 2 play 90001, 90002 and 90003.
        return ((ViewGroup) ((ViewGroup) page.findViewById(R.id.rl_util)).getChildAt(i)).findViewById(R.id.mtv_kuang);
    }

    static View fanyi(Reading2ContentActivity r) {
        // Holds the Chinese lines shown for the playing sentence; swipeAndTapASentence sees it
        // emptied when playback stops.
        View page = ((RecyclerView) r.findViewById(R.id.mRecyclerView)).getLayoutManager().findViewByPosition(Reading2ContentActivity.positionNow);
        return page.findViewById(R.id.rl_util_fanyi);
    }

    /** A finger dragging the pages one page on (dir 1) or back (dir -1) through the screen's own touch handling. */
    static void swipe(Activity a, int dir) throws InterruptedException {
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        int[] at = new int[2];
        rv.getLocationInWindow(at);
        // The finger starts near the side it leaves from and moves a tenth of the width each step;
        // for dir 1 and width 1000 it starts at x 900, moves -100 eight times and lifts at x 100.
        float y = at[1] + 100, x = at[0] + rv.getWidth() * (dir > 0 ? 0.9f : 0.1f), step = -dir * rv.getWidth() * 0.1f;
        long t0 = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) a.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE, x + i * step, y, 0));
        // Eight moves 10 ms apart and a lift at 90 ms make a quick 80%-wide fling, enough for the
        // pager to settle on the neighbour page.
        a.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 90, MotionEvent.ACTION_UP, x + 8 * step, y, 0));
        // Lets the scroll animation finish in fake time, then waits for the new page to load.
        idle(1000);
        await(1500);
    }

    /** Song urls the player starts, in order. */
    static List<String> played() {
        List<String> l = new ArrayList<>();
        // Only plays that start after this call are recorded, so tests call it right before the
        // action they check; the list keeps filling while the test idles.
        StarrySky.with().addPlayerEventListener(stage -> {
            if ("PLAYING".equals(stage.getStage())) {
                String u = stage.getSongInfo().getSongUrl();
                // Keeps the file name without extension, so ".../audio/90001.wav" is stored as
                // "90001".
                l.add(u.substring(u.lastIndexOf('/') + 1, u.lastIndexOf('.')));
            }
        }, "test");
        return l;
    }

    // home "add your textbook" guide, logged out: 先看看 -> grade and volume; a volume without books: "内容正在制作中"
    @Test
    public void homeGuideToGradeAndVolume() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = open(MainActivity.class, new Intent());
        await(1500);
        // The guide is a popup window; its add image leads on to the dialog below.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_yindao_tianjia).performClick();
        // The dialog's cancel button is the 先看看 choice that goes on to the grade list.
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_cancel).performClick();
        // Robolectric does not start the next screen itself, so it is built from the intent the
        // home screen recorded.
        ReadingGradeActivity g = open(ReadingGradeActivity.class, shadowOf(m).getNextStartedActivity());
        await(600);
        tap(find(g.findViewById(R.id.lrv_ceci), "四年级下册"));
        ReadingBookActivity none = open(ReadingBookActivity.class, shadowOf(g).getNextStartedActivity());
        await(600);
        assertEquals("内容正在制作中", text(none.findViewById(R.id.tv_empty_content)));
        // With no books the select button is hidden as well as the list showing its empty text.
        assertEquals(View.GONE, none.findViewById(R.id.select).getVisibility());
    }

    // home "添加课本" tile, logged in: grade -> books; a book added to the shelf opens its lessons, the server
    // learns it and the home shelf shows it on return
    @Test
    public void addedBookShowsOnHomeShelf() throws Exception {
        // The returned user record is the server's view, read at the end to see that the book
        // reached it.
        StubServer.User u = loggedIn(app(), "13900000101");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Kept as a controller rather than opened once so the home screen can be paused now and
        // brought back later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        await(1500);
        View shelf = home.get().getWindow().getDecorView();
        assertNull(find(shelf, "人教版PEP"));
        // Clears the double-tap guard, which earlier taps in this JVM may have left running.
        calm();
        tap(find(shelf, "添加课本"));
        ReadingGradeActivity g = open(ReadingGradeActivity.class, shadowOf(home.get()).getNextStartedActivity());
        // Puts the home screen in the background, as it is when another screen covers it, so the
        // later restart runs its return path.
        home.pause().stop();
        await(600);
        tap(find(g.findViewById(R.id.lrv_ceci), "三年级上册"));
        Intent toBook = shadowOf(g).getNextStartedActivity();
        // 三年级上册 maps to gid 3 and cid 1; ReadingRulesTest opens the book list with the same pair.
        assertEquals(3, toBook.getIntExtra("gid", 0));
        assertEquals(1, toBook.getIntExtra("cid", 0));
        ReadingBookActivity b = open(ReadingBookActivity.class, toBook);
        await(600);
        assertEquals("三年级上册", text(b.findViewById(R.id.tv_home_title)));
        assertNotNull(find(b.findViewById(R.id.lrv_ceci), "外研版"));
        tap(find(b.findViewById(R.id.lrv_ceci), "人教版PEP"));
        // The dialog appears because this book is not on the shelf yet; a shelf book opens without
        // it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("需要把这本书加到首页吗？", text(d.findViewById(R.id.buyactivity_sure_aler_tv1)));
        d.findViewById(R.id.buyactivity_sure).performClick();
        assertEquals("课本已加到首页", ShadowToast.getTextOfLatestToast());
        Intent toUnits = shadowOf(b).getNextStartedActivity();
        assertEquals(ReadingSelectUnitActivity.class.getName(), toUnits.getComponent().getClassName());
        assertEquals("101", toUnits.getStringExtra("bid"));
        // Gives the add request time to reach the stub server before its record is checked.
        await(300);
        assertTrue(u.books.containsKey("101"));

        // Bringing the home screen back is what makes it reread the shelf; shelf is the same decor
        // view found before the pause.
        home.restart().start().resume();
        await(600);
        assertNotNull(find(shelf, "人教版PEP"));
    }

    // units and lessons; a lesson opens its first page, a login-only one asks to log in
    @Test
    public void lessonsOpenPagesAndLoginOnlyAsks() throws Exception {
        Intent in = new Intent();
        in.putExtra("bid", "101");
        in.putExtra("grade_name", "三年级上册");
        in.putExtra("book_name", "人教版PEP");
        // The lesson list is opened directly with the extras the book list sends.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ReadingSelectUnitActivity u = open(ReadingSelectUnitActivity.class, in);
        await(600);
        assertEquals("三年级上册-人教版PEP", text(u.findViewById(R.id.tv_home_title)));
        calm();
        tap(find(u.findViewById(R.id.lrv_books), "Part A Let's talk"));
        await(100);
        Intent toPage = shadowOf(u).getNextStartedActivity();
        assertEquals(Reading2ContentActivity.class.getName(), toPage.getComponent().getClassName());
        // A free lesson starts the page viewer at its first page, here 1001 in lesson 111.
        assertEquals("1001", toPage.getStringExtra("firstPageId"));
        assertEquals(111, toPage.getIntExtra("cid", 0));

        // Both units have a lesson called "Part A Let's talk", so the search is narrowed to the
        // row's parent to hit unit 2's one.
        View unit2 = find(u.findViewById(R.id.lrv_books), "Unit 2 Friends");
        calm();
        tap(find((View) unit2.getParent(), "Part A Let's talk"));
        await(100);
        // A login-only lesson starts nothing until the dialog is answered.
        assertNull(shadowOf(u).getNextStartedActivity());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", text(d.findViewById(R.id.buyactivity_sure_aler_tv1)));
        d.findViewById(R.id.buyactivity_sure).performClick();
        Intent toLogin = shadowOf(u).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), toLogin.getComponent().getClassName());
        // The lesson's first page travels with the login request.
        assertEquals("1005", toLogin.getStringExtra("firstPageId"));

        // Reuses the same extras with book 102, which has no lessons.
        in.putExtra("bid", "102");
        ReadingSelectUnitActivity none = open(ReadingSelectUnitActivity.class, in);
        await(600);
        assertEquals("内容正在制作中", text(none.findViewById(R.id.tv_empty_content)));
    }

    // pages swipe; a tapped sentence plays with its box lit and its Chinese shown, a second tap stops it
    @Test
    public void swipeAndTapASentence() throws Exception {
        audio(3000);
        Reading2ContentActivity r = page("101", "1001", 111);
        assertEquals(0, Reading2ContentActivity.positionNow);
        // The bottom bar starts hidden on a freshly opened page.
        assertEquals(View.INVISIBLE, r.findViewById(R.id.bottom).getVisibility());
        swipe(r, 1);
        assertEquals(1, Reading2ContentActivity.positionNow);
        // Page index 1 of book 101 belongs to Unit 1 Part A, and the title joins unit and lesson
        // names with "-".
        assertEquals("Unit 1 Hello!-Part A Let's talk", text(r.findViewById(R.id.tv_home_title)));

        // Box 1 starts its clip and fills the translation area; the 3000 ms clip is still playing
        // when checked 300 ms later.
        box(r, 1).performClick();
        await(300);
        assertTrue(StarrySky.with().isPlaying());
        assertNotNull(find(fanyi(r), "你好！我是莉莉。"));
        // A second tap on the playing box stops it and empties the translation area.
        box(r, 1).performClick();
        await(300);
        assertFalse(StarrySky.with().isPlaying());
        assertEquals(0, ((ViewGroup) fanyi(r)).getChildCount());
    }

    // 连读 reads the page and turns on to the next one (whole book, the default) until a tap stops it
    @Test
    public void continuousReadingTurnsThePage() throws Exception {
        audio(300);
        Intent in = new Intent();
        in.putExtra("bid", "101");
        in.putExtra("cid", 111);
        // Opening at 1002 without homeUnitNewBean means no directory is loaded, so the title comes
        // from unit_name and ke_name instead.
        in.putExtra("firstPageId", "1002");
        in.putExtra("unit_name", "Unit 1");
        in.putExtra("ke_name", "Part A");
        Reading2ContentActivity r = open(Reading2ContentActivity.class, in);
        await(1500);
        // without the directory the title comes from the lesson list's names
        assertEquals("Unit 1-Part A", text(r.findViewById(R.id.tv_home_title)));
        List<String> played = played();
        // The button flips its label to 点读 while 连读 runs.
        r.findViewById(R.id.link).performClick();
        assertEquals("点读", text(r.findViewById(R.id.link)));
        // Up to 40 steps of 200 ms, leaving as soon as four clips have started.
        for (int i = 0; i < 40 && played.size() < 4; i++) idle(200);
        // Page 1002 has three sentences, so the fourth clip, 90004, is only reached after the
        // viewer turned from index 1 to 2.
        assertEquals(2, Reading2ContentActivity.positionNow);
        assertEquals("[90001, 90002, 90003, 90004]", played.subList(0, 4).toString());
        // a tap on a sentence offers to stop
        box(r, 0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("是否取消连读？", text(d.findViewById(R.id.buyactivity_sure_aler_tv1)));
        // The cancel button of this dialog is the one that ends 连读, as the checks below show.
        d.findViewById(R.id.buyactivity_cancel).performClick();
        idle(600);
        assertFalse(StarrySky.with().isPlaying());
        assertEquals("连读", text(r.findViewById(R.id.link)));
    }

    // 复读 of a start and an end sentence repeats that range until 退出复读
    @Test
    public void repeatARange() throws Exception {
        audio(300);
        Reading2ContentActivity r = page("101", "1002", 111);
        // The paoma line walks the user through the two steps of choosing a range.
        r.findViewById(R.id.again).performClick();
        assertEquals("第一步：请点击红色框选择复读起始区域", text(r.findViewById(R.id.tv_paoma)));
        box(r, 0).performClick();
        await(100);
        assertEquals("第二步：请点击红色框选择复读终点区域", text(r.findViewById(R.id.tv_paoma)));
        List<String> played = played();
        // Choosing the end starts repeating at once, which is why the listener is attached before
        // this tap.
        box(r, 1).performClick();
        await(100);
        assertEquals("开始复读", text(r.findViewById(R.id.tv_paoma)));
        for (int i = 0; i < 40 && played.size() < 4; i++) idle(200);
        // After the end sentence the start one plays again: 90001, 90002, 90001, 90002.
        assertEquals("[90001, 90002, 90001, 90002]", played.subList(0, 4).toString());

        r.findViewById(R.id.exit).performClick();
        // Leaving 复读 sets the static DIANDU back to true and shows the bottom bar again.
        assertTrue(Reading2ContentActivity.DIANDU);
        assertEquals(View.VISIBLE, r.findViewById(R.id.bottom).getVisibility());
    }

    // first-use guide, 设置 (speed, show boxes, repeat, 连读 of one page), related tools, buy link, 目录 jump
    @Test
    public void guideSettingsToolsBuyLinkAndDirectory() throws Exception {
        audio(300);
        Reading2ContentActivity r = page("101", "1002", 111);
        PopupWindow guide = shadowOf(app()).getLatestPopupWindow();
        // The first-use guide closes after its third tap.
        for (int i = 0; i < 3; i++) guide.getContentView().findViewById(R.id.iv_yindao).performClick();
        assertFalse(guide.isShowing());

        r.findViewById(R.id.setting).performClick();
        View set = shadowOf(app()).getLatestPopupWindow().getContentView();
        // One tap on jia shows 1.1X.
        set.findViewById(R.id.jia).performClick();
        assertEquals("1.1X", text(set.findViewById(R.id.beisu)));
        set.findViewById(R.id.switch_show).performClick();
        // Drawables are fresh objects per call, so their shared ConstantState is compared instead.
        assertEquals(r.getDrawable(R.drawable.mtextview).getConstantState(), box(r, 0).getBackground().getConstantState());
        // Turns on single-sentence repeat, then closes the panel; set keeps pointing at the
        // panel's content for the later taps.
        set.findViewById(R.id.again_play).performClick();
        set.findViewById(R.id.btn_close).performClick();
        List<String> played = played();
        box(r, 2).performClick();
        idle(700);
        // With 300 ms clips the repeat plays the tapped sentence twice within 700 ms.
        assertEquals("[90003, 90003]", played.subList(0, 2).toString());
        box(r, 2).performClick();
        r.findViewById(R.id.setting).performClick();
        // Turns repeat off again and limits 连读 to the current page.
        set.findViewById(R.id.again_play).performClick();
        set.findViewById(R.id.liandu_page).performClick();
        set.findViewById(R.id.btn_close).performClick();
        // Drops the earlier plays so only this 连读 run is counted.
        played.clear();
        r.findViewById(R.id.link).performClick();
        for (int i = 0; i < 20; i++) idle(200);
        // Only the three sentences of page 1002 play, and the viewer stays on index 1 instead of
        // turning on.
        assertEquals("[90001, 90002, 90003]", played.toString());
        assertEquals("本页已经读完啦~", ShadowToast.getTextOfLatestToast());
        assertEquals("连读", text(r.findViewById(R.id.link)));
        assertEquals(1, Reading2ContentActivity.positionNow);

        assertEquals(View.VISIBLE, r.findViewById(R.id.re_recycle_top).getVisibility());
        // The tools row opens a web page whose URL carries pid, cid, bid and the book name as its
        // title.
        tap(find(r.findViewById(R.id.le_title_list), "本课单词"));
        assertEquals(NetConfig.BASE_URL + "media/reading/words.html?pid=1001&cid=111&bid=101&title=人教版PEP",
                shadowOf(r).getNextStartedActivity().getStringExtra("URL"));
        // The tools tap above started the double-tap guard, so the buy button needs it cleared.
        calm();
        r.findViewById(R.id.btn_buybook).performClick();
        Intent buy = shadowOf(r).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(NetConfig.BASE_URL + "media/reading/buy.html", buy.getStringExtra("URL"));

        r.findViewById(R.id.tv_mulu).performClick();
        await(100);
        // Picking a lesson in the directory popup jumps the viewer to that lesson's page, index 2
        // here.
        tap(find(shadowOf(app()).getLatestPopupWindow().getContentView(), "Part B Let's learn"));
        await(1500);
        assertEquals(2, Reading2ContentActivity.positionNow);
        assertEquals("Unit 1 Hello!-Part B Let's learn", text(r.findViewById(R.id.tv_home_title)));
    }

    // with a comma decimal separator (German) the speed slider still shows its speed
    @Test
    public void speedSliderUnderGermanLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Germany writes decimals with a comma, which is what the label must not pick up.
        Locale.setDefault(Locale.GERMANY);
        try {
            Reading2ContentActivity r = page("101", "1002", 111);
            r.findViewById(R.id.setting).performClick();
            View set = shadowOf(app()).getLatestPopupWindow().getContentView();
            set.findViewById(R.id.jia).performClick();
            assertEquals("1.1X", text(set.findViewById(R.id.beisu)));
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            Locale.setDefault(before);
        }
    }

    // a login-only page checks the session; 2099 (signed in elsewhere) clears the login and offers 去登录
    @Test
    public void staleSessionOnLoginPage() throws Exception {
        StubServer.User u = loggedIn(app(), "13900000108");
        // Logging the same user in again on the server is what makes this page's session check
        // answer with the dialog below.
        ServerTestSupport.ensureStarted().login(u);
        Reading2ContentActivity r = page("101", "1005", 121);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("检测到账号在其他设备登录，请重新登录", text(d.findViewById(R.id.buyactivity_sure_aler_tv1)));
        // The stored login state is cleared before the user answers the dialog.
        assertFalse("999".equals(SharepUtils.isLogin2(app())));
        d.findViewById(R.id.buyactivity_sure).performClick();
        ShadowActivity.IntentForResult login = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(LoginActivityNew.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 2.
        assertEquals(2, login.requestCode);
    }

    // 跟读 hands the page's sentences to the evaluation screen under the names it reads
    @Test
    public void followReadingGetsThePageSentences() throws Exception {
        Reading2ContentActivity r = page("101", "1002", 111);
        r.findViewById(R.id.follow).performClick();
        Intent f = shadowOf(r).getNextStartedActivity();
        assertEquals(IfiytekMainActivity.class.getName(), f.getComponent().getClassName());
        // The sentences travel as JSON under "dianduData"; Gson reads them back into the same bean
        // type the evaluation screen uses.
        List<DianduData> l = new Gson().fromJson(f.getStringExtra("dianduData"), new TypeToken<LinkedList<DianduData>>() {
        }.getType());
        // Page 1002 has three sentences, each carrying its clip id and full audio URL.
        assertEquals(3, l.size());
        assertEquals("90001", l.get(0).getSpoken_id());
        assertEquals(NetConfig.BASE_URL + "media/reading/audio/90001.wav", l.get(0).getSource1());
        // The first and last sentence carry different spoken types, "2" and "1".
        assertEquals("2", l.get(0).getSpoken_type());
        assertEquals("1", l.get(2).getSpoken_type());
        // Opening the evaluation screen with that intent shows it can read the list it was given.
        IfiytekMainActivity e = open(IfiytekMainActivity.class, f);
        await(600);
        assertNotNull(find(e.getWindow().getDecorView(), "Hello! I'm Tom."));
    }
}
