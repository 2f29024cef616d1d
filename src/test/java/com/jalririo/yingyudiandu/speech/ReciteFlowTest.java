/*
 * Walks the reciting feature screen by screen against the shared stub server. The path runs from
 * the home tool to the grades screen, then to books, lessons and line choice, then reciting, the
 * result and the saved records, with the login prompts, the share popups and the close-all button
 * along the way. Recognized speech is fed through the app.speech.said system property, which
 * tearDown clears. Several tests open a screen straight from an intent built by result(), in place
 * of the screen before it. Helpers read the red-painted characters of a result, the records the
 * stub server keeps on a user, the latest popup, and a copy of the intent a tap starts.
 */
package com.jalririo.yingyudiandu.speech;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 背诵 from the home tools on: grades, books, lessons, choosing lines, reciting, the result, the records. */
@RunWith(RobolectricTestRunner.class)
public class ReciteFlowTest {

    /**
     * A fresh application for each test; the permissions and the popup lookups go through its
     * shadow.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void server() {
        // Starts or reuses the server for the class; it is not reset here, so users are kept apart
        // by their phone numbers.
        ServerTestSupport.ensureStarted();
    }

    @Before
    public void grant() {
        // Includes RECORD_AUDIO, which the reciting screens need on top of the phone and storage
        // permissions.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        System.clearProperty("app.speech.said");
    }

    @Test
    public void homeToolOpensReciteHome() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        await(2000);
        // The label found is not the click target itself, so the loop climbs to its first
        // clickable ancestor.
        View tool = find(main.getWindow().getDecorView(), "背诵");
        while (!tool.isClickable()) tool = (View) tool.getParent();
        tool.performClick();
        Intent toHome = shadowOf(main).getNextStartedActivity();
        assertEquals(ReciteMainActivity.class.getName(), toHome.getComponent().getClassName());
        ReciteMainActivity home = open(ReciteMainActivity.class, toHome);
        await(600);
        View grid = home.findViewById(R.id.RecyclerView_recite);
        assertEquals(View.GONE, home.findViewById(R.id.cd_mybook).getVisibility());
        // a non-member gets the ad below the grades
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.bannerContainer)).getChildCount());
        // Records need a login: a guest gets the login dialog, and confirming it starts
        // LoginActivityNew for request code 2.
        home.findViewById(R.id.tv_records).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", text(d.findViewById(R.id.buyactivity_sure_aler_tv1)));
        d.findViewById(R.id.buyactivity_sure).performClick();
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivityNew.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2, login.requestCode);
        // A grade row passes its grade number on: the second grade sends "2".
        row(find(grid, "二年级")).performClick();
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("grade"));

        // Reopening with the same intent after storing vip value 0 leaves the ad area gone.
        SharepUtils.setUserIsVip(app, "0");
        home = open(ReciteMainActivity.class, toHome);
        await(600);
        assertEquals(View.GONE, home.findViewById(R.id.re_ads).getVisibility());
    }

    @Test
    public void booksThenLessonsAndMyBook() throws Exception {
        Intent in = new Intent().putExtra("grade", "1").putExtra("name", "一年级");
        ReciteSelectCeCiActivity books = open(ReciteSelectCeCiActivity.class, in);
        await(600);
        View list = books.findViewById(R.id.lrv_ceci);
        // a book without a cover shows its title on the coloured block
        assertEquals(View.VISIBLE, find(list, "一年级下册").getVisibility());
        // Tapping a book opens its lessons, with the book title as the screen title.
        row(find(list, "一年级上册")).performClick();
        ReciteSelectUnitActivity units = open(ReciteSelectUnitActivity.class, shadowOf(books).getNextStartedActivity());
        await(600);
        assertEquals("一年级上册", text(units.findViewById(R.id.tv_home_title)));
        View lessons = units.findViewById(R.id.lrv_books);
        // 秋天 is for logged-in users only
        row(find(lessons, "秋天")).performClick();
        assertEquals(LoginActivityNew.class.getName(), shadowOf(units).getNextStartedActivity().getComponent().getClassName());
        // An open lesson goes to line choice with its cid.
        row(find(lessons, "咏鹅")).performClick();
        Intent toContent = shadowOf(units).getNextStartedActivity();
        assertEquals(ReciteSelectContentActivity.class.getName(), toContent.getComponent().getClassName());
        assertEquals("2011", toContent.getStringExtra("cid"));

        // Once a book has been opened, the home screen shows the my-book card, and its button
        // opens that book's bid after a 1 s idle.
        ReciteMainActivity home = open(ReciteMainActivity.class, new Intent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cd_mybook).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.btn_my_books).performClick();
        assertEquals("201", shadowOf(home).getNextStartedActivity().getStringExtra("bid"));
    }

    @Test
    public void chooseLinesWithTipsAndNotice() throws Exception {
        ReciteSelectContentActivity s = open(ReciteSelectContentActivity.class, new Intent().putExtra("cid", "2011"));
        await(800);
        // Loading the line choice screen stores a speech token.
        assertFalse(SharepUtils.getAli_token(app).isEmpty());
        s.findViewById(R.id.li_jiqiao).performClick();
        ReciteSkillActivity tips = open(ReciteSkillActivity.class, shadowOf(s).getNextStartedActivity());
        assertTrue(text(tips.findViewById(R.id.skill_content)).startsWith("先看图想一想"));
        // the speech-rate notice comes once; with no line chosen nothing starts
        s.findViewById(R.id.btn_begin).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请用正常语速背诵，过快或过慢会影响识别准确率哦", text(d.findViewById(R.id.buyactivity_sure_aler_tv1)));
        d.findViewById(R.id.buyactivity_sure).performClick();
        assertEquals("请选择背诵内容！", ShadowToast.getTextOfLatestToast());
        // The select-all box checks every line. starts() is used here because the screen empties
        // its lists right after the start.
        CheckBox all = s.findViewById(R.id.all_check);
        all.performClick();
        Intent go = starts(s.findViewById(R.id.btn_begin));
        // No new dialog appears on the second tap, so the notice showed only once.
        assertEquals(d, ShadowDialog.getLatestDialog());
        assertEquals(ReciteContentActivity.class.getName(), go.getComponent().getClassName());
        // The four lines and their ids are sent in text order, with type 1 and the text id as
        // shi_id.
        assertEquals(Arrays.asList("鹅，鹅，鹅，", "曲项向天歌。", "白毛浮绿水，", "红掌拨清波。"), go.getStringArrayListExtra("select"));
        assertEquals(Arrays.asList("1", "2", "3", "4"), go.getStringArrayListExtra("select_id"));
        assertEquals("1", go.getStringExtra("type"));
        assertEquals("2011", go.getStringExtra("shi_id"));
    }

    @Test
    public void loginOnlyTextFromTheWebPage() throws Exception {
        // Opening a login-only text (cid 2013) from the web page shows the login dialog at once,
        // and login is asked for with request code 3.
        Intent in = new Intent().putExtra("cid", "2013").putExtra("from", "Othersx5WebActivity");
        ReciteSelectContentActivity s = open(ReciteSelectContentActivity.class, in);
        await(800);
        assertEquals("秋天", text(s.findViewById(R.id.tv_recite_name)));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", text(d.findViewById(R.id.buyactivity_sure_aler_tv1)));
        d.findViewById(R.id.buyactivity_sure).performClick();
        ShadowActivity.IntentForResult login = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(3, login.requestCode);
        // Result code 2 counts as a finished login: the screen toasts and stays open.
        shadowOf(s).receiveResult(login.intent, 2, new Intent());
        assertEquals("您已成功登陆,可以继续使用！", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
    }

    @Test
    public void resultMarkedSavedSharedAndAgain() throws Exception {
        StubServer.User u = loggedIn(app, "13800000105");
        SharepUtils.setAli_tokenAndModel(app, "tok", "m", "k");
        // The said text leaves out 明月 in the third line.
        System.setProperty("app.speech.said", "床前明月光疑是地上霜举头望低头思故乡");
        Intent in = new Intent().putStringArrayListExtra("select", new ArrayList<>(Arrays.asList(JINGYESI)))
                .putStringArrayListExtra("select_id", new ArrayList<>(Arrays.asList("1", "2", "3", "4")))
                .putExtra("shi_name", "静夜思").putExtra("shi_id", "2012").putExtra("type", "1");
        ReciteContentActivity c = open(ReciteContentActivity.class, in);
        c.findViewById(R.id.btn_recite_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        c.findViewById(R.id.btn_recite_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReciteResultsActivity r = open(ReciteResultsActivity.class, shadowOf(c).getNextStartedActivity());
        await(500);
        // 明 and 月 sit at indices 17 and 18 of the joined text (two lines of 6 characters plus a
        // break each, then 举头望 at 14–16), which gives the saved position [[17,18]].
        assertEquals("明月", red(r));
        assertEquals("背错：1 处", text(r.findViewById(R.id.cuo)));
        assertEquals("用时：1分13秒", text(r.findViewById(R.id.use_time)));
        // The stub server keeps the saved record on the user, with the ids joined by commas.
        Map<String, Object> saved = records(u).get(0);
        assertEquals("1,2,3,4", saved.get("content_id"));
        assertEquals("[[17,18]]", saved.get("position"));

        r.findViewById(R.id.li_recite_share).performClick();
        // The share image is made asynchronously, so the loop polls up to 50 times at 100 ms for
        // the popup.
        for (int i = 0; i < 50 && popup() == null; i++) await(100);
        assertTrue(popup().isShowing());
        // Sharing writes one file into the beisu external files directory.
        assertEquals(1, r.getExternalFilesDir("beisu").list().length);
        // Reciting again restarts the recite screen with the same lines and closes the result
        // screen.
        r.findViewById(R.id.li_recite_again).performClick();
        Intent again = shadowOf(r).getNextStartedActivity();
        assertEquals(ReciteContentActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Arrays.asList(JINGYESI), again.getStringArrayListExtra("select"));
        assertTrue(r.isFinishing());
    }

    @Test
    public void recordsListAndDetail() throws Exception {
        StubServer.User u = loggedIn(app, "13800000106");
        // only lines of the text are saved
        open(ReciteResultsActivity.class, result("1", "9"));
        await(400);
        // Id 9 is not a line of the text, so nothing is saved.
        assertTrue(records(u).isEmpty());
        open(ReciteResultsActivity.class, result("1", "2"));
        await(400);

        ReciteMainActivity home = open(ReciteMainActivity.class, new Intent());
        home.findViewById(R.id.tv_records).performClick();
        ReciteRecordsActivity list = open(ReciteRecordsActivity.class, shadowOf(home).getNextStartedActivity());
        await(500);
        row(find(list.findViewById(R.id.lrv_records), "静夜思")).performClick();
        await(500);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("床前明月光，\n疑是地上霜。\n", detail.getStringExtra("content"));
        // Opened from the records, the result screen shows the record bar instead of the result
        // bar and saves no second record.
        ReciteResultsActivity r = open(ReciteResultsActivity.class, detail);
        await(400);
        assertEquals("明月", red(r));
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_bottom_record).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.ll_bottom_result).getVisibility());
        assertEquals(1, records(u).size());
    }

    @Test
    public void secondRecordTappedBeforeTheFirstOpensEachWithItsOwnTitle() throws Exception {
        loggedIn(app, "13800000108");
        open(ReciteResultsActivity.class, result("1", "2"));
        open(ReciteResultsActivity.class, result("1", "2").putExtra("shi_name", "咏鹅").putExtra("shi_id", "2011"));
        await(400);
        ReciteRecordsActivity list = open(ReciteRecordsActivity.class, new Intent());
        await(500);
        // Both rows are tapped before either answer arrives. The loop drains every started intent
        // and keys it by title, so each content can be matched to its own text.
        row(find(list.findViewById(R.id.lrv_records), "静夜思")).performClick();
        row(find(list.findViewById(R.id.lrv_records), "咏鹅")).performClick();
        await(500);
        Map<String, String> opened = new HashMap<>();
        for (Intent in; (in = shadowOf(list).getNextStartedActivity()) != null; ) {
            opened.put(in.getStringExtra("shi_name"), in.getStringExtra("content"));
        }
        assertEquals("床前明月光，\n疑是地上霜。\n", opened.get("静夜思"));
        assertEquals("鹅，鹅，鹅，\n曲项向天歌。\n", opened.get("咏鹅"));
    }

    @Test
    public void recordsNeedAValidSession() throws Exception {
        // A guest gets the empty text with the progress bar hidden.
        ReciteRecordsActivity guest = open(ReciteRecordsActivity.class, new Intent());
        await(400);
        assertEquals("您还没有背诵记录", text(guest.findViewById(R.id.tv_empty_content)));
        assertEquals(View.INVISIBLE, guest.findViewById(R.id.progressbar).getVisibility());
        // logged in on another device: this key is stale
        ServerTestSupport.ensureStarted().login(loggedIn(app, "13800000107"));
        // With a stale key the records screen finishes itself.
        ReciteRecordsActivity stale = open(ReciteRecordsActivity.class, new Intent());
        await(400);
        assertTrue(stale.isFinishing());
    }

    @Test
    public void closeAllAndShareOnEveryScreen() throws Exception {
        // All seven screens are opened together, so the close-all button below can be checked
        // against each one.
        Activity[] screens = {
                open(ReciteMainActivity.class, new Intent()),
                open(ReciteSelectCeCiActivity.class, new Intent().putExtra("grade", "1")),
                open(ReciteSelectUnitActivity.class, new Intent().putExtra("bid", "201")),
                open(ReciteSelectContentActivity.class, new Intent().putExtra("cid", "2012")),
                open(ReciteSkillActivity.class, new Intent().putExtra("skill_content", "先读再背")),
                open(ReciteContentActivity.class, result("1", "2")),
                open(ReciteRecordsActivity.class, new Intent())};
        await(600);
        // Each share tap must show a new popup, not the one left from the screen before;
        // dismissing it keeps the next check apart.
        for (Activity a : screens) {
            PopupWindow before = popup();
            a.findViewById(R.id.iv_top_home_share).performClick();
            assertNotSame(before, popup());
            assertTrue(popup().isShowing());
            popup().dismiss();
        }
        ReciteResultsActivity r = open(ReciteResultsActivity.class, result("1", "2"));
        // The close button on the result screen finishes every open recite screen, itself
        // included.
        r.findViewById(R.id.tv_web_off).performClick();
        for (Activity a : screens) assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        assertTrue(r.isFinishing());
    }

    private static final String[] JINGYESI = {"床前明月光，", "疑是地上霜。", "举头望明月，", "低头思故乡。"};

    /** What the recite screen hands the result screen for the first two lines of 静夜思 with 明月 missed. */
    private static Intent result(String... ids) {
        // The ids vary per call; the rest matches a recite of 静夜思 where 明月 at [2,3] was missed
        // once, with no hints, in 20 s.
        return new Intent().putExtra("is_from", "ReciteContent").putExtra("cuo", "1").putExtra("tip", "0")
                .putExtra("use_time", "20").putExtra("position", "[[2,3]]").putExtra("content", "床前明月光，\n疑是地上霜。\n")
                .putExtra("shi_name", "静夜思").putExtra("shi_id", "2012").putExtra("type", "1")
                .putStringArrayListExtra("select", new ArrayList<>(Arrays.asList("床前明月光，", "疑是地上霜。")))
                .putStringArrayListExtra("select_id", new ArrayList<>(Arrays.asList(ids)));
    }

