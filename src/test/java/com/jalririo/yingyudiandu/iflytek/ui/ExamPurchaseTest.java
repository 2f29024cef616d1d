/*
 * Robolectric tests of the gate that spends evaluation uses before a spoken question type can
 * start. user() stores the uses left on the stub server's user record. exam() opens a type's
 * screen from the types list with its timings cut short, and run() advances the main looper along
 * with real time. The first test runs out of uses, then follows both ways to the package list
 * through to the pay screen and checks that no use is added. The second test finds the threshold
 * for picture description: four uses block it and five let it start.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.exam;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.follow;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.next;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.run;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.text;
import static com.jalririo.yingyudiandu.iflytek.ui.SpokenTests.user;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.lay;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.pay.PayInfoActivity;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

/** Uses left gate the spoken question types; the packages are offered from the pay prompt and the title. */
@RunWith(RobolectricTestRunner.class)
public class ExamPurchaseTest {

    /**
     * Starts the stub server once for the class; ensureStarted returns the running server, so
     * every test class can call it.
     */
    @BeforeClass
    public static void server() {
        ServerTestSupport.ensureStarted();
    }

    /**
     * Ends every screen opened through exam() or follow(), so timers, players and recorders do not
     * run on into the next test.
     */
    @After
    public void close() {
        SpokenTests.close();
    }

    @Before
    public void audio() {
        // Every MediaPlayer reports a 300 ms length, so audio phases end well inside the run()
        // windows the tests wait for.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * getBooleanExtra defaults to false, so an intent without is_buy fails here just like one with
     * is_buy set to false.
     */
    private static void toPackages(Intent in) {
        assertEquals(CepingChengvipListActivity.class.getName(), in.getComponent().getClassName());
        assertTrue(in.getBooleanExtra("is_buy", false));
    }

    @Test
    public void usedUpUsesOfferThePackagesFromPromptAndTitleAndBuyingStaysUnpaid() throws Exception {
        // Zero uses left, so the exam must stop at the gate.
        StubServer.User u = user("13600000005", 0);
        Activity a = exam("听后回答", 1, new ArrayList<>());
        // 800 ms, spent in 50 ms steps, lets the screen load its data and show the prompt.
        run(800);
        assertEquals("购买评测包", text(a, R.id.tv_ealuation_top_center_title));
        // The dialog shown last is the out-of-uses prompt, since nothing else has opened one.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(find(prompt.getWindow().getDecorView(), "请购买评测包"));
        tap(prompt.getWindow().getDecorView(), "购买");
        // next() takes the intent the prompt's button started; the title is then tapped to check
        // that the second entry point leads to the same screen.
        toPackages(next());
        a.findViewById(R.id.tv_ealuation_top_center_title).performClick();
        Intent in = next();
        toPackages(in);

        // Registers a package under this name with the shadow package manager before the package
        // list opens.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        Activity packages = follow(in);
        run(500);
        RecyclerView list = packages.findViewById(R.id.list);
        // Forces a layout pass; without it the RecyclerView has no child rows to walk.
        lay(packages.getWindow().getDecorView());
        // Only rows that hold a price view are package rows; the loop clicks the first such row
        // and then stops, so exactly one package is chosen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.iv_ceping_price) != null) {
                row.performClick();
                break;
            }
        }
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认购买");
        Intent pay = next();
        assertEquals(PayInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("bst", pay.getStringExtra("type"));
        assertEquals("1", pay.getStringExtra("spoken_goods_id"));
        // Starting the pay screen does not change the record: the count is still 0, because
        // nothing was paid.
        assertEquals(0, u.data.get("eval_uses"));
    }

    @Test
    public void pictureDescriptionStartsOnlyWithMoreThanFourUsesLeft() throws Exception {
        // Four uses, one short of the five this type needs to start.
        StubServer.User u = user("13600000006", 4);
        Activity a = exam("图片描述", 1, new ArrayList<>());
        run(800);
        assertEquals("购买评测包", text(a, R.id.tv_ealuation_top_center_title));
        // Status view 4 staying invisible shows that the question did not begin, and the prompt is
        // still showing.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_evaluation_status_4).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Writes straight to the server's record, so the next screen opened loads 5 uses.
        u.data.put("eval_uses", 5);
        Activity b = exam("图片描述", 1, new ArrayList<>());
        run(800);
        // With enough uses the title shows the count in place of the purchase text.
        assertEquals("5次", text(b, R.id.tv_ealuation_top_center_title));
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_evaluation_status_4).getVisibility());
    }
}
