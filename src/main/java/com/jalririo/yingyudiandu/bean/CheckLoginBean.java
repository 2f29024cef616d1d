package com.jalririo.yingyudiandu.bean;

/**
 * Session check: 2000 the session is valid, 2099 the account logged in on another device.
 */
public class CheckLoginBean {

    private int code;

    public int getCode() {
        return code;
    }
}
