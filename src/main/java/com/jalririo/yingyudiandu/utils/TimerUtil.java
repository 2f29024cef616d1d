package com.jalririo.yingyudiandu.utils;

import java.util.Locale;

public class TimerUtil {

    /** Seconds as "mm:ss" (negative values show as 00:00). */
    public static String Time_mm_ss(int seconds) {
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
