/*
 * Gson target for the list of exam question types. A single DataBean also serves as that type's
 * stored settings; Evaluation_5_Activity reads its intro audio, title text and read and answer
 * times from it.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 机考题型列表（code 0 成功，99 需重新登录）；单个题型也作为该题型的配置存进 SharepUtils。
 */
public class QuestionType extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String type;
        private String name;
        private String icon;
        /** 阅读题目的秒数 */
        private int read_time;
        /** 答题的秒数 */
        private int answer_time;
        private int score;
        /**
         * Evaluation_5_Activity plays this before the reading countdown starts.
         */
        private String title_audio;
        private String title_text;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Evaluation_5_Activity counts down from read_time + 1 so that the first, immediate tick
         * shows the full value.
         */
        public int getRead_time() {
            return read_time;
        }

        public int getAnswer_time() {
            return answer_time;
        }

        public int getScore() {
            return score;
        }

        public String getTitle_audio() {
            return title_audio;
        }

        public String getTitle_text() {
            return title_text;
        }
    }
}
