package com.jalririo.yingyudiandu.iflytek.bean;

import java.util.List;

/**
 * 某单元某题型下全部题目的 id（code 0 成功）。
 */
public class EvaluationType {

    private int code;
    private String msg;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getData() {
        return data;
    }
}
