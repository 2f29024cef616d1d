/*
 * Gson target for the task list; each entry carries a task's name, state, button text, score
 * texts, target page and explanation. Only id is an int, so a non-numeric id makes Gson throw,
 * while the string fields are kept exactly as sent.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 任务列表。status："0" 未完成，"1" 可领取，"999" 已领取。
 */
public class MyTaskBean extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * Holds one of the codes listed above as text, so checks compare strings, e.g.
         * "999".equals(status).
         */
        private String status;
        /** 按钮文字，如 去完成、领取 */
        private String text;
        private String showscore;
        private String score;
        private String valueshow;
        /** 去完成时打开的页面，"0" 或空为没有 */
        private String url;
        private String explain;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }

        public String getShowscore() {
            return showscore;
        }

        public String getScore() {
            return score;
        }

        public String getValueshow() {
            return valueshow;
        }

        public String getUrl() {
            return url;
        }

        public String getExplain() {
            return explain;
        }
    }
}
