package com.jalririo.yingyudiandu.utils.umshare;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * What the share sheet shares and to which channels. type 1: a link (url, title, description,
 * picture); 2: a picture by URL; 4: a picture file on the device (shareimgurl is its path).
 */
public class UmShareBean {

    private int type;
    private String sharetitle;
    private String sharedec;
    private String shareimgurl;
    private String shareurl;
    private List<DataBean> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedec() {
        return sharedec;
    }

    public void setSharedec(String sharedec) {
        this.sharedec = sharedec;
    }

    public String getShareimgurl() {
        return shareimgurl;
    }

    public void setShareimgurl(String shareimgurl) {
        this.shareimgurl = shareimgurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One channel of the sheet: icon (drawable id), label and platform.
     */
    public static class DataBean {

        private int id;
        private String name;
        private SHARE_MEDIA channel;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public SHARE_MEDIA getChannel() {
            return channel;
        }

        public void setChannel(SHARE_MEDIA channel) {
            this.channel = channel;
        }
    }
}
