/*
 * Checks the home screen's 听说机考 tool: logged in, it opens a menu whose two rows start their
 * screens with the row text as the title. When the server answers the menu's list call with plain
 * text, the screen shows its error layout instead of the list. Each test logs a user in on the
 * shared stub server and opens the home screen first; the second test swaps one server route and
 * restores the regular routes when it ends.
 */
package com.jalririo.yingyudiandu.home.ui;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.ui.CepingMainActivity;
import com.jalririo.yingyudiandu.iflytek.ui.EvaluationExpandActivity;
import com.jalririo.yingyudiandu.server.EvalApi;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.testsupport.UiTestSupport;
import com.jalririo.yingyudiandu.utils.ACache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KouyuPingceActivityTest {

    @BeforeClass
    public static void server() {
        ServerTestSupport.ensureStarted();
    }

    /** Taps the row or cell showing text and returns what it started. */
    private static Intent tap(Activity a, String text) {
        // Taps through UiTestSupport, then returns the intent Robolectric recorded, or null if
        // nothing started.
        UiTestSupport.tap(a, text);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeToolOpensTheMenuWhoseRowsOpenItsTwoParts() throws Exception {
        loggedIn(RuntimeEnvironment.getApplication(), "13600000004");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, new Intent());
        await(1000);
        Intent in = tap(main, "听说机考");
        assertEquals(KouyuPingceActivity.class.getName(), in.getComponent().getClassName());
        KouyuPingceActivity menu = open(KouyuPingceActivity.class, in);
        await(500);
        assertEquals("听说机考", ((TextView) menu.findViewById(R.id.tv_home_title)).getText().toString());
        Intent sync = tap(menu, "同步训练");
        assertEquals(CepingMainActivity.class.getName(), sync.getComponent().getClassName());
        // Each row passes its own text on as the title extra.
        assertEquals("同步训练", sync.getStringExtra("title"));
        Intent exam = tap(menu, "机考评测");
        assertEquals(EvaluationExpandActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("机考评测", exam.getStringExtra("title"));
    }

    @Test
    public void listAnsweredWithPlainTextShowsTheErrorLayout() throws Exception {
        StubServer s = ServerTestSupport.ensureStarted();
        // The list call now gets plain text in place of JSON.
        s.route("MAIN_APPAPI_ESPEAKLIET", r -> "maintenance");
        try {
            loggedIn(RuntimeEnvironment.getApplication(), "13600000005");
            // Clears the cache so the menu cannot show a list stored by an earlier test instead of
            // calling the server.
            ACache.get(RuntimeEnvironment.getApplication()).clear();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = open(MainActivity.class, new Intent());
            await(1000);
            KouyuPingceActivity menu = open(KouyuPingceActivity.class, tap(main, "听说机考"));
            await(500);
            // The loading area stays up as the error layout while the list stays hidden.
            assertEquals(View.VISIBLE, menu.findViewById(R.id.ly_main_loding).getVisibility());
            assertEquals(View.GONE, menu.findViewById(R.id.list).getVisibility());
        } finally {
            // Puts the regular evaluation routes back on the shared server even when an assertion
            // fails, so later tests don't get the plain-text answer.
            new EvalApi().register(s);
        }
    }
}
