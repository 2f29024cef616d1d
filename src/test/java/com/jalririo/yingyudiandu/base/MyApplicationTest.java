/*
 * Checks the use-time bookkeeping that MyApplication keeps in SharepUtils: the start time seeded
 * in seconds when the application starts, and the foreground seconds added to the stored use time
 * when the activity goes to the background.
 */
package com.jalririo.yingyudiandu.base;

import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * ApplicationProvider returns the Robolectric application, so its onCreate has already run
     * before any test body.
     */
    private final MyApplication app = ApplicationProvider.getApplicationContext();

    private static long nowSec() {
        // Whole seconds, the unit of the stored start time.
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void firstStart_seedsTheUseTimeWindowWithNowInSeconds() {
        long seeded = Long.parseLong(SharepUtils.getUpStartTime(app));
        // The seeded value must fall within the last 600 s, a wide margin because the application
        // is created before the test body runs.
        assertTrue(seeded + " vs " + nowSec(), seeded <= nowSec() && seeded > nowSec() - 600);
    }

    @Test
    public void goingToTheBackground_addsTheForegroundSecondsToTheUseTime() {
        // 30 s already used plus a 100 s session gives 130; up to 2 s more allows for the clock
        // ticking during the test.
        SharepUtils.setAppUseTime(app, 30);
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        // the session started 100 s ago
        SharepUtils.setStartTime(app, String.valueOf(nowSec() - 100));
        // Pausing and stopping the only activity is what adds now minus the start time to the use
        // time.
        screen.pause().stop();
        int used = SharepUtils.getAppUseTime(app);
        assertTrue(String.valueOf(used), used >= 130 && used <= 132);
    }
}
