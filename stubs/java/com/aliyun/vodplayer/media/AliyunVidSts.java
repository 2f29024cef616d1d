// Stand-in for AliyunVidSts of the Aliyun VOD player SDK (com.aliyun.vodplayer.media), written from our callers.
package com.aliyun.vodplayer.media;

/** A video id with the temporary STS credentials to play it. */
public class AliyunVidSts {
    private String vid, acId, akSceret, securityToken;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setAcId(String acId) {
        this.acId = acId;
    }

    public void setAkSceret(String akSceret) {
        this.akSceret = akSceret;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    /** True when all three credentials are there. */
    public boolean hasCredentials() {
        return acId != null && akSceret != null && securityToken != null;
    }
}
