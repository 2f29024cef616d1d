/*
 * Gson maps the listen-and-choose response into a list of sub-questions, each with its stem as
 * text or image, its recording fields and its options. Each option also carries the local xuanze
 * flag, so the same list holds both the server's answer key and the pupil's choices.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 听后选择一题：若干小题，每个小题有题干（文字或图片）和选项，right 为 1 的选项正确。
 */
public class Evaluation_1_MainBean extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String subject_name;
        private String subject_img;
        private String sound_record;
        private String sound_words;
        private List<OptionBean> option;

        public String getSubject_name() {
            return subject_name;
        }

        public String getSubject_img() {
            return subject_img;
        }

        public String getSound_record() {
            return sound_record;
        }

        public String getSound_words() {
            return sound_words;
        }

        public List<OptionBean> getOption() {
            return option;
        }

        public static class OptionBean {
            private String name;
            private String img;
            /**
             * A value of 1 marks a correct option; because the field is an int, a missing field
             * reads as 0, which means not correct.
             */
            private int right;
            /** 用户是否选了这一项（"1" 选中），只在本地使用 */
            private String xuanze;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public int getRight() {
                return right;
            }

            public String getXuanze() {
                return xuanze;
            }

            public void setXuanze(String xuanze) {
                this.xuanze = xuanze;
            }
        }
    }
}
