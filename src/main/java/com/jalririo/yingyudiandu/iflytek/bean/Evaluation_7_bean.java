/*
 * Gson target for a picture-description question: one picture and five sub-questions, each with
 * text, prompt audio and up to three reference answers. The numbered fields are flat rather than a
 * list, so reading every sub-question means calling five sets of getters in turn.
 * Evaluation_7_bean_content has matching per-sub-question fields, with the answers held as a list.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * 图片描述一题：图片和五个小题，每题问题、问题录音和至多三个参考答案。
 */
public class Evaluation_7_bean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The single picture shared by all five sub-questions.
         */
        private String title_img;
        /**
         * Sub-question 1 is its text, then its prompt audio, then up to three reference answers;
         * groups 2 to 5 below repeat this layout.
         */
        private String ti_1_text;
        private String ti_1_audio;
        /**
         * Reference answers may be empty or absent, and Gson leaves an absent field null.
         */
        private String ti_1_right_text1;
        private String ti_1_right_text2;
        private String ti_1_right_text3;
        /**
         * Sub-question 2, same layout as sub-question 1.
         */
        private String ti_2_text;
        private String ti_2_audio;
        private String ti_2_right_text1;
        private String ti_2_right_text2;
        private String ti_2_right_text3;
        /**
         * Sub-question 3, same layout as sub-question 1.
         */
        private String ti_3_text;
        private String ti_3_audio;
        private String ti_3_right_text1;
        private String ti_3_right_text2;
        private String ti_3_right_text3;
        /**
         * Sub-question 4, same layout as sub-question 1.
         */
        private String ti_4_text;
        private String ti_4_audio;
        private String ti_4_right_text1;
        private String ti_4_right_text2;
        private String ti_4_right_text3;
        /**
         * Sub-question 5, same layout as sub-question 1.
         */
        private String ti_5_text;
        private String ti_5_audio;
        private String ti_5_right_text1;
        private String ti_5_right_text2;
        private String ti_5_right_text3;

        public String getTitle_img() {
            return title_img;
        }

        public String getTi_1_text() {
            return ti_1_text;
        }

        public String getTi_1_audio() {
            return ti_1_audio;
        }

        /**
         * This is the first of up to three alternative reference answers; the best-scoring one is
         * the one kept in the local state.
         */
        public String getTi_1_right_text1() {
            return ti_1_right_text1;
        }

        public String getTi_1_right_text2() {
            return ti_1_right_text2;
        }

        public String getTi_1_right_text3() {
            return ti_1_right_text3;
        }

        public String getTi_2_text() {
            return ti_2_text;
        }

        public String getTi_2_audio() {
            return ti_2_audio;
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

        public String getTi_3_text() {
            return ti_3_text;
        }

        public String getTi_3_audio() {
            return ti_3_audio;
        }

        public String getTi_3_right_text1() {
            return ti_3_right_text1;
        }

        public String getTi_3_right_text2() {
            return ti_3_right_text2;
        }

        public String getTi_3_right_text3() {
            return ti_3_right_text3;
        }

        public String getTi_4_text() {
            return ti_4_text;
        }

        public String getTi_4_audio() {
            return ti_4_audio;
        }

        public String getTi_4_right_text1() {
            return ti_4_right_text1;
        }

        public String getTi_4_right_text2() {
            return ti_4_right_text2;
        }

        public String getTi_4_right_text3() {
            return ti_4_right_text3;
        }

        public String getTi_5_text() {
            return ti_5_text;
        }

        public String getTi_5_audio() {
            return ti_5_audio;
        }

        public String getTi_5_right_text1() {
            return ti_5_right_text1;
        }

        public String getTi_5_right_text2() {
            return ti_5_right_text2;
        }

        public String getTi_5_right_text3() {
            return ti_5_right_text3;
        }
    }
}
