package com.jalririo.yingyudiandu.pay.bean;

/**
 * WeChat app-pay order: code 0 means the order was made and data holds what the pay request needs.
 */
public class WxpayData {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String prepayid;
        private String sign;
        private String partnerid;
        private String noncestr;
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
