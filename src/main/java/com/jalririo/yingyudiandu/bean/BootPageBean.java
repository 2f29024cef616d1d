package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * Launch screen answer: screen "1" image with skip countdown, "3" image without skip, "2" splash ad.
 */
public class BootPageBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String img;
        private String url;
        private String screen;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getScreen() {
            return screen;
        }
    }
}
