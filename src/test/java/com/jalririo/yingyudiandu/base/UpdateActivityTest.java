/*
 * Checks the upgrade prompt reached from the check-for-update row on the 我 tab, with its download
 * handled by the Bugly Beta task. prompt opens MainActivity, switches to that tab, drains every
 * activity started so far, taps the row and opens UpdateActivity from the intent that tap started.
 * The tests then read the version, notes and button texts, download until the button offers
 * install, and check that back keeps the prompt while cancel closes it and deletes the task.
 */
package com.jalririo.yingyudiandu.base;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    /** The upgrade prompt as "检查更新" on the 我 tab brings it up. */
    private static UpdateActivity prompt() throws InterruptedException {
        ServerTestSupport.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so no permission request interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = open(MainActivity.class, new Intent());
        m.findViewById(R.id.id_tab_bottom_me).performClick();
        await(500);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        m.findViewById(R.id.re_me_update).performClick();
        await(800);
        // Read from the application shadow, which records starts from any activity.
        Intent in = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), in.getComponent().getClassName());
        // Opened from that exact intent so the prompt gets the extras the app set.
        return open(UpdateActivity.class, in);
    }

    private static String text(UpdateActivity u, int id) {
        return ((TextView) u.findViewById(id)).getText().toString();
    }

    @Test
    public void checkForUpdates_showsTheNewVersion_andDownloadsIt() throws Exception {
        Beta.cancelDownload(); // no download left from an earlier test
        UpdateActivity u = prompt();
        assertEquals("立即更新", text(u, R.id.beta_confirm_button));
        assertEquals("版本更新：发现新版本 1.1.0", text(u, R.id.beta_title));
        assertEquals("1. 点读页面更流畅\n2. 修复已知问题", text(u, R.id.beta_upgrade_feature));
        // Confirming starts the download; after the wait it has reached 100% and the button offers
        // install.
        u.findViewById(R.id.beta_confirm_button).performClick();
        await(800);
        assertEquals("更新进度100%", text(u, R.id.seek_text2));
        assertEquals("安装", text(u, R.id.beta_confirm_button));
        assertEquals(DownloadTask.COMPLETE, Beta.getStrategyTask().getStatus());
        // The downloaded file is non-empty, so bytes really came through, not just a status
        // change.
        assertTrue(Beta.getStrategyTask().file.length() > 0);
    }

    @Test
    public void backStaysOnThePrompt_cancelClosesItAndDropsTheDownload() throws Exception {
        UpdateActivity u = prompt();
        // onKeyDown returns true for back, consuming it, and the activity keeps running.
        assertTrue(u.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(u.isFinishing());
        // Cancel both finishes the prompt and deletes the task, which resets its saved length to
        // zero.
        u.findViewById(R.id.beta_cancel_button).performClick();
        assertTrue(u.isFinishing());
        assertEquals(DownloadTask.DELETED, Beta.getStrategyTask().getStatus());
        assertEquals(0, Beta.getStrategyTask().getSavedLength());
    }
}
