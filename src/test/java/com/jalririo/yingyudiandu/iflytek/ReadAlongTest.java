/*
 * Exercises the read-along screen opened from a reading page and from a sync-training lesson:
 * scoring what was said, playing the teacher's and the user's own audio, downloading correction
 * clips with a retry, and counting uses until the buy prompt. The static helpers are shared by the
 * other read-along and rank tests: fromPage or ima opens the screen, hold records, chat and row
 * read the chat list, and clock moves time past the click throttle. The app.speech.said property
 * sets what each evaluation reports as spoken, and when it is unset the full text counts as read.
 * Every audio source the app sets is recorded, and each playback lasts 300 ms of looper time.
 */
package com.jalririo.yingyudiandu.iflytek;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.iflytek.cloud.SpeechEvaluator;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.englishreading.activity.Reading2ContentActivity;
import com.jalririo.yingyudiandu.iflytek.ui.CepingSelectUnitActivity;
import com.jalririo.yingyudiandu.iflytek.ui.CepingvipListActivity;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 跟读 of a point-reading page: scoring, playback, correction clips, uses. */
@RunWith(RobolectricTestRunner.class)
public class ReadAlongTest {

    /**
     * The app context used to log users in and to read strings.
     */
    private final Context ctx = ApplicationProvider.getApplicationContext();
    /**
     * Audio sources in the order they were set, one per playback.
     */
    private final List<DataSource> played = new ArrayList<>();

    @BeforeClass
    public static void server() {
        ServerTestSupport.reset();
    }

