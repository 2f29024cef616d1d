/*
 * Gson fills data with one page of courses in reply order. Each entry carries the id that
 * identifies its course, plus a title, a name and a cover image.
 */
package com.jalririo.yingyudiandu.course.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * One page of the course catalogue (16 courses a page).
 */
public class CourseHomeBean extends GsonResultok {

    /**
     * Null when the reply has no data key, which callers must check before reading the page.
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
