/*
 * Sums and empties the internal cache folder, plus the external one while storage is mounted, and
 * formats the size for display. It also clears each named preference file on logout.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Cache size and cleaning, and the wipe of stored preferences on logout.
 */
public class DataCleanManager {

    /** The app's preference files (SharepUtils); the use-time counters of MyApplication are kept. */
    private static final String[] PREFS = {"user_info", "user_info_ali", "beisuxuetangPreferences",
            "aidiandutask", "user_phone_info", "beisu_info", "aidiandu_info", "beisu_home_info",
            "qq_ads_info", "ProConfig", "user_info_mybook", "user_vip_info"};

    /** Size of the internal and external cache folders, e.g. "1.25MB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // External storage counts only while it is mounted. A null external folder adds 0, because
        // getFolderSize checks for null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        // Passing false removes everything inside the cache folders but keeps the folders
        // themselves.
        deleteDir(context.getCacheDir(), false);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir(), false);
        }
    }

    /** Clears every stored preference of the app (logout). */
    public static void cleanSharedPreference(Context context) {
        for (String name : PREFS) {
            // commit() writes each file before the next is cleared; preference files not in PREFS
            // are left untouched.
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] list = file.listFiles();
        if (list != null) {
            for (File f : list) size += getFolderSize(f);
        }
        return size;
    }

    /**
     * Recurses depth-first, so a folder is emptied before it is deleted; self is true for every
     * entry below the top.
     */
    private static void deleteDir(File dir, boolean self) {
        if (dir == null || !dir.exists()) return;
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) deleteDir(f, true);
        }
        if (self) dir.delete();
    }

    /**
     * E.g. 1310720 bytes gives 1280 kB, then 1.25 MB, so the result is "1.25MB". Anything under
     * 1024 bytes returns "0K".
     */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) return "0K";
        double mb = kb / 1024;
        if (mb < 1) return scale(kb) + "KB";
        double gb = mb / 1024;
        if (gb < 1) return scale(mb) + "MB";
        return scale(gb) + "GB";
    }

    private static String scale(double v) {
        // Rounds half up to two decimals, so 1.005 could give 1.00 or 1.01 depending on the
        // double's exact binary value.
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
