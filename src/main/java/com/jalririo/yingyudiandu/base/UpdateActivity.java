/*
 * Full-screen update prompt driven by the Bugly Beta upgrade module. onCreate reads the pending
 * upgrade info for the title and feature text, then syncs the button to the current download task.
 * A registered download listener keeps the progress bar and button label in step with each task
 * status change until onDestroy unregisters it. updateBtn is the single place that maps a
 * DownloadTask status to which panel is visible and what the confirm button says.
 */
package com.jalririo.yingyudiandu.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.jalririo.yingyudiandu.R;

public class UpdateActivity extends Activity {

    private TextView title;
    private TextView content;
    private TextView beta_cancel_button;
    private TextView beta_confirm_button;
    protected Context mContext;
    public String uid;
    public String key;
    private SeekBar sb_evaluation_sseekBar;
    private RelativeLayout li_update_eekBar;
    private LinearLayout li_update_btn;
    private TextView seek_text2;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_update);
        // getView casts to whatever view type the receiving field expects, so a layout id pointing
        // at a different widget type fails only at runtime with a ClassCastException.
        title = getView(R.id.beta_title);
        sb_evaluation_sseekBar = findViewById(R.id.sb_evaluation_sseekBar);
        li_update_eekBar = findViewById(R.id.li_update_eekBar);
        // Starts with the progress panel hidden and the button row shown; updateBtn may change
        // this straight away if a task already exists.
        li_update_eekBar.setVisibility(View.GONE);
        li_update_btn = getView(R.id.li_update_btn);
        li_update_btn.setVisibility(View.VISIBLE);
        content = getView(R.id.beta_upgrade_feature);
        beta_cancel_button = getView(R.id.beta_cancel_button);
        beta_confirm_button = getView(R.id.beta_confirm_button);
        seek_text2 = findViewById(R.id.seek_text2);
        // Uses the task Beta already holds, so reopening the screen mid-download or after
        // completion shows the matching label instead of a fresh prompt.
        updateBtn(Beta.getStrategyTask());
        title.setText(title.getText().toString() + Beta.getUpgradeInfo().title);
        content.setText(Beta.getUpgradeInfo().newFeature);
        // The seek bar is display-only; the user cannot drag it to change the reported progress.
        sb_evaluation_sseekBar.setClickable(false);
        sb_evaluation_sseekBar.setEnabled(false);
        sb_evaluation_sseekBar.setFocusable(false);
        beta_confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v   ) {
                // Every tap calls startDownload, and the returned task's status then decides the
                // new label through updateBtn.
                DownloadTask task =  Beta.startDownload();
                li_update_eekBar.setVisibility(View.VISIBLE);
                li_update_btn.setVisibility(View.GONE);
                updateBtn(task);
            }
        });
        beta_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancels any running download before closing, since the back key is blocked and
                // this button is the only way out.
                Beta.cancelDownload();
                UpdateActivity.this.finish();

            }
        });
        sb_evaluation_sseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {

                // Progress is stored in tenths of a percent, so dividing by 10 gives a whole
                // percent. For example, 375 shows as 37%.
                seek_text2.setText("更新进度" + progress / 10 + "%");

            }
        });

        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask task) {
                updateBtn(task);
                seek_text2.setVisibility(View.VISIBLE);
                // Converts bytes saved into per-mille of the full file size. For example, 300 of
                // 1200 bytes gives 300*1000/1200 = 250. The multiplication happens in long before
                // the cast, which keeps large byte counts from overflowing int.
                sb_evaluation_sseekBar.setProgress((int) (task.getSavedLength() * 1000 / Beta.getUpgradeInfo().fileSize));

            }

            @Override
            public void onCompleted(DownloadTask task) {
                updateBtn(task);

            }

            @Override
            public void onFailed(DownloadTask task, int code, String extMsg) {
                updateBtn(task);

            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Removes the listener so later download events no longer reach this destroyed activity's
        // views.
        Beta.unregisterDownloadListener();

    }

    /**
     * Statuses not listed in the switch leave the UI unchanged. DOWNLOADING and PAUSED only change
     * the label and keep whichever panel is currently visible.
     */
    public void updateBtn(DownloadTask task) {
        switch (task.getStatus()) {
            case DownloadTask.INIT:
                li_update_eekBar.setVisibility(View.GONE);
                li_update_btn.setVisibility(View.VISIBLE);
                beta_confirm_button.setText("立即更新");
                break;
            case DownloadTask.COMPLETE:
                li_update_eekBar.setVisibility(View.GONE);
                li_update_btn.setVisibility(View.VISIBLE);
                beta_confirm_button.setText("安装");

                break;
            case DownloadTask.DOWNLOADING:
                beta_confirm_button.setText("暂停");
                break;
            case DownloadTask.PAUSED:
                beta_confirm_button.setText("继续下载");
                break;
            case DownloadTask.DELETED:
            case DownloadTask.FAILED:
                li_update_eekBar.setVisibility(View.GONE);
                li_update_btn.setVisibility(View.VISIBLE);
                beta_confirm_button.setText("立即更新");
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back and home key events keeps the prompt on screen until the user chooses
        // an action.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }


}
