package com.jalririo.yingyudiandu.pay.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * H5 pay order: trade_url is the pay page to load, trade_no the order to poll.
 */
public class Payinfo extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String trade_url;
        private String trade_no;

        public String getTrade_url() {
            return trade_url;
        }

        public String getTrade_no() {
            return trade_no;
        }
    }
}
