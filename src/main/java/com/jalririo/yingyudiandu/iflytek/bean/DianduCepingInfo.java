package com.jalririo.yingyudiandu.iflytek.bean;

import java.util.List;

/**
 * 按年级分组的点读书（code 0 成功）。
 */
public class DianduCepingInfo {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<BooksBean> books;

        public String getName() {
            return name;
        }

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
