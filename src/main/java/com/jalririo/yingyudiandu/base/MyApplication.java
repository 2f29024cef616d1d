/*
 * Sets up the process at launch and then watches screens through one lifecycle callback. onCreate
 * fills groups with the ten screen lists, stores the use-time start values, registers Lifecycle
 * and starts the remaining SDKs behind the consent check. Lifecycle counts started screens: going
 * from zero to one opens a session through onForeground, and going back to zero closes it through
 * onBackground, which adds the elapsed seconds to the stored use time. Screens join a group
 * through the add methods and leave every group when destroyed, and the exit methods finish a
 * whole group at once.
 */
package com.jalririo.yingyudiandu.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: SDK set-up, groups of open screens that are closed together (a finished
 * flow), and the app-use-time counters that MainActivity uploads.
 */
public class MyApplication extends Application {

    private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    private static final String CHANNEL = "official";
    private static final String BUGLY_APPID = "YOUR_BUGLY_APPID";

    /**
     * Set in onCreate, so getInstance and getContext return null before the application is
     * created.
     */
    private static MyApplication instance;

    private final List<Activity> activityList = new ArrayList<>();
    private final List<Activity> adActivityList = new ArrayList<>();
    private final List<Activity> readEnglishList = new ArrayList<>();
    private final List<Activity> readEnglishList2 = new ArrayList<>();
    private final List<Activity> readEnglishList3 = new ArrayList<>();
    private final List<Activity> reciteList = new ArrayList<>();
    private final List<Activity> reciteCeciList = new ArrayList<>();
    private final List<Activity> cepingList = new ArrayList<>();
    private final List<Activity> courseList = new ArrayList<>();
    private final List<Activity> wxpayList = new ArrayList<>();
    /**
     * Holds every group so onActivityDestroyed can drop a destroyed screen from all of them. It is
     * filled once in onCreate.
     */
    private final List<List<Activity>> groups = new ArrayList<>();
    /** Started and not yet stopped activities: 0 means the app is in the background. */
    private int startedCount;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** Seconds since the epoch, as text. */
    public static String getSecondTimestampTwo(Date date) {
        // Integer division drops the milliseconds, so 90500 ms gives "90".
        return String.valueOf(date.getTime() / 1000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        groups.add(activityList);
        groups.add(adActivityList);
        groups.add(readEnglishList);
        groups.add(readEnglishList2);
        groups.add(readEnglishList3);
        groups.add(reciteList);
        groups.add(reciteCeciList);
        groups.add(cepingList);
        groups.add(courseList);
        groups.add(wxpayList);

        // Use-time counters: the upload window starts at the first launch; a foreground session
        // left open by a killed process is not counted.
        if (SharepUtils.getUpStartTime(this).isEmpty()) {
            // Runs only while nothing is stored yet, so later launches keep the first value.
            SharepUtils.setUpStartTime(this, getSecondTimestampTwo(new Date()));
        }
        // A true flag means no session is open, so the first move to the foreground after launch
        // records a fresh start time.
        SharepUtils.setFlag(this, true);
        // Registered during onCreate, before any screen starts, so the first onActivityStarted is
        // counted.
        registerActivityLifecycleCallbacks(new Lifecycle());

        SharepUtils.setCHANNEL(this, CHANNEL);
        JPushInterface.init(this);
        // A newer version found by the upgrade check opens the upgrade prompt.
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo info, boolean isManual, boolean isSilence) {
                if (info != null) {
                    Intent intent = new Intent(MyApplication.this, UpdateActivity.class);
                    // Starting a screen from the application context, outside any task, needs
                    // FLAG_ACTIVITY_NEW_TASK, and without it the platform throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };
        // SDKs that collect device data start only once the user agreed to the privacy terms.
        if ("1".equals(SharepUtils.getString_info(this, CacheConfig.HOME_YINSI_YINDAO))) {
            initSdks();
        }
    }

    /**
     * Each SDK starts in its own try block, and errors are caught as Throwable, so a failure in
     * one is logged and the next still starts.
     */
    private void initSdks() {
        try {
            UMConfigure.preInit(this, UMENG_APPKEY, CHANNEL);
            UMConfigure.init(this, UMENG_APPKEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        } catch (Throwable e) {
            LogU.Le("MyApplication", "Umeng: " + e);
        }
        try {
            Bugly.init(this, BUGLY_APPID, false);
        } catch (Throwable e) {
            LogU.Le("MyApplication", "Bugly: " + e);
        }
        try {
            QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean isX5) {
                    LogU.Le("MyApplication", "X5 core: " + isX5);
                }
            });
        } catch (Throwable e) {
            LogU.Le("MyApplication", "X5: " + e);
        }
    }

