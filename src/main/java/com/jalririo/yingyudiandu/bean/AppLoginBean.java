package com.jalririo.yingyudiandu.bean;

/**
 * Login result handed to a web page as JSON; the field names are the keys the page reads.
 */
public class AppLoginBean {

    private String uid;
    private String key;
    private String appLoginSucess;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAppLoginSucess(String appLoginSucess) {
        this.appLoginSucess = appLoginSucess;
    }
}
