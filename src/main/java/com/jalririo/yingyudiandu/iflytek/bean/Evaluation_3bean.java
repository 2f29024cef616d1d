/*
 * Gson target for a listen-and-answer question; the situational-response screen reads the same
 * shape. It holds a passage with its audio, then two sub-questions, each with question text,
 * question audio and up to three reference answers. Evaluation_5_Activity copies ti_1 and ti_2
 * into two parallel slots and scores each recording against that sub-question's reference answers.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * 听后回答一题：短文及录音、两个小题的问题录音和各自至多三个参考答案。
 */
public class Evaluation_3bean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ti_1_text;
        private String ti_2_text;
        private String context_text;
        private String context_audio;
        private String ti_1_audio;
        private String ti_2_audio;
        /**
         * Evaluation_5_Activity filters out empty reference answers, so a sub-question may end up
         * with fewer than three or none; with none, its recording is not scored.
         */
        private String ti_1_right_text1;
        private String ti_1_right_text2;
        private String ti_1_right_text3;
        private String ti_2_right_text1;
        private String ti_2_right_text2;
        private String ti_2_right_text3;

        public String getTi_1_text() {
            return ti_1_text;
        }

        public String getTi_2_text() {
            return ti_2_text;
        }

        public String getContext_text() {
            return context_text;
        }

        public String getContext_audio() {
            return context_audio;
        }

        public String getTi_1_audio() {
            return ti_1_audio;
        }

        public String getTi_2_audio() {
            return ti_2_audio;
        }

        public String getTi_1_right_text1() {
            return ti_1_right_text1;
        }

        public String getTi_1_right_text2() {
            return ti_1_right_text2;
        }

        public String getTi_1_right_text3() {
            return ti_1_right_text3;
        }

        public String getTi_2_right_text1() {
            return ti_2_right_text1;
        }

        public String getTi_2_right_text2() {
            return ti_2_right_text2;
        }

        public String getTi_2_right_text3() {
            return ti_2_right_text3;
        }
    }
}
