/*
 * Models a book in three levels: a top_title with a list of units, each unit with a name and its
 * lessons, and each lesson with an id, a name and an is_login flag. Nothing here groups or
 * reorders anything; the nesting is taken as parsed.
 */
package com.jalririo.yingyudiandu.speech.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * The units of one book, each with its lessons (texts to recite).
 */
public class ReciteUnitBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String top_title;
        private List<ListBean> list;

        public String getTop_title() {
            return top_title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;
            /**
             * The lessons of this unit, in answer order; their ids are what a lesson is fetched
             * by.
             */
            private List<ClassesBean> classes;

            public String getName() {
                return name;
            }

            public List<ClassesBean> getClasses() {
                return classes;
            }

            public static class ClassesBean {

                private String id;
                private String name;
                /**
                 * 0 = open to everyone, 1 = needs login.
                 */
                private int is_login;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                /**
                 * A plain int flag; a caller compares it against 1 to decide whether login is
                 * required.
                 */
                public int getIs_login() {
                    return is_login;
                }
            }
        }
    }
}
