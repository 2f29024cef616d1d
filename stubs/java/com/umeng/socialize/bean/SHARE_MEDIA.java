// Stand-in for SHARE_MEDIA of the Umeng share SDK (com.umeng.socialize), written from our callers.
package com.umeng.socialize.bean;

/** The share platforms, each with the package of the app that shares to it. */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), WEIXIN_FAVORITE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"), DINGTALK("com.alibaba.android.rimet");

    public final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }
}
