/*
 * Lists the grades from the answer, in the order given. Each grade has two integer ids, a display
 * name and an image string, and the bean only reads them.
 */
package com.jalririo.yingyudiandu.speech.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * The grades offered for reciting (also the grades of the spoken tests).
 */
public class ReciteGradeBean extends GsonResultok {

    private List<DataBean> data;

    /**
     * Returns the list exactly as parsed; nothing here sorts or filters it.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int gid;
        private String name;
        private String image;

        public int getId() {
            return id;
        }

        public int getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
