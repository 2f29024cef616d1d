package com.jalririo.yingyudiandu.bean;

/**
 * Launch screen answer: screen "1" image with skip countdown, "3" image without skip, "2" splash ad.
 */
public class BootPageBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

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
