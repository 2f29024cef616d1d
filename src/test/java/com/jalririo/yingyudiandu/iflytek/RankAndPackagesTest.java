/*
 * Drives the ranking, package-buying, points-exchange, bought-packages and explanation screens
 * under Robolectric against the shared stub server, reaching each screen the way a user would and
 * checking the intents each screen starts and the server's user records. Each test logs in its own
 * phone number, so user records do not collide even though the server is reset only once for the
 * class. The read-along helpers open the read-along screen, simulate a recording and move the
 * click-throttle clock on, and tap clicks and then drains the main looper so that posted work
 * settles before the next step. Every audio source the app sets is recorded, so playback can be
 * checked against an expected URL.
 */
package com.jalririo.yingyudiandu.iflytek;

import static com.jalririo.yingyudiandu.iflytek.ReadAlongTest.clock;
import static com.jalririo.yingyudiandu.iflytek.ReadAlongTest.fromPage;
import static com.jalririo.yingyudiandu.iflytek.ReadAlongTest.hold;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.ui.CepingRankActivity;
import com.jalririo.yingyudiandu.iflytek.ui.CepingduihuanActivity;
import com.jalririo.yingyudiandu.iflytek.ui.CepingvipListActivity;
import com.jalririo.yingyudiandu.iflytek.ui.MePingceActivity;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.module.x5webview.X5WebView;
import com.jalririo.yingyudiandu.pay.PayInfoActivity;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** 排行榜, 购买评测套餐 / 积分兑换, 购买的评测包 and 功能说明, reached as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class RankAndPackagesTest {

    /**
     * Used for the package manager, the latest popup window, permissions and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server the app talks to; tests create users, award points, create orders and mark them
     * paid through it.
     */
    private final StubServer s = ServerTestSupport.ensureStarted();
    /**
     * Audio sources in the order the app set them, filled by the provider installed in audio().
     */
    private final List<DataSource> played = new ArrayList<>();

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so users created by earlier tests stay on the
        // server; distinct phone numbers keep them apart.
        ServerTestSupport.reset();
    }

    @Before
    public void audio() {
        // ShadowMediaPlayer calls this for each data source the app sets; the source is recorded,
        // and the result reports a 300 ms duration with no preparation delay, so any playback ends
        // after 300 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    private static Intent next(Activity a) {
        // Pops the next started intent, so a second call for the same start returns null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The rows of a list holding a view with this id, in order. */
    private static List<View> rows(View list, int id) {
        // Only direct children are checked, and only those laid out at the moment; children
        // without the id, such as headers, are left out.
        List<View> l = new ArrayList<>();
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i).findViewById(id) != null) l.add(g.getChildAt(i));
        }
        return l;
    }

    private static String text(View v, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A click, and what it posts (ButterKnife lets the next click through only then). */
    static void tap(View v) {
        v.performClick();
        // Runs what the click posted, so its effects can be asserted right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void weChat() {
        // Registers an installed package so the app's installed check passes; before this call the
        // buy tap only shows a toast.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    @Test
    public void rankingOfTheItem() throws Exception {
        // Twelve other users score 70 + i, i.e. 70 to 81 on sentence 90001, so the top row is the
        // user with 81, and a score of 67 comes thirteenth.
        for (int i = 0; i < 12; i++) {
            StubServer.User o = s.newUser("1370000020" + i, "x");
            o.name = "同学" + i;
            Map<String, Object> best = StubServer.obj("score", 70 + i, "oss_url", "", "time", (long) i);
            // singletonMap is immutable, so the entry is copied into a LinkedHashMap that can be
            // changed later.
            o.data.put("eval_scores", new LinkedHashMap<>(Collections.singletonMap("90001", best)));
        }
        StubServer.User me = loggedIn(app, "13700000101");
        me.name = "小明";
        IfiytekMainActivity a = fromPage();
        System.setProperty("app.speech.said", "Hello Tom");
        hold(a, 1200);
        System.clearProperty("app.speech.said");
        // Moves the clock on so the click throttle lets the next tap through.
        clock();
        tap(a.findViewById(R.id.li_rank));
        Intent toRank = next(a);
        // The rank screen receives the id and text of the part being read.
        assertEquals("90001", toRank.getStringExtra("spoken_id"));
        assertEquals("Hello! I'm Tom.", toRank.getStringExtra("spoken_text"));

        CepingRankActivity r = open(CepingRankActivity.class, toRank);
        await(600);
        assertEquals("昵称：小明", text(r.getWindow().getDecorView(), R.id.tv_ceping_rank_name));
        // 67 from the evaluation above, rank 13 because all twelve other scores (70 to 81) are
        // higher.
        assertEquals("得分：67", text(r.getWindow().getDecorView(), R.id.tv_ceping_rank_score));
        assertEquals("13", text(r.getWindow().getDecorView(), R.id.tv_ceping_rank));
        ViewGroup list = r.findViewById(R.id.list);
        // A row is recognised by its play icon.
        List<View> rows = rows(list, R.id.iv_ceping_off);
        assertEquals("昵称：同学11", text(rows.get(0), R.id.tv_ceping_rank_name));
        assertEquals("得分：81", text(rows.get(0), R.id.tv_ceping_rank_score));
        // The await lets what the first scroll requested arrive; the second scroll brings the rows
        // added after it into view.
        list.scrollBy(0, 100000);
        await(600);
        list.scrollBy(0, 100000);
        rows = rows(list, R.id.iv_ceping_off);
        // Twelve others plus this user make thirteen rows, and this user is last.
        assertEquals("昵称：小明", text(rows.get(rows.size() - 1), R.id.tv_ceping_rank_name));
        assertEquals("13", text(rows.get(rows.size() - 1), R.id.tv_ceping_rank));

        // my ranked recording: the wav uploaded to the OSS stand-in
        @SuppressWarnings("unchecked")
        String oss = (String) ((Map<String, Map<String, Object>>) me.data.get("eval_scores")).get("90001").get("oss_url");
        // The playback URL is the base URL plus "xuetangdata" plus the path stored with this
        // user's score.
        String url = NetConfig.BASE_URL + "xuetangdata" + oss;
        tap(rows.get(rows.size() - 1).findViewById(R.id.iv_ceping_off));
        // Tapping the play icon on this user's row sets exactly that URL as the data source.
        assertEquals(DataSource.toDataSource(url), played.get(played.size() - 1));
        assertTrue(MediaManager.isplaying());
        // Fetches the same URL over HTTP; a body starting with RIFF is a WAV file, so a real
        // recording was stored.
        try (Response w = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(w.body().string().startsWith("RIFF"));
        }

        // Sharing through this option needs the package to be installed.
        weChat();
        tap(r.findViewById(R.id.iv_ceping_home_share));
        View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
        // The label's parent is the clickable item in the share sheet.
        tap(((View) find(sheet, "微信").getParent()));
        shadowOf(Looper.getMainLooper()).idle();
        // The shared text names the app, the sentence, the score 67 and the rank 13.
        assertTrue(next(r).getStringExtra(Intent.EXTRA_TEXT).contains("我在“" + app.getString(R.string.app_name)
                + "”里读“Hello! I'm Tom.”得了67分，排名第13，你也来试试吧！"));
    }

    @Test
    public void buyOrExchangeWhenNoUsesLeft() throws Exception {
        StubServer.User u = loggedIn(app, "13700000102");
        // With no uses left, the entry leads to the buy list rather than elsewhere.
        u.data.put("eval_uses", 0);
        // 30 points, enough for one exchange of 10 uses at 2 points each, not for two.
        s.points(u, 30, "test");
        IfiytekMainActivity a = fromPage();
        tap(a.findViewById(R.id.li_integral));
        Intent toList = next(a);
        assertTrue(toList.getBooleanExtra("is_buy", false));
        CepingvipListActivity l = open(CepingvipListActivity.class, toList);
        await(600);
        List<View> goods = rows(l.findViewById(R.id.list), R.id.iv_ceping_price);
        // Three goods: the first is bought with money, the third is exchanged for points.
        assertEquals(3, goods.size());

        tap(goods.get(0));
        // Without the package installed, buying stops at a toast.
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        weChat();
        tap(goods.get(0));
        // Confirms the purchase dialog, which starts the payment screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure));
        Intent pay = next(l);
        assertEquals(PayInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("bst", pay.getStringExtra("type"));
        // Type "bst" with goods id "1" selects the first package.
        assertEquals("1", pay.getStringExtra("spoken_goods_id"));
        // the order stays unpaid; paid (test only), it gives the package's 50 uses
        PayInfoActivity p = open(PayInfoActivity.class, pay);
        await(600);
        // The payment page's URL carries the order number; the web view is the first child of the
        // container.
        String order = ((X5WebView) ((ViewGroup) p.findViewById(R.id.webView1)).getChildAt(0)).getUrl();
        assertEquals(0, u.data.get("eval_uses"));
        // 9 is the length of "trade_no=", so the substring is the order number; marking that order
        // paid grants the uses.
        assertTrue(s.markPaid(order.substring(order.indexOf("trade_no=") + 9)));
        // 0 before payment, 50 after it.
        assertEquals(50, u.data.get("eval_uses"));

        tap(goods.get(2));
        Intent toExchange = next(l);
        // 2 points per use, so 10 uses need 20 points, as the needed-points text below shows.
        assertEquals(2, toExchange.getIntExtra("money", 0));
        CepingduihuanActivity x = open(CepingduihuanActivity.class, toExchange);
        await(300);
        assertEquals("30", text(x.getWindow().getDecorView(), R.id.tv_ceping_integral));
        EditText num = x.findViewById(R.id.et_ceping_num);
        num.setText("9");
        tap(x.findViewById(R.id.bt_ceping_duihuan));
        // 9 is under the minimum of 10, so nothing is exchanged.
        assertEquals("最少兑换10次", ShadowToast.getTextOfLatestToast());
        num.setText("10");
        // The needed points follow the typed count at once: 10 × 2 = 20.
        assertEquals("需要积分：20", text(x.getWindow().getDecorView(), R.id.tv_ceping_cishu));
        clock();
        tap(x.findViewById(R.id.bt_ceping_duihuan));
        await(300);
        assertEquals("兑换成功，获得10次评测", ShadowToast.getTextOfLatestToast());
        // A successful exchange finishes both the exchange screen and the list behind it.
        assertTrue(x.isFinishing() && l.isFinishing());
        // 30 − 20 = 10 points left, and 50 + 10 = 60 uses.
        assertEquals(10, u.integral);
        assertEquals(60, u.data.get("eval_uses"));

        // 10 points do not buy 10 uses: the tasks screen earns more
        x = open(CepingduihuanActivity.class, toExchange);
        await(300);
        ((EditText) x.findViewById(R.id.et_ceping_num)).setText("10");
        clock();
        tap(x.findViewById(R.id.bt_ceping_duihuan));
        await(300);
        assertEquals("积分不足，请先充值或做任务\n赚积分", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_ceping_prompt));
        // Confirming the prompt leads to the tasks screen, and the points stay untouched.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure));
        assertEquals(TaskActivity.class.getName(), next(x).getComponent().getClassName());
        assertEquals(10, u.integral);
    }

    @Test
    public void boughtPackagesFromHomeTools() throws Exception {
        StubServer.User u = loggedIn(app, "13700000103");
        // An order for goods "2", paid on the server directly, without going through the payment
        // screen.
        Map<String, String> goods = new LinkedHashMap<>();
        goods.put("spoken_goods_id", "2");
        assertTrue(s.markPaid(s.order(u, "bst", goods).no));
        // The home screen needs storage permission before it will show its tools.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = open(MainActivity.class, new Intent());
        await(1500);
        clock();
        // The label's parent is the clickable tool item.
        tap(((View) find(m.getWindow().getDecorView(), "我的评测包").getParent()));
        Intent toMine = next(m);
        assertEquals(MePingceActivity.class.getName(), toMine.getComponent().getClassName());
        MePingceActivity p = open(MePingceActivity.class, toMine);
        await(600);
        // The paid package shows as 30 with a unit of days.
        assertEquals("30", text(p.getWindow().getDecorView(), R.id.tv_me_count));
        assertEquals("天", text(p.getWindow().getDecorView(), R.id.tv_me_count_type));
        assertNotNull(find(p.findViewById(R.id.list), "口语评测包30天"));

        IfiytekMainActivity a = fromPage();
        // The read-along header, built from a fixed prefix, ends with the same 30 days.
        assertEquals("\u4f1a\u5458\u5269\u4f59\u5929\u6570\uff1a" + 30, ((TextView) a.findViewById(R.id.tv_integral)).getText().toString());
    }

    @Test
    public void explanationPage() throws Exception {
        loggedIn(app, "13700000104");
        IfiytekMainActivity a = fromPage();
        clock();
        // Opens the web screen with a fixed title.
        tap(a.findViewById(R.id.li_explain));
        Intent web = next(a);
        assertEquals(X5WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("\u529f\u80fd\u8bf4\u660e", web.getStringExtra("title"));
        X5WebActivity w = open(X5WebActivity.class, web);
        // The web view wrapper's first child; getView gives the platform WebView, so its shadow
        // can report the loaded URL.
        WebView page = (WebView) ((X5WebView) ((ViewGroup) w.findViewById(R.id.webView1)).getChildAt(0)).getView();
        // The page is the article with id 3, with the user's uid appended to the query.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://h5.app.example/article_link/index.html?id=3&uid="));
    }
}
