package com.jalririo.yingyudiandu.bean;

/**
 * 我的积分：data 为当前积分数。
 */
public class MyDataBean {

    private int code;
    private String msg;
    private int data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getData() {
        return data;
    }
}
