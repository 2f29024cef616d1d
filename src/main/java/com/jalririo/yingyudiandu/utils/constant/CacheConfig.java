package com.jalririo.yingyudiandu.utils.constant;

/**
 * Keys of flags kept in the "beisu_info" preferences (SharepUtils.setString_info/getString_info).
 */
public class CacheConfig {
    /** "1" once the user agreed to the privacy terms. */
    public static final String HOME_YINSI_YINDAO = "home_yinsi_yindao";
    /** "1" when the "我" tab's badge must be fetched again. */
    public static final String HOME_M4_REFRESH = "home_m4_refresh";
    /** "1" when the home list of my books must be reloaded. */
    public static final String HOME_BOOK_REFRESH = "home_book_refresh";
    /** "1" once the "add your textbook" guide was shown. */
    public static final String HOME_BOOK_YINDAO = "home_book_yindao";
    /** "1" when the user info on the "我" tab must be reloaded. */
    public static final String HOME_USERINFO_REFRESH = "home_userinfo_refresh";
}