    private void onForeground() {
        // Opens a session only when none is open, so a repeated call cannot overwrite the start
        // time.
        if (SharepUtils.getFlag(this)) {
            SharepUtils.setStartTime(this, getSecondTimestampTwo(new Date()));
            SharepUtils.setFlag(this, false);
        }
    }

    private void onBackground() {
        // Returns when no session is open, so a background move without a matching foreground adds
        // nothing.
        if (SharepUtils.getFlag(this)) return;
        String end = getSecondTimestampTwo(new Date());
        SharepUtils.setEndTime(this, end);
        try {
            // Elapsed seconds of this session: start "1000" and end "1600" add 600. A missing or
            // unparsable start time throws NumberFormatException, which is logged; the end time
            // stays stored and the flag still closes the session.
            long used = Long.parseLong(end) - Long.parseLong(SharepUtils.getStartTime(this));
            // Zero or negative spans, as after the clock is set back, are not added.
            if (used > 0) {
                SharepUtils.setAppUseTime(this, SharepUtils.getAppUseTime(this) + (int) used);
            }
        } catch (NumberFormatException e) {
            LogU.Le("MyApplication", "start time: " + e);
        }
        SharepUtils.setFlag(this, true);
    }

    private class Lifecycle implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old count, so only the move from 0 to 1 opens a
            // session.
            if (startedCount++ == 0) onForeground();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The check for above zero keeps an unmatched stop from driving the count negative,
            // and reaching 0 closes the session.
            if (startedCount > 0 && --startedCount == 0) onBackground();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removes the screen from each group, so the groups hold only screens that have not
            // been destroyed.
            for (List<Activity> group : groups) group.remove(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    private static void add(List<Activity> group, Activity activity) {
        // Ignores null and screens already in the group, so each screen appears in it at most
        // once.
        if (activity != null && !group.contains(activity)) group.add(activity);
    }

    private static void finishAll(List<Activity> group) {
        // Iterates over a copy so removals made while screens finish cannot disturb the loop, and
        // screens already finishing are skipped.
        for (Activity activity : new ArrayList<>(group)) {
            if (!activity.isFinishing()) activity.finish();
        }
        // Cleared at once instead of waiting for each screen's onActivityDestroyed.
        group.clear();
    }

    /** Main screens; their number tells whether the app's UI is up. */
    public void addActivity(Activity activity) {
        add(activityList, activity);
    }

    /**
     * Counts only live main screens, because destroyed ones are removed from activityList.
     */
    public int getActivityNum() {
        return activityList.size();
    }

    /** Screens showing ads. */
    public void addADActivity(Activity activity) {
        add(adActivityList, activity);
    }

    /** The point-reading flow (grade, book, units, pages). */
    public void addActivity_read_english(Activity activity) {
        add(readEnglishList, activity);
    }

    public void exit_read_english() {
        finishAll(readEnglishList);
    }

    public void addActivity_read_english_2(Activity activity) {
        add(readEnglishList2, activity);
    }

    public void exit_read_english_2() {
        finishAll(readEnglishList2);
    }

    public void addActivity_read_english_3(Activity activity) {
        add(readEnglishList3, activity);
    }

    /** The reciting and spoken-test flows. */
    public void addActivity_recite(Activity activity) {
        add(reciteList, activity);
    }

    public void exit_recite() {
        finishAll(reciteList);
    }

    public void addActivity_recite_ceci(Activity activity) {
        add(reciteCeciList, activity);
    }

    public void exit_recite_ceci() {
        finishAll(reciteCeciList);
    }

    /** Buying evaluation packages. */
    public void addCepingActivity(Activity activity) {
        add(cepingList, activity);
    }

    public void Cepingexit() {
        finishAll(cepingList);
    }

    /** Buying a course. */
    public void addCourseActivity(Activity activity) {
        add(courseList, activity);
    }

    public void Courseexit() {
        finishAll(courseList);
    }

    /** Recharging points. */
    public void addWxpayActivity(Activity activity) {
        add(wxpayList, activity);
    }

    public void Wxpayexit() {
        finishAll(wxpayList);
    }
}
