/*
 * Gson reads the points reply into data, and a missing data key leaves 0.
 */
package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * 我的积分：data 为当前积分数。
 */
public class MyDataBean extends GsonResultok {

    private int data;

    public int getData() {
        return data;
    }
}
