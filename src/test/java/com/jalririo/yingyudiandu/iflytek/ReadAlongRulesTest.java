/*
 * Checks the rules the read-along screen relies on: how XmlResultParser turns the evaluator's XML
 * into the Result text and flags, how the Utils helpers read scores and correction needs from that
 * text, and when an evaluation is refused or not counted. xml and word build minimal result
 * documents, one sentence and one syllable and phone per word. The screen tests reuse the
 * read-along helpers and run against the shared stub server, whose state is reset once for the
 * class; each test logs in its own user.
 */
package com.jalririo.yingyudiandu.iflytek;

import static com.jalririo.yingyudiandu.iflytek.ReadAlongTest.chat;
import static com.jalririo.yingyudiandu.iflytek.ReadAlongTest.fromPage;
import static com.jalririo.yingyudiandu.iflytek.ReadAlongTest.hold;
import static com.jalririo.yingyudiandu.iflytek.ReadAlongTest.row;
import static com.jalririo.yingyudiandu.iflytek.RankAndPackagesTest.tap;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.util.Utils;
import com.jalririo.yingyudiandu.iflytek.xml.Result;
import com.jalririo.yingyudiandu.iflytek.xml.XmlResultParser;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the 跟读 screen rests on: the evaluator's XML read into scores, and who may be evaluated. */
@RunWith(RobolectricTestRunner.class)
public class ReadAlongRulesTest {

    /**
     * Used to log users in and to read string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        ServerTestSupport.reset();
    }

    /**
     * The sentence's own content and score stay fixed; the scores asserted come from the paper
     * element's attributes and from the words.
     */
    private static String xml(String category, String paper, String attrs, String words) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml_result><" + category + " lan=\"en\"><rec_paper><" + paper
                + " " + attrs + "><sentence content=\"x\" total_score=\"1\">" + words + "</sentence></" + paper
                + "></rec_paper></" + category + "></xml_result>";
    }

    /**
     * dp_message sets the read state on both the word and its phone: per the assertions, 0 is
     * normal, 16 is reported as missed, 32 as added and 128 as garbled or replaced.
     */
    private static String word(String content, String score, int dp) {
        return "<word content=\"" + content + "\" total_score=\"" + score + "\" dp_message=\"" + dp + "\"><syll content=\""
                + content + "\" syll_score=\"" + score + "\"><phone content=\"a\" dp_message=\"" + dp + "\"/></syll></word>";
    }

    @Test
    public void xmlToScores() {
        XmlResultParser p = new XmlResultParser();
        // A single missed word scored 0; the text puts the detection message first and separates
        // it from the scores with "~".
        Result w = p.parse(xml("read_word", "read_word", "content=\"apple\" total_score=\"0.000000\" except_info=\"0\" is_rejected=\"false\"",
                word("apple", "0.000000", 16)), false);
        String text = w.toString();
        assertEquals("系统检测到（漏读）~单词： apple 总分： 0 单词评分： apple 0", text);
        assertEquals("0", Utils.getScoreAverage(text));
        // The part after "~" is checked with mode 1, and a word scored 0 needs correction.
        assertTrue(Utils.getIs_Need_jiuyin(text.substring(text.indexOf('~') + 1), 1));
        assertTrue(w.is_normal_jiuyin && w.is_fenci && !w.is_rejected);

        // an added word is flagged but not scored; a word under 60 asks for correction
        Result s = p.parse(xml("read_sentence", "read_chapter", "content=\"I like apples\" total_score=\"3.8\" except_info=\"0\" is_rejected=\"false\"",
                word("I", "5.0", 0) + word("like", "2.4", 0) + word("big", "0", 32) + word("apples", "4.0", 0)), false);
        assertEquals("总分： 76 单词评分： I 100 分 like 48 分 apples 80 分 系统检测到（增读）", s.toString());
        assertEquals(76, Utils.SentenceScore(s.toString()));
        // With mode 2, like at 48 needs correction; in the next line every word is at 80 or above,
        // so nothing does.
        assertTrue(Utils.getIs_Need_jiuyin(s.toString(), 2));
        assertFalse(Utils.getIs_Need_jiuyin("总分： 90 单词评分： I 100 分 like 80 分", 2));

        // A non-zero except_info with is_rejected true marks the whole result as rejected.
        Result r = p.parse(xml("read_sentence", "read_chapter", "content=\"I like apples\" total_score=\"0.4\" except_info=\"28673\" is_rejected=\"true\"",
                word("I", "0.4", 128)), false);
        assertTrue(r.is_rejected && !r.is_normal_jiuyin);
        assertTrue(r.toString().endsWith("系统检测到（乱读、替换）"));
    }

    @Test
    public void notLoggedInOrTooShortIsNotEvaluated() throws Exception {
        // Every recording reports a 300 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        IfiytekMainActivity a = fromPage();
        hold(a, 1200);
        // Not logged in: only the teacher's row, with no evaluation, and the prompt dialog leads
        // to login.
        assertEquals(1, chat(a).getAdapter().getItemCount());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure));
        assertEquals(LoginActivityNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        StubServer.User u = loggedIn(app, "13700000401");
        a = fromPage();
        // A 400 ms press is too short, so nothing is added.
        hold(a, 400);
        assertEquals(1, chat(a).getAdapter().getItemCount());
        // A new user's 5 uses are untouched.
        assertEquals(5, u.data.get("eval_uses"));
    }

    @Test
    public void correctionSwitchedOff() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        loggedIn(app, "13700000403");
        IfiytekMainActivity a = fromPage();
        // The switch shows its off state after one tap.
        tap(a.findViewById(R.id.close_ceping));
        assertEquals("纠音：关", ((TextView) a.findViewById(R.id.close_ceping)).getText().toString());
        System.setProperty("app.speech.said", "Hello Tom");
        hold(a, 1200);
        System.clearProperty("app.speech.said");
        // the weak word gets no clips, and recording may go on at once
        assertEquals(3, chat(a).getAdapter().getItemCount());
        // The record button is enabled right away rather than waiting for clips.
        assertTrue(a.findViewById(R.id.re_ceping_diandu).isEnabled());
    }

    @Test
    public void usesGoneMeanwhileRefusedAtZero() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        StubServer.User u = loggedIn(app, "13700000402");
        IfiytekMainActivity a = fromPage();
        // the uses run out elsewhere: this evaluation is not counted, and the next press asks to buy
        u.data.put("eval_uses", 0);
        hold(a, 1200);
        // Teacher, own recording and score: the evaluation still runs, but the count stays at 0
        // rather than going below it.
        assertEquals(3, chat(a).getAdapter().getItemCount());
        assertEquals(0, u.data.get("eval_uses"));
        hold(a, 1200);
        // The second press adds two rows, and the last of them offers to buy.
        assertEquals(5, chat(a).getAdapter().getItemCount());
        assertNotNull(find(row(a, 4), app.getString(R.string.iflytek_buy)));
    }
}
