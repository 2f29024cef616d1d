/*
 * Reads screen metrics from the context's resources.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;

public class DisplayUtil {

    /** Screen width in px. */
    public static int getMobileWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; 10 dp at density 2.75 gives
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
