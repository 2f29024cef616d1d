/*
 * Gson target for the purchased-course response: a list of entries, each with an id, title, name
 * and image address as strings, filled by Gson since there are no setters.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 已购课程，每页 16 条。
 */
public class BuyCourseBean extends GsonResultok {

    /**
     * Null when the response has no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String name;
        private String img;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
