package com.jalririo.yingyudiandu.iflytek.bean;

import java.util.List;

/**
 * 已购买的评测包（code 2000 成功）。
 */
public class MePingceType {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String create_time;

        public String getName() {
            return name;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
