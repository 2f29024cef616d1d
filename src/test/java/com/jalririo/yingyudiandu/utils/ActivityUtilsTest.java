package com.jalririo.yingyudiandu.utils;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingGradeActivity;
import com.jalririo.yingyudiandu.home.ui.KouyuPingceActivity;
import com.jalririo.yingyudiandu.iflytek.ui.MePingceActivity;
import com.jalririo.yingyudiandu.iflytek.ui.NormalExpandActivity;
import com.jalririo.yingyudiandu.me.activity.CreditActivity;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.speech.ReciteMainActivity;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    @Test
    public void homeTools_reachTheScreensNoFileStartsByName() throws Exception {
        ServerTestSupport.ensureStarted();
        // Storage permissions are granted on the Robolectric application before MainActivity is
        // built, so the screen starts as it would for a user who already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = open(MainActivity.class, new Intent());
        await(1500);
        Object[][] tools = {{"听说机考", KouyuPingceActivity.class}, {"背诵", ReciteMainActivity.class},
                {"我的评测包", MePingceActivity.class}, {"点读评测", NormalExpandActivity.class}, {"家长课堂", X5WebActivity.class}};
        for (Object[] t : tools) {
            // Advances the main looper's clock by one second and runs what falls due, before each
            // tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((View) find(m.findViewById(R.id.list), (String) t[0]).getParent()).performClick();
            // getNextStartedActivity returns the intent the click started; if the click started
            // nothing it is null and the next line throws.
            Intent in = shadowOf(m).getNextStartedActivity();
            assertEquals(((Class<?>) t[1]).getName(), in.getComponent().getClassName());
            assertEquals(t[0], in.getStringExtra("title"));
        }
    }

    @Test
    public void appLinksOpenTheirScreen_everyOtherLinkTheWebPage() {
        assertEquals(ReadingGradeActivity.class, ActivityUtils.openActivity("app://diandu"));
        assertEquals(MyVipActivity.class, ActivityUtils.openActivity("app://vip"));
        assertEquals(TaskActivity.class, ActivityUtils.openActivity("app://task"));
        assertEquals(CreditActivity.class, ActivityUtils.openActivity("app://credit"));
        // Query parameters after the path still select the screen.
        assertEquals(NormalExpandActivity.class, ActivityUtils.openActivity("app://normalexpand?id=1&type=1"));
        assertEquals(X5WebActivity.class, ActivityUtils.openActivity("app://nosuchscreen"));
        assertEquals(X5WebActivity.class, ActivityUtils.openActivity("https://h5.example/app://vip"));
        // Both an empty string and null give the web page rather than an error.
        assertEquals(X5WebActivity.class, ActivityUtils.openActivity(""));
        assertEquals(X5WebActivity.class, ActivityUtils.openActivity(null));
    }
}
