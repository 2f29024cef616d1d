/*
 * Shows filter options in a four-column grid inside a full-width popup that closes on an outside
 * touch. A tap turns the chosen option into a MessageInfo posted on the default EventBus, so any
 * subscriber learns the choice without holding a reference to the window, and the window then
 * dismisses itself. The constructor also dims the activity behind to 0.7 alpha, and
 * backgroundAlpha is public so the alpha can be set again from outside.
 */
package com.jalririo.yingyudiandu.course.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.course.adapter.SelectAdapter;
import com.jalririo.yingyudiandu.course.bean.SelectBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Dropdown of one catalogue filter. Choosing an option posts MessageInfo type 1 with the option's
 * id as content and its name as filepath, then closes; the window behind is dimmed while it shows.
 */
public class CourseSelectPopWindow extends PopupWindow {

    public CourseSelectPopWindow(final Activity context, final List<SelectBean.DataBean> list) {
        // The last argument makes the popup focusable, so it takes key input and the back key
        // closes it.
        super(LayoutInflater.from(context).inflate(R.layout.course_select_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable so that a touch outside
        // the window dismisses it; older Android versions only do this when a background is
        // present.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        LRecyclerView recyclerView = getContentView().findViewById(R.id.lrv_course_select);
        SelectAdapter adapter = new SelectAdapter(context);
        adapter.addAll(list);
        LRecyclerViewAdapter lAdapter = new LRecyclerViewAdapter(adapter);
        // Four options per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(lAdapter);
        // Refresh and load-more are switched off, so the grid only ever shows the list passed in.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        lAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageInfo info = new MessageInfo();
                info.setType(1);
                // position is used on the list passed in, which holds the same order the adapter
                // was filled with by addAll.
                info.setContent(list.get(position).getId());
                info.setFilepath(list.get(position).getName());
                EventBus.getDefault().post(info);
                dismiss();
            }
        });
        // Dims the activity to 70% opacity while the window is being built, before the caller
        // shows it.
        backgroundAlpha(context, 0.7f);
    }

    /**
     * Sets the window alpha of the activity behind: 1f opaque, lower values dim it.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
