/*
 * Gson target for one listen-and-record question: a single data object holding the recording, the
 * question as text or image, the listening text and one expected answer per blank, all read
 * through getters only.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * 听后记录一题：听力录音、题目（文字或图片）、三个空的答案和听力原文。
 */
public class Evaluation_2_MainBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The three blanks are separate fields rather than a list, so code reading them asks for
         * each blank by its own getter.
         */
        private String right1_key;
        private String right2_key;
        private String right3_key;
        private String sound_record;
        private String title;
        private String title_img;
        private String sound_words;

        public String getRight1_key() {
            return right1_key;
        }

        public String getRight2_key() {
            return right2_key;
        }

        public String getRight3_key() {
            return right3_key;
        }

        public String getSound_record() {
            return sound_record;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_img() {
            return title_img;
        }

        public String getSound_words() {
            return sound_words;
        }
    }
}
