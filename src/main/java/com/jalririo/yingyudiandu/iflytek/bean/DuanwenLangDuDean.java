/*
 * Gson response shape with a single data object of two strings, context_text and context_audio;
 * when the JSON has no data, getData returns null.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * 短文朗读一题：短文和示范录音（code 0 成功，2 无题）。
 */
public class DuanwenLangDuDean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String context_text;
        private String context_audio;

        public String getContext_text() {
            return context_text;
        }

        public String getContext_audio() {
            return context_audio;
        }
    }
}
