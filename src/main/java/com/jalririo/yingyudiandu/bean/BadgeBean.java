package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * Red dot answer: id of the newest pushed message ("" when there is none).
 */
public class BadgeBean extends GsonResultok {

    private DataBean data;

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
