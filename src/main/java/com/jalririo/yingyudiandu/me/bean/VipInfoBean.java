/*
 * Gson target for the VIP status response; unlike the list beans, data is one object holding the
 * remaining days and the expiry time, both strings.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * 会员状态：2000 会员，2001 非会员，1002 未登录，2099 登录过期。
 */
public class VipInfoBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 剩余天数 */
        private String days;
        private String expire_time;

        public String getDays() {
            return days;
        }

        public String getExpire_time() {
            return expire_time;
        }
    }
}
