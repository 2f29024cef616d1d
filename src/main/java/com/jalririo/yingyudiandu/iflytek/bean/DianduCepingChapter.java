/*
 * Gson response shape for a book's table of contents. It is a list of chapters; each chapter has a
 * name and its lessons, under classes, and each lesson has a string id and a name.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 一本书的章节，每章若干课（code 0 成功）。
 */
public class DianduCepingChapter extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ClassesBean> classes;

        public String getName() {
            return name;
        }

        /**
         * classes is null when a chapter has no classes field, so check it before iterating.
         */
        public List<ClassesBean> getClasses() {
            return classes;
        }

        public static class ClassesBean {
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
