/*
 * Gson response shape for test materials grouped by grade. Each group has a display name and a
 * list of entries. Each entry has a name, grade, edition and ceci, all kept as the strings the
 * server sent; the class does not convert or check them.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 机考评测按年级分组的教材（code 0 成功）。
 */
public class EvaluationGradeBean extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * list is null when a group has no list field, so check it before iterating.
         */
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String name;
            private String grade;
            private String edition;
            private String ceci;

            public String getName() {
                return name;
            }

            public String getGrade() {
                return grade;
            }

            public String getEdition() {
                return edition;
            }

            public String getCeci() {
                return ceci;
            }
        }
    }
}
