/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * so Log always receives a string.
 */
package com.jalririo.yingyudiandu.utils;

import android.util.Log;

/**
 * Log helpers: error, debug and warning level.
 */
public class LogU {

    public static void Le(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void Ld(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void Lw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
