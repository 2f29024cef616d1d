/*
 * Turns presses and releases of the read-along button into EventBus messages that drive
 * assessment, and toggles the shared pronunciation-explain flag. A detector is created with with()
 * and configured by chained bind calls, and build() returns the same object. The code chosen at
 * press time is kept in mPressed. Together with how long the button was held, that code decides
 * what release() posts.
 */
package com.jalririo.yingyudiandu.iflytek.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jalririo.yingyudiandu.iflytek.IfiytekMainActivity;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 跟读界面的“按住跟读”按钮和纠音开关。按住、松开时通过 EventBus 发出 MessageInfo（isCeping）：
 * 按下：没登录 "8"，次数用完（iscepingbuy，扣次数时也会置上）"11"，其他原因（网络等）不能评测时不发，否则 "1" 开始评测；
 * 松开：次数用完 "7"（提示购买），其他原因 "10"（显示原因）；评测中不到 1 秒为 "9"，否则 "3" 结束，再发 "13" 检查网络。
 * 按住时聊天列表变暗。
 */
public class EmotionInputDetector {

    /** 短于这个时长（毫秒）的录音不评测 */
    private static final long MIN_TIME = 1000;

    private Activity mActivity;
    private View mContentView;
    /**
     * This is the code chosen on the last press; release() reads it and clears it, and null means
     * no press is pending.
     */
    private String mPressed;

    private EmotionInputDetector() {
    }

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        return detector;
    }

    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionInputDetector bindToExplainSwitch(final Button explainSwitch) {
        explainSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is a static field on IfiytekMainActivity, and the button label follows
                // its new value.
                IfiytekMainActivity.isOpenExplain = !IfiytekMainActivity.isOpenExplain;
                explainSwitch.setText(IfiytekMainActivity.isOpenExplain ? "纠音：开" : "纠音：关");
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceText(Button voiceText) {
        voiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The checks run in order, so a logged-out user gets "8" even when out of
                        // uses.
                        if (!"999".equals(SharepUtils.isLogin2(mActivity))) {
                            mPressed = "8";
                        } else if ("1".equals(SharepUtils.getUserCepingIsbuy(mActivity))) {
                            mPressed = "11";
                        } else if (!"1".equals(SharepUtils.getUserCepingTrue(mActivity))) {
                            mPressed = "1";
                        } else {
                            mPressed = "10";
                        }
                        // Code "10" posts nothing on press; its message waits for release.
                        if (!"10".equals(mPressed)) {
                            post(mPressed, 0);
                        }
                        if (mContentView != null) {
                            mContentView.setAlpha(0.5f);
                        }
                        // Consuming ACTION_DOWN is what makes the view deliver the later ACTION_UP
                        // or ACTION_CANCEL to this listener.
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mContentView != null) {
                            mContentView.setAlpha(1f);
                        }
                        // The hold time is in milliseconds, measured from the down event to this
                        // one.
                        release(event.getEventTime() - event.getDownTime());
                        return true;
                }
                return false;
            }
        });
        return this;
    }

    public EmotionInputDetector build() {
        return this;
    }

    private void release(long time) {
        if ("11".equals(mPressed)) {
            post("7", time);
        } else if ("10".equals(mPressed)) {
            post("10", time);
        } else if ("1".equals(mPressed)) {
            // For example, a release after 800 ms posts "9", and a release after 1500 ms posts "3"
            // and then "13", in that order.
            if (time < MIN_TIME) {
                post("9", time);
            } else {
                post("3", time);
                post("13", time);
            }
        }
        // A press that chose "8" posts nothing on release, and clearing the code means an UP with
        // no DOWN before it posts nothing either.
        mPressed = null;
    }

    private void post(String isCeping, long time) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setIsCeping(isCeping);
        messageInfo.setVoiceTime(time);
        EventBus.getDefault().post(messageInfo);
    }
}
