/*
 * Gson target for a topic-summary question: one prompt text and up to three reference answers in
 * flat fields, where code 2 in the response means there is no question.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * 话题简述一题：要点提示和至多三个参考答案（code 0 成功，2 无题）。
 */
public class HuatiJianShuBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ti_1_text;
        /**
         * Because there are at most three answers, any of these fields may be empty or null.
         */
        private String ti_1_right_text1;
        private String ti_1_right_text2;
        private String ti_1_right_text3;

        public String getTi_1_text() {
            return ti_1_text;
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
    }
}
