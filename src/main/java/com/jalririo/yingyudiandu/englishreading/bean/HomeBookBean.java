/*
 * Gson reply that lists the textbooks for one grade and volume. The result fields come from
 * GsonResultok, and data holds one entry per book with its id, name, cover and subject.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 某年级册次的课本列表（NetConfig.HOME_BOOK）。
 */
public class HomeBookBean extends GsonResultok {
    private List<DataBean> data;

    public List<DataBean> getData() {
        // Null when the reply had no data field.
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String famous;//封面
        private int discipline_id;//学科id
        private String discip;//学科名

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFamous() {
            return famous;
        }

        public int getDiscipline_id() {
            return discipline_id;
        }

        public String getDiscip() {
            return discip;
        }
    }
}
