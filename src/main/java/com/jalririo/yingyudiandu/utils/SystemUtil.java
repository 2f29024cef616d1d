/*
 * Device and app information helpers, plus one click throttle for the whole app. isClickAllowed
 * keeps a single static timestamp shared by every caller, and Util.isClickAllowed delegates to it.
 * The version getters share packageInfo, which returns null instead of throwing.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.jalririo.yingyudiandu.base.MyApplication;

public class SystemUtil {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Zero means no click has been allowed yet. Only an allowed click updates it.
     */
    private static long lastClickTime;

    /**
     * True when the click may go on: false for a second click within 500 ms of the last one
     * allowed.
     */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // Example: after a click allowed at 1000 ms, a click at 1300 is refused and the stamp
        // stays 1000, while a click at 1500 is allowed. When the stamp is later than now, the
        // click is not treated as recent.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean checkAppInstalled(Context context, String pkgName) {
        if (context == null || pkgName == null || pkgName.isEmpty()) return false;
        try {
            // A package that is not installed throws NameNotFoundException, which is turned into
            // false.
            return context.getPackageManager().getPackageInfo(pkgName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Version name of the app. */
    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns an empty string when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    /** Version code of the app. */
    public static int getAppCodeVersion() {
        PackageInfo info = packageInfo(MyApplication.getContext());
        // Returns 0 when the application context is null or the lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    static PackageInfo packageInfo(Context context) {
        if (context == null) return null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
