package com.jalririo.yingyudiandu.course.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * The video id and the short-lived STS credentials that let the player fetch one episode. Field
 * names are capitalised to match the JSON keys, as in STS answers.
 */
public class CourseVideoPlayInfoSts extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String vid;
        private String AccessKeyId;
        private String AccessKeySecret;
        private String SecurityToken;

        public String getVid() {
            return vid;
        }

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }
    }
}
