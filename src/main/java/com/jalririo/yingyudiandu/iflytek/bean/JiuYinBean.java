/*
 * Nothing here checks that type is 1 or 2 or that path suits the type; the two fields are set
 * independently.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

/**
 * 纠音播放列表的一项：type 1 为 assets 里的提示音文件名，type 2 为已下载讲解的网址。
 */
public class JiuYinBean {

    private int type;
    private String path;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
