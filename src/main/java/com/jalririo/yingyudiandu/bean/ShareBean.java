package com.jalririo.yingyudiandu.bean;

/**
 * Share data a web page hands over (JSON keys title, desc, imgurl, link, autoPlay).
 */
public class ShareBean {

    private String title;
    private String desc;
    private String imgurl;
    private String link;
    /**
     * null when the page does not say; the caller then keeps its own value.
     */
    private Boolean autoPlay;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLink() {
        return link;
    }

    public Boolean getAutoPlay() {
        return autoPlay;
    }
}
