/*
 * Sends one GET through the app's OkHttpUtils wrapper. In the callback it compares the server's
 * newest push id with the key stored in preferences and sets the badge flag from that. All state
 * lives in SharepUtils, which is read and written through the application context captured before
 * the request.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;

import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Requests made outside a screen (push receiver).
 */
public class OkhttpUtils {

    /**
     * Fetches the newest push message id and stores whether the "我" tab must show its red dot
     * ("is_badge_message" "1"), by the same rule as MainActivity.GetBadge: the dot stays off when
     * the message key was already seen ("badge_message").
     */
    public static void OkHttpBadge(String url, Context context, final Map<String, String> params) {
        // Using the application context lets the callback still write preferences after the
        // calling screen has closed.
        final Context ctx = context.getApplicationContext();
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogU.Le("OkHttpBadge", String.valueOf(e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any code other than 2000 leaves both stored values untouched.
                    if (json.optInt("code") != 2000) return;
                    JSONObject data = json.optJSONObject("data");
                    String pushId = data == null ? "" : data.optString("pushmessage_id", "");
                    String messageinfo;
                    if (StringUtils.isNotEmptypro(pushId)) {
                        // Example: uid "12" and push id "345" give "aidiandu12345". Because the
                        // uid is part of the key, an id already seen under another account does
                        // not count as seen.
                        messageinfo = "aidiandu" + params.get("uid") + pushId;
                    } else {
                        // Without a push id the stored key is first reset to "0". The comparison
                        // below then always matches, so the dot is turned off.
                        messageinfo = "0";
                        SharepUtils.setString_info(ctx, messageinfo, "badge_message");
                    }
                    boolean seen = messageinfo.equals(SharepUtils.getString_info(ctx, "badge_message"));
                    // The flag becomes "0" when the key equals the one already seen, and "1"
                    // otherwise.
                    SharepUtils.setString_info(ctx, seen ? "0" : "1", "is_badge_message");
                } catch (Exception e) {
                    LogU.Le("OkHttpBadge", String.valueOf(e));
                }
            }
        });
    }
}
