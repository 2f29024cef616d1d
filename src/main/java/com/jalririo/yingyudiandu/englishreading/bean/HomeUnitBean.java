/*
 * Gson reply of units, each with the classes that can be chosen for an assessment. The result
 * fields come from GsonResultok.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 测评选课用的单元和课（NetConfig.HOME_UNIT）。
 */
public class HomeUnitBean extends GsonResultok {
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

        public List<ClassesBean> getClasses() {
            return classes;
        }

        public static class ClassesBean {
            private int id;
            /**
             * Gson fills this field from a JSON "name" key or from "keName"; if both keys appear,
             * the one that comes last in the JSON wins.
             */
            @SerializedName(value = "name", alternate = {"keName"})
            private String keName;

            public int getId() {
                return id;
            }

            /**
             * The getter name starts with a lower-case k, so callers must spell it this way.
             */
            public String getkeName() {
                return keName;
            }
        }
    }
}
