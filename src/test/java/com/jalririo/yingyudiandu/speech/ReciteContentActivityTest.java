/*
 * Tests ReciteContentActivity in two layers. The static wrongPlaces compares the full text with
 * what was said and returns inclusive start and end character ranges of what was missed or said
 * wrongly. The screen tests feed the recognized words through the app.speech.said system property,
 * tap hints and the start button, and read the extras handed to ReciteResultsActivity. tearDown
 * clears the property so one test's speech cannot reach another.
 */
package com.jalririo.yingyudiandu.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReciteContentActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("app.speech.said");
    }

    @Test
    public void wrongPlacesMarksWhatWasNotSaid() {
        // Ranges are indices into the full text, line breaks included: 床0 前1 明2 月3, so the missing
        // 明月 gives [2,3].
        List<int[]> w = ReciteContentActivity.wrongPlaces("床前明月光，\n疑是地上霜。\n", "床前光，疑是地上霜");
        assertEquals(1, w.size());
        assertEquals(2, w.get(0)[0]);
        assertEquals(3, w.get(0)[1]);
        // Case and punctuation differences are not counted as misses.
        assertEquals(0, ReciteContentActivity.wrongPlaces("Hello, world.\n", "hello world").size());
        // a run of misses is cut at the line break
        assertEquals(2, ReciteContentActivity.wrongPlaces("ab\ncd\n", "").size());
        // words said in excess are no fault, a word said wrongly is
        assertEquals(0, ReciteContentActivity.wrongPlaces("床前明月光，\n", "嗯床前明明月光啊").size());
        // 望 at index 2 was said as 看, so the first range ends at 2.
        assertEquals(2, ReciteContentActivity.wrongPlaces("举头望明月，\n", "举头看明月").get(0)[1]);
    }

    private ReciteContentActivity open() {
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), ReciteContentActivity.class);
        in.putStringArrayListExtra("select", new ArrayList<>(Arrays.asList("床前明月光，", "疑是地上霜。")));
        in.putStringArrayListExtra("select_id", new ArrayList<>(Arrays.asList("1", "2")));
        in.putExtra("shi_name", "静夜思");
        in.putExtra("shi_id", "2012");
        in.putExtra("type", "1");
        return Robolectric.buildActivity(ReciteContentActivity.class, in).setup().get();
    }

    @Test
    public void recitingHintsAndResult() {
        // A speech token must be stored for recording to start; noTokenNoResult shows the screen
        // without one.
        SharepUtils.setAli_tokenAndModel(ApplicationProvider.getApplicationContext(), "tok", "m", "k");
        System.setProperty("app.speech.said", "床前光疑是地上霜");
        ReciteContentActivity a = open();
        TextView text = a.findViewById(R.id.tv_recite_content);
        // Each character of a line shows as a full-width underscore, with the punctuation and line
        // breaks kept: five blanks per line.
        assertEquals("＿＿＿＿＿，\n＿＿＿＿＿。\n", text.getText().toString());
        // One hint reveals the first still-hidden line.
        a.findViewById(R.id.btn_recite_tip).performClick();
        assertEquals("床前明月光，\n＿＿＿＿＿。\n", text.getText().toString());
        // The first tap starts, the looper runs 5 s, and the second tap ends the reciting. That
        // gives use_time 5.
        a.findViewById(R.id.btn_recite_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        a.findViewById(R.id.btn_recite_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReciteResultsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ReciteContent", next.getStringExtra("is_from"));
        // The position is the wrongPlaces range for the said text, cuo counts its one range, and
        // tip counts the one hint.
        assertEquals("[[2,3]]", next.getStringExtra("position"));
        assertEquals("1", next.getStringExtra("cuo"));
        assertEquals("1", next.getStringExtra("tip"));
        assertEquals("5", next.getStringExtra("use_time"));
        assertEquals("床前明月光，\n疑是地上霜。\n", next.getStringExtra("content"));
        assertEquals("2012", next.getStringExtra("shi_id"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void hintsStopAtTheLastLine() {
        SharepUtils.setAli_tokenAndModel(ApplicationProvider.getApplicationContext(), "tok", "m", "k");
        ReciteContentActivity a = open();
        // Three hint taps on a two-line text count as 2, since there is no third line to reveal.
        for (int i = 0; i < 3; i++) a.findViewById(R.id.btn_recite_tip).performClick();
        a.findViewById(R.id.btn_recite_start).performClick();
        a.findViewById(R.id.btn_recite_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("tip"));
        // No recognized text is set in this test, and the result still carries an empty position
        // list.
        assertEquals("[]", next.getStringExtra("position"));
    }

    @Test
    public void noTokenNoResult() {
        ReciteContentActivity a = open();
        a.findViewById(R.id.btn_recite_start).performClick();
        // Without a token the two taps start nothing, and the button returns to its start label.
        a.findViewById(R.id.btn_recite_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("开始背诵", ((TextView) a.findViewById(R.id.btn_recite_start)).getText().toString());
    }
}
