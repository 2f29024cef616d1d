/*
 * Exercises X5WebActivity, the screen that shows a web page with a title bar, sharing, collecting
 * and a JavaScript bridge. open builds the activity with title and URL extras, then keeps the
 * platform WebView inside the X5WebView and the bridge object registered as webviewShare. Tests
 * play the page's part by calling the web view's client callbacks through ShadowWebView, and
 * bridge methods on their own thread through script. They then inspect started intents, loaded
 * URLs (including javascript: calls back into the page), popups and views. The server is started
 * once; users are logged in only where a test needs a session.
 */
package com.jalririo.yingyudiandu.module.x5webview;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.await;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.IfiytekMainActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.activity.CreditActivity;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.speech.ReciteSelectContentActivity;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class X5WebActivityTest {

    /**
     * These fields are replaced on each open call, so tests that open twice work on the latest
     * activity.
     */
    private ActivityController<X5WebActivity> c;
    private X5WebActivity a;
    private WebView web;
    private X5WebActivity.JSInterface js;

    @BeforeClass
    public static void server() {
        ServerTestSupport.ensureStarted();
    }

    private static String page() {
        // The page lives under the server base URL taken from the app.server system property.
        return System.getProperty("app.server") + "media/web/jiazhang.html";
    }

    /** Opens the page with the extras given as name, value pairs; keeps the system view the X5 view wraps. */
    private void open(String... extras) {
        Intent in = new Intent().putExtra("title", "家长课堂").putExtra("URL", page());
        // Extras come as name, value pairs; an odd count runs past the array's end.
        for (int i = 0; i < extras.length; i += 2) in.putExtra(extras[i], extras[i + 1]);
        c = Robolectric.buildActivity(X5WebActivity.class, in).setup();
        a = c.get();
        // The webView1 container's first child is the X5WebView; getView returns the platform
        // WebView whose shadow records loads and clients.
        web = (WebView) ((X5WebView) ((ViewGroup) a.findViewById(R.id.webView1)).getChildAt(0)).getView();
        // The object the page script calls, found by its registration name; null if none was
        // registered.
        js = (X5WebActivity.JSInterface) shadow().getJavascriptInterface("webviewShare");
    }

    private ShadowWebView shadow() {
        return shadowOf(web);
    }

    /** A page script's call: on the bridge thread, as the web view makes it. */
    private static void script(Runnable call) throws InterruptedException {
        // The page's calls arrive off the main thread. The call runs on its own thread and is
        // joined, then the main looper is idled so work the bridge posted to the UI runs before
        // the assertions.
        Thread t = new Thread(call);
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private static View sheet() {
        // The share sheet is the most recent popup window the application has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Shares to QQ (installed) from the open sheet and returns the text handed to it. */
    private String shareToQq() {
        // Installing a package under QQ's package name lets the share path find the app instead of
        // reporting it missing.
        shadowOf(a.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{
            packageName = "com.tencent.mobileqq";
        }});
        ((View) find(sheet(), "QQ").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = next();
        assertEquals("com.tencent.mobileqq", send.getPackage());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void pageLoadsWithProgressAndTitle_andRetryAfterAnErrorLoadsItAgain() {
        StubServer.User u = loggedIn(RuntimeEnvironment.getApplication(), "13800000101");
        open();
        // The session, uid and key, plus the version are added as query parameters. startsWith
        // leaves room for further parameters, and the URL is the failure message.
        assertTrue(shadow().getLastLoadedUrl(), shadow().getLastLoadedUrl().startsWith(page() + "?uid=" + u.uid + "&key=" + u.key + "&version=1"));
        assertEquals("http://www.app.example", shadow().getLastAdditionalHttpHeaders().get("Referer"));
        // Progress below 100 keeps the loading layout visible; at 100 it is hidden, and the page
        // title replaces the title bar text.
        shadow().getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_layout).getVisibility());
        shadow().getWebChromeClient().onProgressChanged(web, 100);
        shadow().getWebChromeClient().onReceivedTitle(web, "家长课堂 - 每日一读");
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("家长课堂 - 每日一读", ((TextView) a.findViewById(R.id.tv_home_title)).getText().toString());

        // A load error replaces the page in the host with the error view.
        shadow().getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", page());
        ViewGroup host = a.findViewById(R.id.webView1);
        assertNotNull(find(host, "网络开小差啦~~~"));
        // Loading a blank page first makes the reload by the retry button visible as a new
        // last-loaded URL.
        web.loadUrl("about:blank");
        find(host, "重新加载").performClick();
        // Retry puts an X5WebView back as the host's first child and loads the page again with the
        // session.
        assertTrue(host.getChildAt(0) instanceof X5WebView);
        assertTrue(shadow().getLastLoadedUrl().startsWith(page() + "?uid=" + u.uid));
    }

    @Test
    public void noProgressWithinEightSeconds_showsTheErrorPage() {
        open();
        // Nine seconds of looper time with no progress report is past the eight-second limit, so
        // the error view is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNotNull(find(a.findViewById(R.id.webView1), "网络开小差啦~~~"));
    }

    @Test
    public void titleBar_backLeavesThePageHistoryFirst_closeOfAnAppEntryPageGoesHome() {
        open();
        // Back steps through the page history while there is one and only finishes the activity
        // once there is none.
        shadow().setCanGoBack(true);
        a.findViewById(R.id.iv_web_back).performClick();
        assertTrue(!a.isFinishing());
        shadow().setCanGoBack(false);
        a.findViewById(R.id.iv_web_back).performClick();
        assertTrue(a.isFinishing());

        // With is_main set, close goes to MainActivity when the stored login says logged in, else
        // to the login screen.
        SharepUtils.saveLogin(RuntimeEnvironment.getApplication());
        open("is_main", "1");
        a.findViewById(R.id.tv_web_off).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        SharepUtils.deleLogin(RuntimeEnvironment.getApplication());
        open("is_main", "1");
        a.findViewById(R.id.tv_web_off).performClick();
        assertEquals(LoginActivityNew.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pageScriptReachesTheAppScreens() throws Exception {
        StubServer.User u = loggedIn(RuntimeEnvironment.getApplication(), "13800000102");
        open();
        // The bridge hands the page the same uid and key that were put on the URL.
        assertEquals("uid=" + u.uid + "&key=" + u.key, js.getUidKey());
        assertEquals("1", js.getClientVersion());
        script(() -> js.htmlPageTitle("亲子阅读"));
        assertEquals("亲子阅读", ((TextView) a.findViewById(R.id.tv_home_title)).getText().toString());
        script(js::goIntegral);
        assertEquals(CreditActivity.class.getName(), next().getComponent().getClassName());
        script(() -> js.chooseReciteContent("7"));
        Intent recite = next();
        assertEquals(ReciteSelectContentActivity.class.getName(), recite.getComponent().getClassName());
        assertEquals("7", recite.getStringExtra("cid"));
        script(() -> js.getDianduData("{\"id\":\"1001\"}"));
        Intent readAlong = next();
        assertEquals(IfiytekMainActivity.class.getName(), readAlong.getComponent().getClassName());
        assertEquals("{\"id\":\"1001\"}", readAlong.getStringExtra("dianduData"));
        // The download call starts an activity with the given URL as its data.
        script(() -> js.gotodownload("https://example.org/app.apk"));
        assertEquals(Uri.parse("https://example.org/app.apk"), next().getData());

        script(js::showVipPage);
        Intent vip = next();
        assertEquals(MyVipActivity.class.getName(), vip.getComponent().getClassName());
        // RESULT_OK from the VIP screen is reported to the page by calling memberBuySuccess.
        shadowOf(a).receiveResult(vip, Activity.RESULT_OK, null);
        assertEquals("javascript:memberBuySuccess()", shadow().getLastLoadedUrl());
        script(js::getfinish);
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginFromThePage_returnsTheSessionOrTheCancel() throws Exception {
        open();
        script(js::goLogin);
        Intent login = next();
        assertEquals(LoginActivityNew.class.getName(), login.getComponent().getClassName());
        // isfinish "1" is passed to the login screen.
        assertEquals("1", login.getStringExtra("isfinish"));
        // The login happens while the activity is away. Running restart and resume makes the
        // activity push uid, key and a success flag to the page through getAndroidLoginData.
        StubServer.User u = loggedIn(a, "13800000103");
        c.pause().stop().restart().resume();
        assertEquals("javascript:getAndroidLoginData('{\"uid\":\"" + u.uid + "\",\"key\":\"" + u.key + "\",\"appLoginSucess\":\"1\"}')",
                shadow().getLastLoadedUrl());

        script(js::goLogin);
        // With the is_login_cancel flag set, resuming after login tells the page appCancelLogin
        // instead.
        SharepUtils.setString_info(a, "1", "is_login_cancel");
        c.pause().stop().restart().resume();
        assertEquals("javascript:appCancelLogin()", shadow().getLastLoadedUrl());
    }

    @Test
    public void aPageOnAnotherHost_getsNeitherTheUserIdNorTheKey() throws Exception {
        StubServer.User u = loggedIn(RuntimeEnvironment.getApplication(), "13800000109");
        open();
        // Once a page from another host has started, the bridge answers uid=0&key=0 and no login
        // data is pushed after a login round.
        shadow().getWebViewClient().onPageStarted(web, "https://other.example/page.html", null);
        assertEquals("uid=0&key=0", js.getUidKey());
        script(js::goLogin);
        c.pause().stop().restart().resume();
        assertFalse(shadow().getLastLoadedUrl().startsWith("javascript:getAndroidLoginData"));
        // A page on the original host, even with a fragment, gets the session back.
        shadow().getWebViewClient().onPageStarted(web, page() + "#next", null);
        assertEquals("uid=" + u.uid + "&key=" + u.key, js.getUidKey());
    }

    @Test
    public void wechatPayAndRecharge_makeAnOrderButNothingIsPaidWithoutWechat() throws Exception {
        StubServer.User u = loggedIn(RuntimeEnvironment.getApplication(), "13800000104");
        open();
        // Without WeChat a recharge stops at a toast, records pay type "5" and books no points.
        script(() -> js.weChatRecharge("{\"payType\":\"cz\",\"price\":\"10\"}"));
        await(600);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("5", SharepUtils.getPaytype(a));
        assertEquals(0, u.integral);
        script(() -> js.weChatPay("{\"payType\":\"buyvip\",\"price\":\"30\",\"packageType\":\"\",\"id\":\"1\"}"));
        // A VIP purchase records pay type "4".
        assertEquals("4", SharepUtils.getPaytype(a));
        // An amount this large brings up the 系统提示 dialog; the VIP end time stays in the past
        // because nothing was paid.
        script(() -> js.weChatRecharge("{\"payType\":\"cz\",\"price\":\"100000\"}"));
        await(600);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "系统提示"));
        assertTrue(String.valueOf(u.vipUntil), u.vipUntil < System.currentTimeMillis());

        // a paid order (WeChat's answer) is passed on to the page
        a.sendBroadcast(new Intent("com.wanxiangsiwei.exampay"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:weChatPaySuccess()", shadow().getLastLoadedUrl());
    }

    @Test
    public void pageShareData_reachesTheShareSheetInTheirPlaces() throws Exception {
        open();
        // The share icon stays hidden until the page offers share data.
        assertEquals(View.GONE, a.findViewById(R.id.iv_ceping_home_share).getVisibility());
        shadow().getWebViewClient().onPageFinished(web, page());
        // When the page finishes, the activity asks it for beisuShare; an answer of "null" keeps
        // the icon hidden.
        assertEquals("javascript:beisuShare", shadow().getLastEvaluatedJavascript());
        shadow().getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(View.GONE, a.findViewById(R.id.iv_ceping_home_share).getVisibility());
        // Share data set by the page is used when the title-bar icon opens the sheet; the text
        // handed to QQ is title, description and link joined by newlines.
        script(() -> js.updateShareContent("{\"title\":\"T1\",\"desc\":\"D1\",\"link\":\"https://s.example/1\"}"));
        a.findViewById(R.id.iv_ceping_home_share).performClick();
        assertEquals("T1\nD1\nhttps://s.example/1", shareToQq());
        // These bridge calls open the sheet themselves with their own data.
        script(() -> js.getShare("{\"title\":\"T2\",\"desc\":\"D2\",\"link\":\"https://s.example/2\"}"));
        assertEquals("T2\nD2\nhttps://s.example/2", shareToQq());
        script(() -> js.shareWebPage("{\"title\":\"T3\",\"desc\":\"D3\",\"link\":\"https://s.example/3\"}"));
        assertEquals("T3\nD3\nhttps://s.example/3", shareToQq());
        script(() -> js.shareImage("https://s.example/card.png"));
        // For an image share the text handed to QQ is the image URL.
        assertEquals("https://s.example/card.png", shareToQq());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void collectStar_collectsAndRemovesTheArticle_onlyForALoggedInUser() throws Exception {
        // Without a login, tapping the star sends the user to the login screen.
        open("is_like", "1", "aid", "42");
        a.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        assertEquals(LoginActivityNew.class.getName(), next().getComponent().getClassName());

        StubServer.User u = loggedIn(RuntimeEnvironment.getApplication(), "13800000105");
        open("is_like", "1", "aid", "42");
        View star = a.findViewById(R.id.iv_ziliao_home_shoucang);
        // With is_like set and a logged-in user the star is shown.
        assertEquals(View.VISIBLE, star.getVisibility());
        a.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        await(500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The first tap adds the article id to the user's articles on the server; the second
        // removes it again.
        assertEquals(Collections.singleton("42"), u.data.get("articles"));
        a.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        await(500);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(((Set<String>) u.data.get("articles")).isEmpty());
    }

    @Test
    public void fileInputOfThePage_getsThePhotoPickedOrTaken() throws Exception {
        // Granted first, so the chooser path has the camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        open();
        // A one-slot holder lets the callback lambda store the URIs it receives.
        Uri[][] got = new Uri[1][];
        shadow().getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, null);
        await(500);
        Intent pick = next();
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ArrayList<Uri> picked = new ArrayList<>(Collections.singletonList(photo));
        // The picker's result is handed to the page's file callback as the chosen URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT, picked));
        assertEquals(photo, got[0][0]);
    }
}
