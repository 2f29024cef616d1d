// Stand-in for UpgradeInfo of the Bugly upgrade SDK (com.tencent.bugly.beta), written from our callers.
package com.tencent.bugly.beta;

import org.json.JSONObject;

/** A newer version of the app, as the backend stand-in describes it. */
public class UpgradeInfo {
    public int versionCode;
    public String versionName, title, newFeature, apkUrl;
    public long fileSize;

    UpgradeInfo(JSONObject data) {
        versionCode = data.optInt("versionCode");
        versionName = data.optString("versionName");
        title = data.optString("title");
        newFeature = data.optString("newFeature");
        apkUrl = data.optString("apkUrl");
        fileSize = data.optLong("fileSize");
    }
}
