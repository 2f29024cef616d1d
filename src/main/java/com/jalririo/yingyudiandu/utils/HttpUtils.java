package com.jalririo.yingyudiandu.utils;

import android.content.Context;

import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

public class HttpUtils {

    /**
     * The server answered that the session is gone (the account logged in on another device):
     * logs out locally like the screens' own mainAgainLogin (everything stored is cleared but
     * the remembered phone and password), marks the account for re-login and opens the login
     * screen.
     */
    public static void AgainLogin() {
        Context context = MyApplication.getContext();
        if (context == null) return;
        try {
            com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
        } catch (Throwable e) {
            LogU.Le("AgainLogin", "WebStorage: " + e);
        }
        String u_phone = SharepUtils.getUserphone(context);
        String u_psw = SharepUtils.getUser_psw(context);
        SharepUtils.deleLogin(context);
        DataCleanManager.cleanSharedPreference(context);
        SharepUtils.setAgainLogin(context);
        SharepUtils.setUserUSER_NAME(context, "");
        SharepUtils.clearUserInfo(context);
        SharepUtils.setUserphone(context, u_phone);
        SharepUtils.setUser_psw(context, u_psw);
        SharepUtils.setString_info(context, "1", CacheConfig.HOME_USERINFO_REFRESH);
        ToastUtil.show_center(context, "检测到账号在其他设备登录，请重新登录");
        context.startActivity(Util.loginIntent(context));
    }
}
