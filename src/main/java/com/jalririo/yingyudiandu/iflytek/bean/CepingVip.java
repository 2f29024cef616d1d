/*
 * Gson response shape for the list of evaluation packages, each with an id, a type, a price and an
 * image url.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 评测套餐列表；type "3" 为积分兑换，其余用微信购买。
 */
public class CepingVip extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * type is a string, so the check for "3" is a string match and not a numeric one.
         */
        private String type;
        /** 价格；积分兑换时为每次所需积分 */
        private double price;
        private String img;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        /**
         * price is a double, so a cost of 10 is read as 10.0 and needs formatting before it is
         * shown.
         */
        public double getPrice() {
            return price;
        }

        public String getImg() {
            return img;
        }
    }
}
