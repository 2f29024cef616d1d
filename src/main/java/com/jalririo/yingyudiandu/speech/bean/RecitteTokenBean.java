/*
 * Holds a result on top of GsonResultok whose data carries UserId, Id, an int ExpireTime, model_id
 * and appkey. Each value is reached only through its getter and setter.
 */
package com.jalririo.yingyudiandu.speech.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

public class RecitteTokenBean extends GsonResultok {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * UserId, Id and ExpireTime start with capitals. Their setters take lowercase parameters,
         * so they assign without this. and no name clash arises.
         */
        private String UserId;
        private String Id;
        /**
         * Defaults to 0 when never set, unlike the String fields, which default to null.
         */
        private int ExpireTime;
        private String model_id;
        private String appkey;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public int getExpireTime() {
            return ExpireTime;
        }

        public void setExpireTime(int expireTime) {
            ExpireTime = expireTime;
        }

        public String getModel_id() {
            return model_id;
        }

        public void setModel_id(String model_id) {
            this.model_id = model_id;
        }

        public String getAppkey() {
            return appkey;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }
    }
}
