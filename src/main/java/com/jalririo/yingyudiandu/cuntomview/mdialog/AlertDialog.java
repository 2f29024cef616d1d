package com.jalririo.yingyudiandu.cuntomview.mdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalririo.yingyudiandu.R;

/**
 * Dialog built from a layout: the Builder sets texts and the dialog click listeners on views of
 * that layout by id (AlertController/ViewHelper). A dialog created without a layout gets its
 * content later through getWindow().setContentView.
 */
public class AlertDialog extends Dialog {

    private final AlertController mAlert;

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        mAlert = new AlertController(this, getWindow());
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        mAlert.setOnClickListener(viewId, listener);
    }

    public static class Builder {

        private final AlertController.AlertParams P;

        public Builder(Context context) {
            P = new AlertController.AlertParams(context, R.style.AlertDialogStyle);
        }

        public Builder setContentView(int layoutId) {
            P.mView = null;
            P.mViewLayoutResId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            P.mTextArray.put(viewId, text);
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.mContext, P.themeResId);
            if (P.mView != null || P.mViewLayoutResId != 0) {
                P.apply(dialog.mAlert);
            }
            dialog.setCancelable(P.mCancelable);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
