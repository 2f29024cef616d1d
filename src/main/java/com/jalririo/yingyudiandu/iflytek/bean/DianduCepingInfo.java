/*
 * Gson response shape for read-along books grouped by grade. Each group has a name and a list of
 * books, and each book has a string id and a name.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 按年级分组的点读书（code 0 成功）。
 */
public class DianduCepingInfo extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<BooksBean> books;

        public String getName() {
            return name;
        }

        /**
         * books is null when a group has no books field in the JSON.
         */
        public List<BooksBean> getBooks() {
            return books;
        }

        public static class BooksBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
