package com.jalririo.yingyudiandu.bean;

/**
 * Red dot answer: id of the newest pushed message ("" when there is none).
 */
public class BadgeBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String pushmessage_id;

        public String getPushmessage_id() {
            return pushmessage_id;
        }
    }
}
