/*
 * A focusable, full-width popup inflated from popupwindow_umshare. The constructor adds one
 * item_umshare cell per DataBean, showing its drawable and label, and wires each cell to share to
 * its platform. share chooses the media by the bean's type, and the one listener turns the SDK's
 * share events into toasts. The installed flag is written in onStart and read in onError, so when
 * a platform's app is missing, only the not-installed toast appears.
 */
package com.jalririo.yingyudiandu.utils.umshare;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalririo.yingyudiandu.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Share sheet: one button per channel of the UmShareBean; a tap shares to that channel and closes
 * the sheet, "取消" just closes it.
 */
public class UmsharePopWindow extends PopupWindow {

    private final Activity activity;
    private final UmShareBean shareBean;
    /**
     * Starts true, so an error that arrives before any onStart still shows the failure toast.
     */
    private boolean installed = true;

    public UmsharePopWindow(Activity activity, UmShareBean shareBean) {
        super(LayoutInflater.from(activity).inflate(R.layout.popupwindow_umshare, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.shareBean = shareBean;
        // A non-null, fully transparent background; together with setOutsideTouchable it lets a
        // touch outside the sheet close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View root = getContentView();
        LinearLayout channels = root.findViewById(R.id.li_umshare_channels);
        // A null data list throws here; an empty one gives a sheet with only the cancel button.
        // Cells appear in list order.
        for (final UmShareBean.DataBean item : shareBean.getData()) {
            // The cell is inflated against the row for its layout params but not attached; addView
            // attaches it below.
            View cell = LayoutInflater.from(activity).inflate(R.layout.item_umshare, channels, false);
            ((ImageView) cell.findViewById(R.id.iv_umshare_icon)).setImageResource(item.getId());
            ((TextView) cell.findViewById(R.id.tv_umshare_name)).setText(item.getName());
            // item is final, so each listener keeps its own channel.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(item.getChannel());
                    // The sheet is dismissed right after the share starts; the listener holds the
                    // activity, not the popup, so its toasts still show afterwards.
                    dismiss();
                }
            });
            channels.addView(cell);
        }
        root.findViewById(R.id.tv_umshare_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void share(SHARE_MEDIA channel) {
        ShareAction action = new ShareAction(activity).setPlatform(channel).setCallback(umShareListener);
        // Type 1 shares a web link with title, description and an optional thumbnail. Every other
        // type, 2 and 4 included, takes the same branch and passes shareimgurl to UMImage as
        // given.
        if (shareBean.getType() == 1) {
            UMWeb web = new UMWeb(shareBean.getShareurl());
            web.setTitle(shareBean.getSharetitle());
            web.setDescription(shareBean.getSharedec());
            // No thumbnail is set when shareimgurl is null or empty.
            if (!TextUtils.isEmpty(shareBean.getShareimgurl())) {
                web.setThumb(new UMImage(activity, shareBean.getShareimgurl()));
            }
            action.withMedia(web);
        } else {
            action.withMedia(new UMImage(activity, shareBean.getShareimgurl()));
        }
        action.share();
    }

    /**
     * One listener serves every share from this sheet, so installed reflects the last share
     * started.
     */
    private final UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // a missing app gets its own message instead of the failure toast
            installed = UMShareAPI.get(activity).isInstall(activity, platform);
            if (!installed) {
                Toast.makeText(activity, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Called only for a successful share; errors and cancels arrive through the other two
            // methods.
            Toast.makeText(activity, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (installed) {
                Toast.makeText(activity, "分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
