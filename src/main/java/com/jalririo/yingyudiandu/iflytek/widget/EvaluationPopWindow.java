/*
 * Shows a pop-up grid of question numbers and posts the tapped one over EventBus so the assessment
 * screen can jump to it. The constructor builds the whole view, wires up clicks and dims the
 * owning activity. The tap handler dismisses the window, and restoring the brightness is left to
 * the caller.
 */
package com.jalririo.yingyudiandu.iflytek.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.adapter.EvaluationTypeAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 机考题目导航：题号 1..N，当前题高亮；点一个题号发出 MessageInfo（content "0"，sendState = 题目下标），
 * 评测界面据此跳题。弹出时背景变暗，界面在 dismiss 时调 backgroundAlpha(activity, 1f) 恢复。
 */
public class EvaluationPopWindow extends PopupWindow {

    public EvaluationPopWindow(Activity context, int count) {
        // The last argument makes the window focusable, so it takes touches and back presses while
        // it is shown.
        super(View.inflate(context, R.layout.popupwindow_evaluation, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
        List<String> nums = new ArrayList<>();
        // Labels run from "1" to count; a count of 0 or less gives an empty grid.
        for (int i = 1; i <= count; i++) {
            nums.add("" + i);
        }
        EvaluationTypeAdapter adapter = new EvaluationTypeAdapter(context);
        adapter.setDataList(nums);
        LRecyclerViewAdapter lAdapter = new LRecyclerViewAdapter(adapter);
        LRecyclerView list = getContentView().findViewById(R.id.lrv_evaluation_num);
        // The grid has six columns, so 20 questions, for example, fill three full rows and a
        // fourth row of 2.
        list.setLayoutManager(new GridLayoutManager(context, 6));
        list.setAdapter(lAdapter);
        list.setPullRefreshEnabled(false);
        list.setLoadMoreEnabled(false);
        lAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setContent("0");
                messageInfo.setSendState(position);
                EventBus.getDefault().post(messageInfo);
                dismiss();
            }
        });
        // Dimming happens as soon as the window is constructed, before it is shown.
        backgroundAlpha(context, 0.5f);
    }

    /** 设置界面背景透明度 */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // 1f is fully opaque; 0.5f darkens the whole activity window behind the pop-up.
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