    /** The characters of the recited text painted red. */
    private static String red(Activity a) {
        Spanned s = (Spanned) ((TextView) a.findViewById(R.id.tv_recite_result)).getText();
        StringBuilder b = new StringBuilder();
        // Only spans painted exactly #ff2a2a are kept, appended in the order getSpans returns
        // them.
        for (ForegroundColorSpan f : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            if (f.getForegroundColor() == Color.parseColor("#ff2a2a")) {
                b.append(s.subSequence(s.getSpanStart(f), s.getSpanEnd(f)));
            }
        }
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> records(StubServer.User u) {
        Object l = u.data.get("recite_records");
        // A user with no saved records gets a new empty list, which is not stored on the user.
        return l == null ? new ArrayList<>() : (List<Map<String, Object>>) l;
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * What a tap starts, as the system delivers it: copied when it is sent (the select screen empties
     * its lists right after starting the recite screen).
     */
    private static Intent starts(View v) {
        final Intent[] sent = new Intent[1];
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        // The monitor sees the intent as it is started and keeps a parcel round-trip copy of it,
        // so later changes to the original lists do not reach the copy. Returning null lets the
        // start go on normally.
        Instrumentation.ActivityMonitor m = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent in) {
                Parcel p = Parcel.obtain();
                in.writeToParcel(p, 0);
                p.setDataPosition(0);
                sent[0] = Intent.CREATOR.createFromParcel(p);
                p.recycle();
                return null;
            }
        };
        // The monitor is added only around the click and removed after it. The result is null when
        // the tap starts nothing.
        ins.addMonitor(m);
        v.performClick();
        ins.removeMonitor(m);
        return sent[0];
    }
}
