package com.jalririo.yingyudiandu.cuntomview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;

/**
 * The small white "please wait" box shown while a screen loads.
 */
public class DialogWhiteUtils {

    /** Wait box for loading content ("加载中..."). */
    public static Dialog showWaitDialog(Context context, boolean isTransBg, boolean isCancelable) {
        return show(context, "加载中...", isTransBg, isCancelable);
    }

    /** Wait box while an answer is checked or a question prepared ("请稍候..."). */
    public static Dialog showWaitDialog2(Context context, boolean isTransBg, boolean isCancelable) {
        return show(context, "请稍候...", isTransBg, isCancelable);
    }

    private static Dialog show(Context context, String msg, boolean isTransBg, boolean isCancelable) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_white_wait, null);
        ((TextView) view.findViewById(R.id.tv_wait_msg)).setText(msg);
        Dialog dialog = new Dialog(context, isTransBg ? R.style.WaitDialogStyle : R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /** Closes the box; null or an already closed box is fine. */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already detached with its activity
            }
        }
    }
}
