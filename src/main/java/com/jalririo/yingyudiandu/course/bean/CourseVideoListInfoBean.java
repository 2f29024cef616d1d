/*
 * Gson fills data with the episodes of one page in reply order. Each episode carries an id, a
 * title, a time text, a title image and the try_watch flag, which decides whether it opens before
 * purchase.
 */
package com.jalririo.yingyudiandu.course.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * One page of a course's episodes.
 */
public class CourseVideoListInfoBean extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String title;
        private String time;
        private String titleimg;
        /**
         * 1 = may be watched before buying, 0 = locked until bought.
         */
        private int try_watch;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getTitleimg() {
            return titleimg;
        }

        /**
         * A missing key reads as 0, so such an episode counts as locked.
         */
        public int getTry_watch() {
            return try_watch;
        }
    }
}
