package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Ad positions: tag names the place in the app, val the position id stored for it.
 */
public class AdsInfoBean extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String tag;
        private String val;

        public String getTag() {
            return tag;
        }

        public String getVal() {
            return val;
        }
    }
}
