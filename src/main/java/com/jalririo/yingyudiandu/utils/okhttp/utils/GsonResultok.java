package com.jalririo.yingyudiandu.utils.okhttp.utils;

/**
 * The common part of every server answer: code (2000 = OK unless a caller checks another
 * value) and msg.
 */
public class GsonResultok {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
