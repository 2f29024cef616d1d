/*
 * Gson target for the points-history response, a list of records that IntegralListActivity appends
 * page by page. Every record field is a string, including the change and the balance.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 积分记录，每页 16 条。
 */
public class IntergralDate extends GsonResultok {

    /**
     * Left null when the array is absent; IntegralListActivity treats null like an empty page.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Creation time kept as sent, unparsed.
         */
        private String create_time;
        /** 积分变化，如 +10、-20 */
        private String number;
        /** 变化后的积分余额 */
        private String num;
        /** 来源名称 */
        private String c_name;

        public String getCreate_time() {
            return create_time;
        }

        public String getNumber() {
            return number;
        }

        public String getNum() {
            return num;
        }

        public String getC_name() {
            return c_name;
        }
    }
}