    @Before
    public void audio() {
        // Each source is recorded with a 300 ms duration, so clock() lets a playback finish.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    @After
    public void said() {
        // Cleared after every test, so a test that fails before clearing it does not pass its
        // phrase on to the next one.
        System.clearProperty("app.speech.said");
    }

    /** The 跟读 screen as the point-reading page (3 parts: two sentences, one word) opens it. */
    static IfiytekMainActivity fromPage() throws Exception {
        // The read-along screen asks for phone-state permission, so it is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent in = new Intent();
        // Book 101 from page 1002, whose three parts are two sentences and a word.
        in.putExtra("bid", "101");
        in.putExtra("firstPageId", "1002");
        Reading2ContentActivity r = open(Reading2ContentActivity.class, in);
        // Lets the page load before the follow button is pressed.
        await(1500);
        // The button starts the read-along screen, and ima picks up that start.
        r.findViewById(R.id.follow).performClick();
        return ima(r);
    }

    /** The 跟读 screen the activity has just started. */
    static IfiytekMainActivity ima(Activity from) throws Exception {
        // screens left open by earlier tests would hear this one's button events (a new default bus drops them)
        // and hand over the one evaluator with their parameters
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        SpeechEvaluator.createEvaluator(from, null).destroy();
        // Consumes the intent the button started.
        IfiytekMainActivity a = open(IfiytekMainActivity.class, shadowOf(from).getNextStartedActivity());
        await(600);
        return a;
    }

    /** Press and hold the record button for ms, release, and let the result come. */
    static void hold(IfiytekMainActivity a, int ms) throws InterruptedException {
        View b = a.findViewById(R.id.re_ceping_diandu);
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t, and the up event is stamped t + ms, so the app measures a
        // press of ms.
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        await(ms);
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 1, 1, 0));
        // Time for the evaluation result, its rows and any upload to arrive.
        await(1500);
    }

    static RecyclerView chat(IfiytekMainActivity a) {
        // The chat container's first child is its RecyclerView.
        return (RecyclerView) ((ViewGroup) a.findViewById(R.id.chat_list)).getChildAt(0);
    }

    static View row(IfiytekMainActivity a, int position) {
        // Throws if that position is not laid out.
        return chat(a).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(IfiytekMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A second on, so that SystemUtil lets the next click through (its last click may be an earlier test's). */
    static void clock() {
        SystemUtil.isClickAllowed();
        // idleFor also runs what comes due within that second, such as the end of a 300 ms
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pageFollowReadingScoresWhatWasSaid() throws Exception {
        loggedIn(ctx, "13700000301");
        IfiytekMainActivity a = fromPage();
        // Three parts, starting at the first sentence.
        assertEquals("1/3", text(a, R.id.tv_page));
        assertEquals("Hello! I'm Tom.", text(a, R.id.tv_ceping_en));
        // The header shows the default 5 uses after its fixed prefix.
        assertEquals("\u5269\u4f59\u6b21\u6570\uff1a" + 5, text(a, R.id.tv_integral));

        System.setProperty("app.speech.said", "Hello Tom");
        hold(a, 1200);
        // teacher, own recording, score with the missed word
        assertEquals(2, chat(a).getAdapter().getItemViewType(1));
        assertNotNull(find(row(a, 2), "总分： 67 单词评分： Hello 100 分 I'm 0 分 Tom 100 分 系统检测到（漏读）"));
        // One evaluation used one use: 5 becomes 4.
        assertEquals("\u5269\u4f59\u6b21\u6570\uff1a" + 4, text(a, R.id.tv_integral));

        // Going back from the first part wraps around to the third, the word.
        a.findViewById(R.id.iv_ceping_for).performClick();
        await(300);
        assertEquals("3/3", text(a, R.id.tv_page));
        System.clearProperty("app.speech.said");
        // With no property set, the word counts as fully read.
        hold(a, 1200);
        assertNotNull(find(row(a, 2), "单词： Goodbye! 总分： 100 单词评分： Goodbye 100"));
    }

    @Test
    public void lessonOfSyncTrainingScoresAWord() throws Exception {
        loggedIn(ctx, "13700000305");
        // The lesson screens need storage and phone-state permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent in = new Intent();
        in.putExtra("bid", "101");
        CepingSelectUnitActivity u = open(CepingSelectUnitActivity.class, in);
        await(600);
        View lesson = find(u.getWindow().getDecorView(), "Part B Let's learn");
        while (!(lesson.getParent() instanceof RecyclerView)) lesson = (View) lesson.getParent();
        lesson.performClick();
        await(600);
        IfiytekMainActivity a = ima(u);
        // This lesson has five parts, starting with the word pen.
        assertEquals("1/5", text(a, R.id.tv_page));
        assertEquals("pen", text(a, R.id.tv_ceping_en));
        System.setProperty("app.speech.said", "pan");
        hold(a, 1200);
        // Saying pan for pen is reported as a replacement and scores 53.
        assertNotNull(find(row(a, 2), "系统检测到（替换）\n单词： pen 总分： 53 单词评分： pen 53"));
    }

    @Test
    public void teacherAndOwnRecordingPlay() throws Exception {
        loggedIn(ctx, "13700000302");
        IfiytekMainActivity a = fromPage();
        System.setProperty("app.speech.said", "Hello I'm Tom");
        hold(a, 1200);
        row(a, 0).findViewById(R.id.chat_item_layout_content).performClick();
        // The first playback is the teacher's audio, fetched from the server by sentence id 90001.
        assertEquals(DataSource.toDataSource(NetConfig.BASE_URL + "media/reading/audio/90001.wav"), played.get(0));
        assertTrue(((ImageView) row(a, 0).findViewById(R.id.chat_item_voice)).getDrawable() instanceof AnimationDrawable);
        clock();
        // After a second, the 300 ms playback has ended and the animation has stopped.
        assertFalse(((ImageView) row(a, 0).findViewById(R.id.chat_item_voice)).getDrawable() instanceof AnimationDrawable);

        row(a, 1).findViewById(R.id.chat_item_layout_content).performClick();
        // The user's own recording is kept under this path on external storage.
        File wav = new File(Environment.getExternalStorageDirectory(), "beisuxuetang/jiuyin/msc/ise1.wav");
        assertEquals(DataSource.toDataSource(wav.getAbsolutePath()), played.get(1));
        // A standard WAV header is 44 bytes, so a longer file holds audio data.
        assertTrue(wav.length() > 44);
        // a second tap stops it
        ImageView own = row(a, 1).findViewById(R.id.chat_item_voice);
        assertTrue(own.getDrawable() instanceof AnimationDrawable);
        row(a, 1).findViewById(R.id.chat_item_layout_content).performClick();
        assertFalse(own.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void correctionClipsWithRetry() throws Exception {
        loggedIn(ctx, "13700000303");
        IfiytekMainActivity a = fromPage();
        // the clips can't be saved at first: the download fails and the row offers a retry
        File clips = new File(Environment.getExternalStorageDirectory(), "beisuxuetang/jiuyin/90001");
        // A plain file at the clips folder's path blocks the folder from being created.
        assertTrue(clips.getParentFile().mkdirs() && clips.createNewFile());
        System.setProperty("app.speech.said", "Hello Tom");
        hold(a, 1200);
        // Row 3 is the correction row.
        View retry = find(row(a, 3), ctx.getString(R.string.iflytek_again));
        assertNotNull(retry);
        // With the blocking file removed, the retry can save the clips.
        assertTrue(clips.delete());
        clock();
        retry.performClick();
        // Time for the download to finish.
        await(1500);
        clock();
        // Two seconds play five 300 ms clips one after another, 1.5 s in all.
        clock();
        // greeting, the word, "not standard", the word slowly, the model sentence
        assertEquals(5, played.size());
        assertEquals(DataSource.toDataSource(new File(clips, "im.wav").getPath()), played.get(1));
        assertEquals(DataSource.toDataSource(new File(clips, "im_slow.wav").getPath()), played.get(3));
        assertEquals(DataSource.toDataSource(new File(clips, "90001.wav").getPath()), played.get(4));
        // Once its clips are saved, the correction row has view type 1 and no longer shows the
        // retry.
        assertEquals(1, chat(a).getAdapter().getItemViewType(3));
        assertNull(find(row(a, 3), ctx.getString(R.string.iflytek_again)));
    }

    @Test
    public void teacherVoiceOnAnotherPageAfterCorrection() throws Exception {
        loggedIn(ctx, "13700000306");
        IfiytekMainActivity a = fromPage();
        System.setProperty("app.speech.said", "Hello Tom");
        hold(a, 1200);
        clock();
        // Two seconds let all five correction clips play.
        clock();
        // the correction of row 3 played; the page before (the last one) has only the teacher's row
        assertEquals(5, played.size());
        a.findViewById(R.id.iv_ceping_for).performClick();
        await(300);
        assertEquals("3/3", text(a, R.id.tv_page));
        // The chat holds only the rows of the page now shown.
        assertEquals(1, chat(a).getAdapter().getItemCount());
        // a second tap stops the teacher's voice
        row(a, 0).findViewById(R.id.chat_item_layout_content).performClick();
        // The tap adds one more source: the teacher's audio for this page.
        assertEquals(6, played.size());
        row(a, 0).findViewById(R.id.chat_item_layout_content).performClick();
        // Runs what the stopping tap posted before the icon is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ImageView) row(a, 0).findViewById(R.id.chat_item_voice)).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void lastUseThenBuyPrompt() throws Exception {
        StubServer.User u = loggedIn(ctx, "13700000304");
        // One use left, so the first evaluation is the last one counted.
        u.data.put("eval_uses", 1);
        IfiytekMainActivity a = fromPage();
        hold(a, 1200);
        // No property is set, so every word scores 100.
        assertNotNull(find(row(a, 2), "总分： 100 单词评分： Hello 100 分 I'm 100 分 Tom 100 分"));
        // With no uses left, the header shows a fixed text instead of a count.
        assertEquals("\u8d2d\u4e70\u8bc4\u6d4b\u5305", text(a, R.id.tv_integral));
        // no uses left: no evaluation, the buy prompt instead
        hold(a, 1200);
        // The second press adds two rows but no evaluation.
        assertEquals(5, chat(a).getAdapter().getItemCount());
        assertEquals(0, u.data.get("eval_uses"));
        View buy = find(row(a, 4), ctx.getString(R.string.iflytek_buy));
        assertNotNull(buy);
        // Moves past the click throttle so the buy tap registers.
        clock();
        buy.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CepingvipListActivity.class.getName(), next.getComponent().getClassName());
        // The list opens in buy mode.
        assertTrue(next.getBooleanExtra("is_buy", false));
    }
}
