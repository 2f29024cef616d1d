package com.jalririo.yingyudiandu.utils;

import com.jalririo.yingyudiandu.englishreading.activity.ReadingGradeActivity;
import com.jalririo.yingyudiandu.me.activity.CreditActivity;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;

/**
 * Picks the screen for a link from the server (banner, push, task, tool). App links
 * "app://name[?params]" open the app's own screen; any other link is a web page for X5WebActivity.
 */
public class ActivityUtils {

    private static final String APP = "app://";

    /**
     * The screen to start for url; never null (X5WebActivity when nothing else fits).
     */
    public static Class<?> openActivity(String url) {
        if (url != null && url.startsWith(APP)) {
            switch (url.substring(APP.length()).split("[?/#]")[0]) {
                case "diandu":
                    return ReadingGradeActivity.class;
                case "vip":
                    return MyVipActivity.class;
                case "task":
                    return TaskActivity.class;
                case "credit":
                    return CreditActivity.class;
                case "kouyupingce":
                    return byName("home.ui.KouyuPingceActivity");
                case "recite":
                    return byName("speech.ReciteMainActivity");
                case "mepingce":
                    return byName("iflytek.ui.MePingceActivity");
                case "normalexpand":
                    return byName("iflytek.ui.NormalExpandActivity");
            }
        }
        return X5WebActivity.class;
    }

    /**
     * Screens looked up by name, so this table does not need them at build time; a screen the app
     * does not contain falls back to the web page.
     */
    private static Class<?> byName(String name) {
        try {
            return Class.forName("com.jalririo.yingyudiandu." + name);
        } catch (ClassNotFoundException e) {
            return X5WebActivity.class;
        }
    }
}
