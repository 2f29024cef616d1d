/*
 * Checks the share sheet as ReciteSkillActivity shows it, reading the sheet from the popup window
 * Robolectric recorded last. tap finds a channel by its label, clicks the row around it and idles
 * the main looper so the share intent and toasts exist before the asserts. The test covers a
 * missing target app, a link share to an installed one, and sharing a file path after
 * initRecitePopupWindow.
 */
package com.jalririo.yingyudiandu.base;

import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.find;
import static com.jalririo.yingyudiandu.testsupport.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.speech.ReciteSkillActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareBaseActivityTest {

    private static ViewGroup sheet() {
        // Only the last shown popup is read, so each tap needs the sheet shown again first.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tap(String channel) {
        ((View) find(sheet(), channel).getParent()).performClick();
        // Runs the work the click posts, such as starting the share intent, before the test looks
        // at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareSheet_sharesTheLinkToAnInstalledApp_andSaysWhenTheAppIsMissing() {
        ReciteSkillActivity a = open(ReciteSkillActivity.class, new Intent().putExtra("skill_content", "先读再背"));
        a.findViewById(R.id.iv_top_home_share).performClick();
        ViewGroup channels = sheet().findViewById(R.id.li_umshare_channels);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < channels.getChildCount(); i++) {
            names.append(((TextView) channels.getChildAt(i).findViewById(R.id.tv_umshare_name)).getText()).append(' ');
        }
        // Exactly five channels in this order; the loop adds a space after each name.
        assertEquals("微信 微信朋友圈 微信收藏 QQ 钉钉 ", names.toString());
        tap("微信");
        // With no package installed the tap only toasts and starts nothing.
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        PackageInfo ding = new PackageInfo();
        ding.packageName = "com.alibaba.android.rimet";
        // Installing a package under that name is all the sheet needs to treat the channel as
        // present.
        shadowOf(a.getPackageManager()).installPackage(ding);
        a.findViewById(R.id.iv_top_home_share).performClick();
        tap("钉钉");
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ding.packageName, send.getPackage());
        // The shared text is the app name, the slogan and the jump link, each on its own line.
        assertEquals("倍速学堂\n同步课本点读，英语口语跟读评测，还有超多学习工具等着你~\nhttps://api.learning-app.example/api/site/jump/id/13",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());

        // a picture of the device (e.g. a result screenshot)
        a.initRecitePopupWindow(a.findViewById(R.id.re_main_recite_skill), 4, "/data/beisu/result.png");
        // No share-button click here: initRecitePopupWindow shows the sheet itself.
        tap("钉钉");
        assertEquals("/data/beisu/result.png", shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
