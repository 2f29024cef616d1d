package com.jalririo.yingyudiandu.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.bean.UserInfoBean;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** What the screen tests share: letting the stand-in server answer, finding views by text, a logged-in user. */
public final class UiTestSupport {

    private UiTestSupport() {
    }

    /** Lets background requests finish while the main looper runs what they post. */
    public static void await(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits (at most 5 s) until no request of the app is queued or running. A screen's answer that arrives after its
     * test ended runs in the next test's start-up, before Robolectric has an activity thread, and fails that test.
     */
    public static void settle() throws InterruptedException {
        Dispatcher d = ((OkHttpClient) ReflectionHelpers.getField(OkHttpUtils.getInstance(), "mOkHttpClient")).dispatcher();
        for (int i = 0; i < 250 && d.runningCallsCount() + d.queuedCallsCount() > 0; i++) await(20);
    }

    /** The first TextView (or subclass) under root whose text is exactly the given one, else null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View f = find(((ViewGroup) root).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static void lay(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, 6000);
    }

    /** Taps what shows the text (its nearest clickable parent). */
    public static void tap(View root, String text) {
        lay(root);
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        ReflectionHelpers.setStaticField(SystemUtil.class, "lastClickTime", 0L);
        v.performClick();
    }

    public static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    public static <T extends Activity> T open(Class<T> c, Intent in) {
        return Robolectric.buildActivity(c, in).setup().get();
    }

    /**
     * A user of the stand-in server with a fresh session, stored on the device the way the login screen stores it.
     */
    public static StubServer.User loggedIn(Context ctx, String phone) {
        StubServer s = ServerTestSupport.ensureStarted();
        StubServer.User u = s.byPhone(phone);
        if (u == null) u = s.newUser(phone, "123456");
        s.login(u);
        SharepUtils.saveUserInfonew(ctx, new Gson().fromJson(
                StubServer.GSON.toJson(StubServer.obj("uid", u.uid, "key", u.key, "username", phone)), UserInfoBean.DataBean.class));
        SharepUtils.saveLogin(ctx);
        SharepUtils.deleAgainLogin(ctx);
        return u;
    }
}
