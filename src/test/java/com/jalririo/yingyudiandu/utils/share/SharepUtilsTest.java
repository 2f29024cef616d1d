/*
 * Checks the login state SharepUtils reads from the "user_info" preferences: isLogin2 answers "1"
 * for no user or a set jump flag, "2" for a set relogin flag and "999" otherwise, and
 * clearUserInfo empties the uid and key but keeps the remembered phone.
 */
package com.jalririo.yingyudiandu.utils.share;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharepUtilsTest {

    private final Context ctx = ApplicationProvider.getApplicationContext();

    /**
     * Writes uid and key straight into the "user_info" file, standing for a finished login without
     * going through the login screen.
     */
    private void login(String uid) {
        ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString(SharepUtils.USER_ID, uid).putString(SharepUtils.USER_KEY, "k1").commit();
    }

    @Test
    public void isLogin2_isLoggedInOnlyWithAUidAndNoJumpOrReloginFlag() {
        // Robolectric gives each test fresh preferences, so with no uid stored the answer is "1".
        assertEquals("1", SharepUtils.isLogin2(ctx));
        login("10001");
        assertEquals("999", SharepUtils.isLogin2(ctx));
        SharepUtils.setAgainLogin(ctx);
        // The relogin flag overrides a stored uid; it is removed before the jump flag is tried so
        // that each flag is seen alone.
        assertEquals("2", SharepUtils.isLogin2(ctx));
        SharepUtils.deleAgainLogin(ctx);
        SharepUtils.savejump(ctx);
        assertEquals("1", SharepUtils.isLogin2(ctx));
        SharepUtils.delejump(ctx);
        assertEquals("999", SharepUtils.isLogin2(ctx));
    }

    @Test
    public void clearUserInfo_logsOutButKeepsTheRememberedPhone() {
        login("10001");
        SharepUtils.setUserphone(ctx, "13800000000");
        SharepUtils.clearUserInfo(ctx);
        // The cleared uid and key come back as empty strings, not null.
        assertEquals("", SharepUtils.getUserUSER_ID(ctx));
        assertEquals("", SharepUtils.getUserUSER_KEY(ctx));
        assertEquals("1", SharepUtils.isLogin2(ctx));
        assertEquals("13800000000", SharepUtils.getUserphone(ctx));
    }
}
