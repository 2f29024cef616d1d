/*
 * Gson response shape for the speaking-test entry list, built on GsonResultok. Each entry holds
 * three strings (type, title and image url) and has getters only, no setters.
 */
package com.jalririo.yingyudiandu.home.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 听说机考的入口列表（code 2000 成功）：type "1" 同步训练，"2" 机考评测。
 */
public class KouyuModel extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String title;
        private String img;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
