/*
 * Gson target for the VIP product response; each entry has an id, a price and a description, all
 * strings, so the price needs parsing before any arithmetic.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 会员商品：只用第一条（id、价格、说明）。
 */
public class VipGoodsInfoBean extends GsonResultok {

    /**
     * Null when the response has no array, so reading the first entry needs a check.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String price;
        private String descrip;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getDescrip() {
            return descrip;
        }
    }
}
