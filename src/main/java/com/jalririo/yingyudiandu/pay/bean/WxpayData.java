/*
 * Holds the answer to a WeChat app-pay order request: the inherited result fields plus one
 * DataBean with the values the pay request is built from. The fields have no setters, so their
 * values arrive only through reflection-based parsing of the answer.
 */
package com.jalririo.yingyudiandu.pay.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * WeChat app-pay order: code 0 means the order was made and data holds what the pay request needs.
 */
public class WxpayData extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String prepayid;
        private String sign;
        private String partnerid;
        private String noncestr;
        /**
         * The timestamp is kept as text, exactly as received; nothing here turns it into a number.
         */
        private String timestamp;

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
