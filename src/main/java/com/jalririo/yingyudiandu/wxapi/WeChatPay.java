package com.jalririo.yingyudiandu.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a server-made order to the WeChat app. The result comes back in WXPayEntryActivity.
 */
public class WeChatPay {

    /**
     * App id registered with the WeChat open platform.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private final Activity activity;
    private final IWXAPI api;

    public WeChatPay(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
    }

    public void sendPayReq(String prepayid, String sign, String partnerid, String noncestr, String timestamp) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        // false when WeChat is missing or refuses the request: nothing is paid
        if (!api.sendReq(req)) {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
