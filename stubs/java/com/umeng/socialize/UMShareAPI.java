// Stand-in for UMShareAPI of the Umeng share SDK (com.umeng.socialize), written from our callers.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Whether the platform's app is installed (asked of the PackageManager). */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The stand-in's shares report at once (see ShareAction), so no result comes back here to wait for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing pending
    }

    /** Lets go of the instance. */
    public void release() {
        instance = null;
    }
}
