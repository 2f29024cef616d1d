/*
 * Gson reply of the grade and volume choices; each entry pairs a display name with a grade number
 * and a volume number.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 年级册次列表（NetConfig.HOME_CECI）。
 */
public class HomeCeciBean extends GsonResultok {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private int gid;//年级
        private int ceci;//册次

        public String getName() {
            return name;
        }

        public int getGid() {
            return gid;
        }

        public int getCeci() {
            return ceci;
        }
    }
}
