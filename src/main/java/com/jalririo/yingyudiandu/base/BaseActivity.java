package com.jalririo.yingyudiandu.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/**
 * Base of the app's screens: mContext (the screen itself, set before the subclass's onCreate
 * code runs), push alias/tag binding, and a title/message/two-button dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /** Sequence numbers of the push requests (the logout calls clear with 3 and 4). */
    private static final int SEQUENCE_ALIAS = 1;
    private static final int SEQUENCE_TAG = 2;

    protected Context mContext;
    /** The dialog of the last showAlertDialog call. */
    protected AlertDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /** Binds this device to a push alias (the user) or a tag (e.g. the user's grade). */
    public void setAliasandTag(String aliasOrTag, boolean isAlias) {
        if (isAlias) {
            JPushInterface.setAlias(getApplicationContext(), SEQUENCE_ALIAS, aliasOrTag);
        } else {
            JPushInterface.setTags(getApplicationContext(), SEQUENCE_TAG, Collections.singleton(aliasOrTag));
        }
    }

    /** Unbinds the alias or all tags (logout). */
    public void cleanAliasandTag(int sequence, boolean isAlias) {
        if (isAlias) {
            JPushInterface.deleteAlias(getApplicationContext(), sequence);
        } else {
            JPushInterface.cleanTags(getApplicationContext(), sequence);
        }
    }

    /**
     * Shows a dialog with a title, a message and up to two buttons; an empty text hides its
     * view. A button without a listener just closes the dialog.
     */
    public void showAlertDialog(String title, String message, String positiveText, String negativeText,
                                View.OnClickListener positive, View.OnClickListener negative, boolean cancelable) {
        if (isFinishing()) return;
        myDialog = new AlertDialog.Builder(this).setContentView(R.layout.dialog_base_alert)
                .setText(R.id.tv_base_alert_title, title)
                .setText(R.id.tv_base_alert_message, message)
                .setText(R.id.tv_base_alert_positive, positiveText)
                .setText(R.id.tv_base_alert_negative, negativeText)
                .create();
        myDialog.setCancelable(cancelable);
        final AlertDialog dialog = myDialog;
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        myDialog.setOnClickListener(R.id.tv_base_alert_positive, positive != null ? positive : dismiss);
        myDialog.setOnClickListener(R.id.tv_base_alert_negative, negative != null ? negative : dismiss);
        hideIfEmpty(R.id.tv_base_alert_title, title);
        hideIfEmpty(R.id.tv_base_alert_message, message);
        hideIfEmpty(R.id.tv_base_alert_positive, positiveText);
        hideIfEmpty(R.id.tv_base_alert_negative, negativeText);
        myDialog.show();
    }

    private void hideIfEmpty(int viewId, String text) {
        if (text == null || text.isEmpty()) {
            myDialog.findViewById(viewId).setVisibility(View.GONE);
        }
    }
}
