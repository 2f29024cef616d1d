// Stand-in for Bugly of the Tencent Bugly SDK (com.tencent.bugly): only the start-up of its upgrade part (Beta).
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

public class Bugly {
    /** Keeps the app context for Beta and checks once for a newer version (not manual, not silent). */
    public static void init(Context context, String appId, boolean isDebug) {
        Beta.init(context);
        Beta.checkUpgrade(false, false);
    }
}
