/*
 * Base activity that opens a share popup at the bottom of the screen. Both initRecitePopupWindow
 * overloads wrap their arguments and a fixed list of five channels in a UmShareBean and hand it to
 * UmsharePopWindow. The activity also forwards every activity result to the Umeng share API, so
 * subclasses that share should extend this class rather than BaseActivity directly.
 */
package com.jalririo.yingyudiandu.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.umshare.UmShareBean;
import com.jalririo.yingyudiandu.utils.umshare.UmsharePopWindow;

import java.util.ArrayList;
import java.util.List;

public class ShareBaseActivity extends BaseActivity {

    /**
     * Holds the popup from the most recent initRecitePopupWindow call. Each call replaces it with
     * a new instance.
     */
    private UmsharePopWindow mPopwindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Link-sharing variant: fills the title, description, thumbnail URL and target URL, then shows
     * the popup anchored to the given view's window.
     */
    public void initRecitePopupWindow(View view, int type, String url, String title, String describe, String imgUrl) {
        UmShareBean umShareBean = new UmShareBean();
        umShareBean.setType(type);
        umShareBean.setSharetitle(title);
        umShareBean.setSharedec(describe);
        umShareBean.setShareimgurl(imgUrl);
        umShareBean.setShareurl(url);
        // Logs the target URL so the exact link passed to the share sheet can be checked during
        // debugging.
        LogU.Le("shareurl","shareurl"+url);
        // The channels appear in the popup in the order they are added here: WEIXIN,
        // WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, DINGTALK. Each entry pairs an icon drawable and a
        // display label with its SHARE_MEDIA value.
        List<UmShareBean.DataBean> data = new ArrayList<>();
        UmShareBean.DataBean wechat = new UmShareBean.DataBean();
        wechat.setId(R.drawable.umeng_socialize_wechat_me);
        wechat.setName("微信");
        wechat.setChannel(SHARE_MEDIA.WEIXIN);
        data.add(wechat);
        UmShareBean.DataBean wechatcircle = new UmShareBean.DataBean();
        wechatcircle.setId(R.drawable.umeng_socialize_wxcircle_me);
        wechatcircle.setName("微信朋友圈");
        wechatcircle.setChannel(SHARE_MEDIA.WEIXIN_CIRCLE);
        data.add(wechatcircle);
        UmShareBean.DataBean wechatcollect = new UmShareBean.DataBean();
        wechatcollect.setId(R.drawable.umeng_socialize_fav_me);
        wechatcollect.setName("微信收藏");
        wechatcollect.setChannel(SHARE_MEDIA.WEIXIN_FAVORITE);
        data.add(wechatcollect);
        UmShareBean.DataBean qq = new UmShareBean.DataBean();
        qq.setId(R.drawable.umeng_socialize_qq_me);
        qq.setName("QQ");
        qq.setChannel(SHARE_MEDIA.QQ);
        data.add(qq);
        UmShareBean.DataBean ding = new UmShareBean.DataBean();
        ding.setId(R.drawable.umeng_socialize_ding_me);
        ding.setName("钉钉");
        ding.setChannel(SHARE_MEDIA.DINGTALK);
        data.add(ding);
        umShareBean.setData(data);
        mPopwindow = new UmsharePopWindow(this, umShareBean);
        // Gravity BOTTOM | CENTER_HORIZONTAL with zero offsets pins the popup to the bottom edge,
        // horizontally centred. The view is only used to find the window to attach to.
        mPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Image-only variant: sets just the type and image URL, leaving title, description and link
     * unset on the bean. The channel list is built exactly as in the other overload, so a change
     * to the channels must be made in both places.
     */
    public void initRecitePopupWindow(View view, int type, String imgUrl) {
        UmShareBean umShareBean = new UmShareBean();
        umShareBean.setType(type);
        umShareBean.setShareimgurl(imgUrl);
        List<UmShareBean.DataBean> data = new ArrayList<>();
        UmShareBean.DataBean wechat = new UmShareBean.DataBean();
        wechat.setId(R.drawable.umeng_socialize_wechat_me);
        wechat.setName("微信");
        wechat.setChannel(SHARE_MEDIA.WEIXIN);
        data.add(wechat);
        UmShareBean.DataBean wechatcircle = new UmShareBean.DataBean();
        wechatcircle.setId(R.drawable.umeng_socialize_wxcircle_me);
        wechatcircle.setName("微信朋友圈");
        wechatcircle.setChannel(SHARE_MEDIA.WEIXIN_CIRCLE);
        data.add(wechatcircle);
        UmShareBean.DataBean wechatcollect = new UmShareBean.DataBean();
        wechatcollect.setId(R.drawable.umeng_socialize_fav_me);
        wechatcollect.setName("微信收藏");
        wechatcollect.setChannel(SHARE_MEDIA.WEIXIN_FAVORITE);
        data.add(wechatcollect);
        UmShareBean.DataBean qq = new UmShareBean.DataBean();
        qq.setId(R.drawable.umeng_socialize_qq_me);
        qq.setName("QQ");
        qq.setChannel(SHARE_MEDIA.QQ);
        data.add(qq);
        UmShareBean.DataBean ding = new UmShareBean.DataBean();
        ding.setId(R.drawable.umeng_socialize_ding_me);
        ding.setName("钉钉");
        ding.setChannel(SHARE_MEDIA.DINGTALK);
        data.add(ding);
        umShareBean.setData(data);
        mPopwindow = new UmsharePopWindow(this, umShareBean);
        mPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's share flow returns results from the target apps through onActivityResult.
        // Without this forward, share callbacks would not reach the SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
