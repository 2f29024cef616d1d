/*
 * Wraps the answer carrying one text's tips as a single content string, read as given.
 */
package com.jalririo.yingyudiandu.speech.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * The reciting tips of one text.
 */
public class Skill extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
