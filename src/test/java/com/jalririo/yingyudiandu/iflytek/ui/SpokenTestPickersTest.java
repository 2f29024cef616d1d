/*
 * Robolectric tests that walk the menus leading into the spoken tests, from the evaluation menu or
 * the home screen, through the pickers. Each step taps a row by its text, takes the started intent
 * with next(), opens it with follow(), and runs the looper so the screen can load from the stub
 * server. Two paths end in IfiytekMainActivity, whose dianduData JSON extra is parsed into
 * DianduData items; the exam path ends in the unit's question types. The last test covers the
 * types screen when a unit has no types, and when the stored login is stale.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.follow;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.next;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.run;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.text;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.types;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.user;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.lay;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.home.ui.KouyuPingceActivity;
import com.jalririo.yingyudiandu.iflytek.IfiytekMainActivity;
import com.jalririo.yingyudiandu.iflytek.bean.DianduData;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The pickers that lead to the spoken tests: 同步训练 to a lesson's read-along, 机考评测 to a unit's question types, 点读评测. */
@RunWith(RobolectricTestRunner.class)
public class SpokenTestPickersTest {

    @BeforeClass
    public static void server() {
        ServerTestSupport.ensureStarted();
    }

    @After
    public void close() {
        SpokenTests.close();
    }

    /**
     * Logged in with 5 uses before each test; the stale-session test logs this same user in again.
     */
    private StubServer.User user;

    @Before
    public void login() {
        user = user("13600000002", 5);
    }

    /** Taps group i of the expandable list as the user would. */
    private static void group(Activity a, int i) {
        // The picker's grouped book list.
        ExpandableListView l = a.findViewById(R.id.expandable_list);
        // Lays out the list first; without it there is no child view to click.
        lay(a.getWindow().getDecorView());
        // Converts the group index to a flat list position, which moves when an earlier group is
        // expanded and shows its children.
        int at = l.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
        // Clicking at the flat position goes through the list's own click handling, which expands
        // or collapses the group.
        l.performItemClick(l.getChildAt(at), at, 0);
    }

    private static List<DianduData> readAlong(Intent in) {
        assertEquals(IfiytekMainActivity.class.getName(), in.getComponent().getClassName());
        // Parses the dianduData extra, a JSON array, into typed items.
        return new Gson().fromJson(in.getStringExtra("dianduData"), new TypeToken<List<DianduData>>() {
        }.getType());
    }

    @Test
    public void syncTrainingGoesFromGradeAndBookToTheLessonsReadAlong() throws Exception {
        Activity menu = open(KouyuPingceActivity.class, new Intent());
        run(500);
        tap(menu, "同步训练");
        Activity grades = follow(next());
        run(500);
        assertEquals("同步训练", text(grades, R.id.tv_home_title));
        tap(grades, "三年级");
        Activity books = follow(next());
        run(500);
        tap(books, "人教版PEP上册");
        Activity units = follow(next());
        run(500);
        assertEquals("三年级人教版PEP上册", text(units, R.id.tv_home_title));
        tap(units, "Part A Let's talk");
        // The lesson tap loads its parts before starting the read-along, so the looper runs before
        // next().
        run(500);
        List<DianduData> parts = readAlong(next());
        // The lesson has three parts; the first part's audio URL ends with its spoken_id.
        assertEquals(3, parts.size());
        assertEquals("Hello! I'm Tom.", parts.get(0).getEnglish());
        assertTrue(parts.get(0).getSource1().endsWith("/media/reading/audio/" + parts.get(0).getSpoken_id() + ".wav"));
    }

    @Test
    public void examGoesFromTextbookAndUnitToTheUnitsQuestionTypes() throws Exception {
        Activity menu = open(KouyuPingceActivity.class, new Intent());
        run(500);
        tap(menu, "机考评测");
        Activity books = follow(next());
        run(500);
        // Opens group 1, then group 0: afterwards only group 0 is expanded.
        group(books, 1);
        group(books, 0);
        ExpandableListView l = books.findViewById(R.id.expandable_list);
        assertTrue(l.isGroupExpanded(0));
        assertFalse(l.isGroupExpanded(1));
        tap(books, "人教版PEP 三年级上册");
        Activity units = follow(next());
        run(500);
        assertNotNull(find(units.getWindow().getDecorView(), "Unit 2 Colours"));
        tap(units, "Unit 1 Hello!");
        Intent in = next();
        // The unit id is the one SpokenTests.types() uses for the same unit.
        assertEquals("301", in.getStringExtra("unit"));
        Activity types = follow(in);
        run(500);
        assertEquals("Unit 1 Hello!", text(types, R.id.tv_home_title));
        // All eight types must be listed; each assertion names the type it failed on.
        for (String t : new String[]{"听后选择-单题", "听后选择-多题", "听后记录", "听后回答", "情景应答", "短文朗读", "话题简述", "图片描述"}) {
            assertNotNull(t, find(types.getWindow().getDecorView(), t));
        }
    }

    @Test
    public void pointReadingEvaluationGoesFromTheHomeToolToALessonsReadAlong() throws Exception {
        Activity main = open(MainActivity.class, new Intent());
        run(1000);
        tap(main, "点读评测");
        Intent in = next();
        // The home tool passes id and type "1" to the book picker.
        assertEquals("1", in.getStringExtra("id"));
        assertEquals("1", in.getStringExtra("type"));
        Activity books = follow(in);
        assertEquals("点读评测", text(books, R.id.tv_home_title));
        run(500);
        // The group must be expanded before its book row can be tapped.
        group(books, 0);
        tap(books, "人教版PEP");
        Activity chapters = follow(next());
        run(500);
        assertEquals("人教版PEP", text(chapters, R.id.tv_home_title));
        tap(chapters, "Part B Let's learn");
        run(500);
        List<DianduData> parts = readAlong(next());
        assertFalse(parts.isEmpty());
    }

    @Test
    public void typesScreenSaysWhenAUnitHasNoneAndClosesOnAStaleSession() throws Exception {
        // Unit 999 has no types, so the empty text is shown.
        Activity none = open(QuestionTypeActivity.class, new Intent().putExtra("grade", "3").putExtra("edition", "1")
                .putExtra("ceci", "1").putExtra("unit", "999"));
        run(500);
        assertEquals("暂时还没有机考题型", text(none, R.id.tv_empty_content));
        ServerTestSupport.ensureStarted().login(user); // logged in elsewhere: the stored key is stale
        Activity stale = types();
        // The types screen finishes and starts a screen whose class name contains "Login".
        assertTrue(stale.isFinishing());
        assertTrue(next().getComponent().getClassName().contains("Login"));
    }
}
