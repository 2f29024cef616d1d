/*
 * Reports whether a network is connected and returns false when it cannot tell.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectNet {

    /** True when a network is connected. */
    public static boolean isNetworkReachable(Context context) {
        // A null context or missing service counts as not connected rather than throwing.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
