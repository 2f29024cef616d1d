package com.jalririo.yingyudiandu.utils;

import com.jalririo.yingyudiandu.englishreading.activity.ReadingGradeActivity;
import com.jalririo.yingyudiandu.home.ui.KouyuPingceActivity;
import com.jalririo.yingyudiandu.iflytek.ui.MePingceActivity;
import com.jalririo.yingyudiandu.iflytek.ui.NormalExpandActivity;
import com.jalririo.yingyudiandu.me.activity.CreditActivity;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.speech.ReciteMainActivity;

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
                    return KouyuPingceActivity.class;
                case "recite":
                    return ReciteMainActivity.class;
                case "mepingce":
                    return MePingceActivity.class;
                case "normalexpand":
                    return NormalExpandActivity.class;
            }
        }
        return X5WebActivity.class;
    }
}
