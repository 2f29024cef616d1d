package com.jalririo.yingyudiandu.englishreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.englishreading.activity.Reading2ContentActivity;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingBookActivity;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingGradeActivity;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReadingFlowTest {

    @BeforeClass
    public static void server() {
        ServerTestSupport.ensureStarted();
    }

    private static void await(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> c, Intent in) {
        return Robolectric.buildActivity(c, in).setup().get();
    }

    @Test
    public void gradeBookUnitToPage() throws Exception {
        ReadingGradeActivity g = open(ReadingGradeActivity.class, new Intent());
        await(600);
        View grade = find(g.findViewById(R.id.lrv_ceci), "三年级上册");
        assertNotNull(grade);
        grade.performClick();
        Intent toBook = shadowOf(g).getNextStartedActivity();
        assertEquals(3, toBook.getIntExtra("gid", 0));
        assertEquals(1, toBook.getIntExtra("cid", 0));

        ReadingBookActivity b = open(ReadingBookActivity.class, toBook);
        await(600);
        RecyclerView books = b.findViewById(R.id.lrv_ceci);
        View book = find(books, "外研版");
        while (book != null && book.getParent() != books) book = (View) book.getParent();
        assertNotNull(book);
        book.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("需要把这本书加到首页吗？", ((TextView) d.findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString());
        d.findViewById(R.id.buyactivity_cancel).performClick();
        Intent toUnits = shadowOf(b).getNextStartedActivity();
        assertEquals("102", toUnits.getStringExtra("bid"));
    }

    @Test
    public void unitsThenPointReading() throws Exception {
        Intent in = new Intent();
        in.putExtra("bid", "101");
        in.putExtra("grade_name", "三年级上册");
        in.putExtra("book_name", "人教版PEP");
        ReadingSelectUnitActivity u = open(ReadingSelectUnitActivity.class, in);
        await(600);
        assertEquals("三年级上册-人教版PEP", ((TextView) u.findViewById(R.id.tv_home_title)).getText().toString());
        View lesson = find(u.findViewById(R.id.lrv_books), "Part A Let's talk");
        assertNotNull(lesson);
        while (!(lesson.getParent() instanceof RecyclerView)) lesson = (View) lesson.getParent();
        Thread.sleep(1100);
        lesson.performClick();
        await(100);
        Intent toPage = shadowOf(u).getNextStartedActivity();
        assertEquals(Reading2ContentActivity.class.getName(), toPage.getComponent().getClassName());
        assertEquals("1001", toPage.getStringExtra("firstPageId"));

        toPage.putExtra("firstPageId", "1002");
        Reading2ContentActivity r = open(Reading2ContentActivity.class, toPage);
        await(1500);
        assertEquals("Unit 1 Hello!-Part A Let's talk", ((TextView) r.findViewById(R.id.tv_home_title)).getText().toString());
        assertEquals(1, Reading2ContentActivity.positionNow);
        RecyclerView pages = r.findViewById(R.id.mRecyclerView);
        View page = pages.getLayoutManager().findViewByPosition(1);
        assertNotNull(page);
        for (String id : new String[]{"90001", "90002", "90003"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NetConfig.BASE_URL
                    + "media/reading/audio/" + id + ".wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        RelativeLayout boxes = page.findViewById(R.id.rl_util);
        assertEquals(3, boxes.getChildCount());
        ((ViewGroup) boxes.getChildAt(1)).findViewById(R.id.mtv_kuang).performClick();
        await(300);
        RelativeLayout fanyi = page.findViewById(R.id.rl_util_fanyi);
        assertNotNull(find(fanyi, "你好！我是莉莉。"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, fanyi.getChildCount());

        r.findViewById(R.id.tv_mulu).performClick();
        await(100);
        View mulu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View next = find(mulu, "Part B Let's learn");
        while (!(next.getParent() instanceof RecyclerView)) next = (View) next.getParent();
        next.performClick();
        await(1500);
        assertEquals(2, Reading2ContentActivity.positionNow);
        assertEquals("Unit 1 Hello!-Part B Let's learn", ((TextView) r.findViewById(R.id.tv_home_title)).getText().toString());
    }

    @Test
    public void continuousReadingTurnsThePage() throws Exception {
        for (String id : new String[]{"90001", "90002", "90003", "90004", "90005"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NetConfig.BASE_URL
                    + "media/reading/audio/" + id + ".wav"), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        Intent in = new Intent();
        in.putExtra("bid", "101");
        in.putExtra("book_name", "人教版PEP");
        in.putExtra("cid", 111);
        in.putExtra("firstPageId", "1002");
        in.putExtra("unit_name", "Unit 1");
        in.putExtra("ke_name", "Part A");
        Reading2ContentActivity r = open(Reading2ContentActivity.class, in);
        await(1500);
        assertEquals(1, Reading2ContentActivity.positionNow);
        // without the directory the title comes from the intent
        assertEquals("Unit 1-Part A", ((TextView) r.findViewById(R.id.tv_home_title)).getText().toString());
        r.findViewById(R.id.link).performClick();
        assertEquals("点读", ((Button) r.findViewById(R.id.link)).getText().toString());
        for (int i = 0; i < 40 && Reading2ContentActivity.positionNow == 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            await(40);
        }
        assertEquals(2, Reading2ContentActivity.positionNow);
    }
}
