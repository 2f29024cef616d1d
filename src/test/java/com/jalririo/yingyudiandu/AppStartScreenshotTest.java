/*
 * A Robolectric test that walks the real start-up path on a 360x640dp xhdpi screen, with native
 * graphics so views actually draw. It starts the test server and checks the application class is
 * MyApplication. It grants phone-state and storage permissions up front and launches the package's
 * launch intent. It then accepts the first dialog, lets the splash's delayed work run and launches
 * the activity it started. Finally it closes the notice dialog and the guide popup and draws the
 * decor view into a PNG.
 */
package com.jalririo.yingyudiandu;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host does: the launcher activity of the merged manifest in the application it names,
 * with the backend stand-in running; goes through the consent and the splash to the main screen and leaves
 * its picture in target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartScreenshotTest {

    @Test
    public void launcherToMainScreen() throws Exception {
        ServerTestSupport.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = start(launch);
        // Clicks the confirm button of the latest dialog; getLatestDialog is null if no dialog was
        // shown, and the test then fails here.
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        // After await(1500), idleFor moves the paused main looper's clock forward five seconds so
        // runnables posted with a delay get to run.
        await(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // getNextStartedActivity only returns the recorded intent; nothing is created from it
        // until start() builds the activity by hand.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = start(next);
        await(2000);
        // the user closes the notice and the "add your textbook" guide
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_yindao_cancel).performClick();
        await(1000);
        View screen = main.getWindow().getDecorView();
        assertNotNull(find(screen, "学习工具"));
        File png = new File("target/screenshots/main.png");
        png.getParentFile().mkdirs();
        // Uses the decor view's laid-out size; the qualifiers make the screen 720x1280 px, which
        // is 360x640dp at xhdpi's factor of 2.
        Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(b));
        try (OutputStream out = new FileOutputStream(png)) {
            // compress returns false when the PNG could not be written, and that fails the test.
            assertTrue(b.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent in) throws ClassNotFoundException {
        // Resolves whichever activity class the intent's component names;
        // buildActivity(...).setup() then drives it from creation to resumed and visible.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(in.getComponent().getClassName());
        return Robolectric.buildActivity(c, in).setup().get();
    }
}
