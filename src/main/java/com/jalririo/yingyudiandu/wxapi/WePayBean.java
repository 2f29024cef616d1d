package com.jalririo.yingyudiandu.wxapi;

/**
 * What a web page asks to pay (JSON keys payType, price, packageType, id).
 */
public class WePayBean {

    private String payType;
    private String price;
    private String packageType;
    private String id;

    public String getPayType() {
        return payType;
    }

    public String getPrice() {
        return price;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getId() {
        return id;
    }
}
