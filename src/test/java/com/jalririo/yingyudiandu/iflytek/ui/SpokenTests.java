package com.jalririo.yingyudiandu.iflytek.ui;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.lay;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.UiTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the spoken-test tests share: real-time running, tapping by text, an exam screen opened from its type. */
final class SpokenTests {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private SpokenTests() {
    }

    /** Runs the main looper and its clock along with real time (the screens' timers are threads, audio runs on the clock). */
    static void run(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs until the view shows (at most ms). */
    static void until(View v, int ms) throws InterruptedException {
        for (int i = 0; i < ms / 100 && v.getVisibility() != View.VISIBLE; i++) run(100);
    }

    static void until(TextView v, String text, int ms) throws InterruptedException {
        for (int i = 0; i < ms / 100 && !text.equals(v.getText().toString()); i++) run(100);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen the intent names; close() ends it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent in) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(in.getComponent().getClassName()), in);
        opened.add(c);
        return c.setup().get();
    }

    /** Ends the screens the test opened, so their timers, players and recorders stop (the speech stand-in is shared). */
    static void close() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        opened.clear();
    }

    /** The controller of a screen the test opened, to take it through leaving and coming back. */
    static ActivityController<?> controller(Activity a) {
        for (ActivityController<?> c : opened) if (c.get() == a) return c;
        throw new IllegalArgumentException("not opened by the test");
    }

    static String text(Activity a, int id) {
        lay(a.getWindow().getDecorView());
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A logged-in user with that many uses left, recording allowed. */
    static StubServer.User user(String phone, int uses) {
        Context c = RuntimeEnvironment.getApplication();
        StubServer.User u = UiTestSupport.loggedIn(c, phone);
        u.data.put("eval_uses", uses);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return u;
    }

    /** The question types of 人教版PEP 三年级上册 Unit 1, as UnitListActivity opens them. */
    static QuestionTypeActivity types() throws Exception {
        QuestionTypeActivity q = follow(new Intent(RuntimeEnvironment.getApplication(), QuestionTypeActivity.class).putExtra("grade", "3").putExtra("edition", "1")
                .putExtra("ceci", "1").putExtra("unit", "301").putExtra("unitname", "Unit 1 Hello!"));
        run(500);
        return q;
    }

    /**
     * The screen of the type named name, opened by a tap in the types screen; the type's timing as stored there is cut
     * to 0 s reading and answer s answering. Titles the bottom bar shows are collected in titles.
     */
    static Activity exam(String name, int answer, List<String> titles) throws Exception {
        tap(types(), name);
        Intent in = next();
        String key = "question_type_" + in.getStringExtra(in.hasExtra("opt") ? "opt" : "type");
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        p.edit().putString(key, p.getString(key, "").replaceAll("\"read_time\":\\d+", "\"read_time\":0")
                .replaceAll("\"answer_time\":\\d+", "\"answer_time\":" + answer)).commit();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).create();
        opened.add(c);
        ((TextView) c.get().findViewById(R.id.tv_evaluation_bottom_title)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int b, int n, int d) {
            }

            public void onTextChanged(CharSequence s, int b, int n, int d) {
            }

            public void afterTextChanged(Editable s) {
                if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(s.toString())) titles.add(s.toString());
            }
        });
        return c.start().postCreate(null).resume().visible().get();
    }

}
