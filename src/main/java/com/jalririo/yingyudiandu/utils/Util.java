package com.jalririo.yingyudiandu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jalririo.yingyudiandu.utils.share.SharepUtils;

public class Util {

    /**
     * True for a logged-in user ("999"). Otherwise opens the login screen and returns false, so
     * callers only act on true.
     */
    public static boolean IsLogin(Context context) {
        if (context == null) return false;
        if ("999".equals(SharepUtils.isLogin2(context))) {
            return true;
        }
        context.startActivity(loginIntent(context));
        return false;
    }

    /** The login screen, asked to close itself after logging in ("isfinish" "1"). */
    static Intent loginIntent(Context context) {
        Intent intent = new Intent().setClassName(context, "com.jalririo.yingyudiandu.login.LoginActivityNew");
        intent.putExtra("isfinish", "1");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean isConnect(Context context) {
        return ConnectNet.isNetworkReachable(context);
    }

    /** Same rule as SystemUtil.isClickAllowed: true when the click may go on. */
    public static boolean isClickAllowed() {
        return SystemUtil.isClickAllowed();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = SystemUtil.packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** True when the activity is gone or going (no image loads into it then). */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
