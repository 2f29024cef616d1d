/*
 * Holds the user's recite records as a list. Each record carries its own id, the recited text's
 * classid, and its name, dynasty, author, type and collect_time. The bean only reads these values.
 */
package com.jalririo.yingyudiandu.speech.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * The user's recite records, newest first.
 */
public class ReciteRecordBean extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * id names the record itself, while classid names the recited text, so the two differ.
         */
        private String id;
        private String name;
        /**
         * Id of the recited text.
         */
        private String classid;
        private String dynasty;
        private String author;
        private String type;
        /**
         * The time is kept as the string received; it is neither parsed nor used for ordering
         * here.
         */
        private String collect_time;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getClassid() {
            return classid;
        }

        public String getDynasty() {
            return dynasty;
        }

        public String getAuthor() {
            return author;
        }

        public String getType() {
            return type;
        }

        public String getCollect_time() {
            return collect_time;
        }
    }
}
