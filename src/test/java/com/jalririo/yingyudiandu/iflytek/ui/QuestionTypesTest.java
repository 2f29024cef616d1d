/*
 * Robolectric tests that run each spoken question type of unit 301 to its score. exam() cuts
 * reading time to 0 s and answering to the given seconds, and collects each new bottom-bar title
 * into titles. until() waits in 100 ms steps for an answering title or a result bar: bottom1 for
 * the listening types, bottom2 for the spoken ones. Spoken answers come from the "app.speech.said"
 * system property when a test sets it, and said() clears it after each test. Further tests cover
 * the question navigator, an empty unit, leaving a screen while it records, and the option adapter
 * on its own.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.exam;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.follow;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.next;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.run;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.text;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.types;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.until;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.user;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.adapter.Evaluation_12_infoAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_1_MainBean;
import com.jalririo.yingyudiandu.server.EvalApi;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.testsupport.UiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each question type of a unit run through: the question's audio and timers, the answer, its score. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTypesTest {

    /**
     * Filled by the TextWatcher that exam() adds; a title is added only when it differs from the
     * previous one, so a title set twice in a row appears once.
     */
    private final List<String> titles = new ArrayList<>();
    private StubServer.User user;

    @BeforeClass
    public static void server() {
        ServerTestSupport.ensureStarted();
    }

    @After
    public void close() {
        SpokenTests.close();
    }

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // 50 uses, so every type can start; the spoken tests check how many uses each run takes,
        // for example 50 to 48 or 50 to 45.
        user = user("13600000001", 50);
    }

    /**
     * Runs after each test, alongside close(), so recognised text set by one test cannot reach the
     * next.
     */
    @After
    public void said() {
        System.clearProperty("app.speech.said");
    }

    private static boolean shows(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void singleChoiceRunsItsPhasesInOrderAndScoresTheTickedOption() throws Exception {
        Activity a = exam("听后选择-单题", 5, titles);
        // Waits up to 15 s for the answering phase; the 300 ms audio makes the two playbacks
        // short.
        until((TextView) a.findViewById(R.id.tv_evaluation_bottom_title), "答题中", 15000);
        tap(a, "A pen.");
        // Submits before the 5 s answering time ends, so the score comes from the tick, not from
        // the timeout.
        a.findViewById(R.id.iv_evaluation_submit).performClick();
        until(a.findViewById(R.id.bottom1), 5000);
        // The whole phase sequence, in order: the reading phase still sets its title even though
        // read_time is 0.
        assertEquals(Arrays.asList("题目说明", "阅读题目", "第1次播放录音", "第2次播放录音", "开始答题", "答题中", "停止答题"), titles);
        assertEquals("本题得分：1", text(a, R.id.tv_evaluation_footer_score));
        assertEquals("听力原文: A: What is it? B: It is a pen.", text(a, R.id.tv_evaluation_footer_content));
    }

    @Test
    public void multiChoiceCountsTheLastTickOfEachQuestionWhenTimeIsUp() throws Exception {
        Activity a = exam("听后选择-多题", 5, titles);
        until((TextView) a.findViewById(R.id.tv_evaluation_bottom_title), "答题中", 15000);
        tap(a, "Lucy.");
        tap(a, "Lily.");
        tap(a, "Nine.");
        tap(a, "Green.");
        // Up to 10 s: the rest of the 5 s answering time plus the scoring.
        until(a.findViewById(R.id.bottom1), 10000);
        assertEquals("本题得分：2", text(a, R.id.tv_evaluation_footer_score));
    }

    @Test
    public void listenAndRecordTakesOnlyExactlyTypedWords() throws Exception {
        // Three typed blanks are filled in before submitting.
        Activity a = exam("听后记录", 5, titles);
        until((TextView) a.findViewById(R.id.tv_evaluation_bottom_title), "答题中", 15000);
        ((EditText) a.findViewById(R.id.et_evaluation_2_answer_1)).setText("dog");
        ((EditText) a.findViewById(R.id.et_evaluation_2_answer_2)).setText("Black");
        ((EditText) a.findViewById(R.id.et_evaluation_2_answer_3)).setText("football");
        a.findViewById(R.id.iv_evaluation_submit).performClick();
        until(a.findViewById(R.id.bottom1), 5000);
        // Two of the three typed words score.
        assertEquals("本题得分：2", text(a, R.id.tv_evaluation_footer_score));
        // The answer view shows the word as it was typed, including its capital letter.
        assertEquals("Black", text(a, R.id.tv_evaluation_2_answer_2));
    }

    @Test
    public void listenAndAnswerAddsTheBestReferenceScoreOfEachQuestion() throws Exception {
        // Sets the text the recogniser reports for every spoken answer in this test.
        System.setProperty("app.speech.said", "White.");
        Activity a = exam("听后回答", 1, titles);
        until(a.findViewById(R.id.bottom2), 25000);
        assertEquals("White.", text(a, R.id.tv_evaluation_3_title_2_content));
        assertEquals("得分：2", text(a, R.id.tv_evaluation_3_title_2_score));
        // The first answer's score may be hidden, in which case it counts as 0; otherwise
        // substring(3) drops the three-character "得分：" prefix, so "得分：1.5" gives 1.5.
        double first = shows(a, R.id.tv_evaluation_3_title_1_score) ? Double.parseDouble(text(a, R.id.tv_evaluation_3_title_1_score).substring(3)) : 0;
        // "#.#" drops a zero fraction: 1.5 + 2 gives "3.5", and 0 + 2 gives "2".
        assertEquals("本题得分：" + new DecimalFormat("#.#").format(first + 2), text(a, R.id.tv_evaluation_footer_score));
        // Two answers take two uses: 50 becomes 48.
        assertEquals("48次", text(a, R.id.tv_ealuation_top_center_title));
    }

    @Test
    public void situationalResponseScoresBothSpokenAnswers() throws Exception {
        Activity a = exam("情景应答", 1, titles);
        until(a.findViewById(R.id.bottom2), 25000);
        assertEquals("你想知道新同学的名字。", text(a, R.id.tv_evaluation_3_title_1));
        assertEquals("What's your name?", text(a, R.id.tv_evaluation_3_title_1_content));
        assertEquals("本题得分：4", text(a, R.id.tv_evaluation_footer_score));
        // The count is checked on the server's record, not only in the title.
        assertEquals(48, user.data.get("eval_uses"));
    }

    @Test
    public void readAloudScoresThenPlaysTheModelAndTheOwnReading() throws Exception {
        Activity a = exam("短文朗读", 1, titles);
        until(a.findViewById(R.id.bottom2), 20000);
        // This type's score label uses ": " where the other types use "：", and the comparison is
        // exact.
        assertEquals("本题得分: 4", text(a, R.id.tv_evaluation_4_content_result_score));
        a.findViewById(R.id.li_evaluation_video_shifan).performClick();
        // The model answer plays the question's own audio file from the server's media path.
        assertTrue(next().getStringExtra("context_audio").endsWith("/media/eval/audio/q1006.wav"));
        a.findViewById(R.id.li_evaluation_video_mine).performClick();
        Intent mine = next();
        assertEquals("我的读音", mine.getStringExtra("title"));
        // A canonical WAV header is 44 bytes, so a longer file holds recorded samples.
        assertTrue(new File(mine.getStringExtra("context_audio")).length() > 44);
        // Later players report 3 s, so the player screen shows 00:03 once it has loaded.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity v = follow(mine);
        run(300);
        assertEquals("00:03", text(v, R.id.tv_evaluation_time_4_video));
        assertTrue(text(v, R.id.tv_evaluation_4_content).startsWith("Good morning."));
    }

    @Test
    public void topicTalkScoresTheClosestModelAnswer() throws Exception {
        System.setProperty("app.speech.said", "I am Tom. I am eight years old. My favourite colour is blue.");
        Activity a = exam("话题简述", 1, titles);
        until(a.findViewById(R.id.bottom2), 20000);
        assertEquals("本题得分: 5", text(a, R.id.tv_evaluation_4_content_result_score));
    }

    @Test
    public void pictureDescriptionAddsItsFiveAnswers() throws Exception {
        Activity a = exam("图片描述", 1, titles);
        // Five spoken answers, each with its own phases, need the longest wait.
        until(a.findViewById(R.id.bottom2), 40000);
        assertEquals("本题得分：5", text(a, R.id.tv_evaluation_footer_score));
        assertEquals("It is under the chair.", text(a, R.id.tv_evaluation_3_title_4_content));
        // Five answers take five uses: 50 becomes 45.
        assertEquals(45, user.data.get("eval_uses"));
    }

    @Test
    public void navigatorJumpsToTheChosenQuestion() throws Exception {
        Activity a = exam("听后选择-单题", 5, titles);
        run(500);
        a.findViewById(R.id.li_ealuation_top_dao).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // While the navigator popup shows, the window is dimmed to half alpha; it returns to 1
        // once a question is chosen.
        assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0);
        tap(pop.getContentView(), "2");
        run(1000);
        assertFalse(pop.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
        // The counter moves to the second of the unit's two questions.
        assertEquals("2/2", text(a, R.id.tv_ealuation_top_dao));
        // Lays out the new question so that find() can reach its text.
        UiTestSupport.lay(a.getWindow().getDecorView());
        assertNotNull(find(a.getWindow().getDecorView(), "What colour is the ruler?"));
    }

    @Test
    public void navigatorDoesNothingBeforeTheUnitHasQuestions() throws Exception {
        tap(types(), "听后选择-单题");
        // Unit 399 replaces the unit extra the types screen set, so the screen loads no questions.
        Activity a = follow(next().putExtra("unit", "399"));
        run(1000);
        a.findViewById(R.id.li_ealuation_top_dao).performClick();
        assertEquals("暂无题目", ShadowToast.getTextOfLatestToast());
        // No popup was ever created, not just a hidden one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void readAloudStatusTapAfterLeavingWhileRecordingReloadsTheQuestion() throws Exception {
        Activity a = exam("短文朗读", 10, titles);
        // Waits until recording has started before taking the screen away.
        until((TextView) a.findViewById(R.id.tv_evaluation_bottom_title), "录音中 .", 20000);
        // Pauses, stops and resumes the screen as leaving and returning would.
        SpokenTests.controller(a).pause().stop().restart().start().resume();
        // Tapping the status view afterwards restarts the question from its instructions.
        a.findViewById(R.id.iv_evaluation_status_4).performClick();
        until((TextView) a.findViewById(R.id.tv_evaluation_bottom_title), "题目说明", 5000);
        assertEquals("题目说明", text(a, R.id.tv_evaluation_bottom_title));
    }

    @Test
    public void situationalResponseWithAnEmptyQuestionListSaysThereAreNone() throws Exception {
        StubServer s = ServerTestSupport.ensureStarted();
        // Replaces the question-list route with an empty data array for this test only.
        s.route("JKCOMMON_TITOPLIST", r -> StubServer.obj("code", 0, "msg", "成功", "data", new ArrayList<>()));
        try {
            exam("情景应答", 1, titles);
            run(1000);
            assertEquals("暂无题目", ShadowToast.getTextOfLatestToast());
        } finally {
            // Re-registers the normal routes even if an assertion fails, so later tests get
            // questions again.
            new EvalApi().register(s);
        }
    }

    @Test
    public void anOptionTappedInPlaceOfAnotherIsTheOnlyOneMarked() {
        // A bare host Activity, so the adapter is tested without any exam screen.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Evaluation_1_MainBean.DataBean.OptionBean> options = new Gson().fromJson("[{\"name\":\"cat\"},{\"name\":\"dog\"}]",
                new TypeToken<List<Evaluation_1_MainBean.DataBean.OptionBean>>() {}.getType());
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // The third argument is the option count, here 2.
        list.setAdapter(new Evaluation_12_infoAdapter(a, options, options.size()));
        a.setContentView(list);
        tap(list, "cat");
        // The second tap is on another option of the same list.
        tap(list, "dog");
        UiTestSupport.lay(list);
        // The mark image sits in the same row as the option's text, so it is looked up from the
        // text's parent.
        ImageView mark = ((View) find(list, "cat").getParent()).findViewById(R.id.main_title_iv);
        // Drawables loaded from the same resource share a ConstantState, which makes this a
        // resource comparison; it pins cat's mark to iv_evaluation_xuanze after dog was tapped.
        assertEquals(a.getResources().getDrawable(R.drawable.iv_evaluation_xuanze).getConstantState(), mark.getDrawable().getConstantState());
    }
}
