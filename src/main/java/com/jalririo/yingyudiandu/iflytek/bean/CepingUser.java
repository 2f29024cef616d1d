/*
 * Gson response shape for a user's best score on one item, given as an int that is 0 when the JSON
 * leaves it out, together with the is_jiuyin flag string.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * 用户在某条评测内容上的最好成绩，以及这条内容是否关闭纠音（is_jiuyin "1"）。
 */
public class CepingUser extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int score;
        private String is_jiuyin;

        public int getScore() {
            return score;
        }

        public String getIs_jiuyin() {
            return is_jiuyin;
        }
    }
}
