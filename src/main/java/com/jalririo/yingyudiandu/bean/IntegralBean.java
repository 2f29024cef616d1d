/*
 * Gson fills this from the evaluation-quota reply. Callers read the remaining days or uses, the
 * point balance and v from data.
 */
package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * 评测剩余次数/天数和积分。expire_time 大于 0 时按天计，否则按次数 cur_count 计。
 */
public class IntegralBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 扣次数时回传给服务器的版本值 */
        private String v;
        private String integral;
        /**
         * Compared with 0 to choose counting by days or by uses. A missing key leaves 0, which
         * means counting by uses.
         */
        private int expire_time;
        private String cur_count;

        public String getV() {
            return v;
        }

        public String getIntegral() {
            return integral;
        }

        public int getExpire_time() {
            return expire_time;
        }

        public String getCur_count() {
            return cur_count;
        }
    }
}
