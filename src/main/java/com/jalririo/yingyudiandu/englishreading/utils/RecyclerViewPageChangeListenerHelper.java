/*
 * Turns scroll events of a RecyclerView with a SnapHelper into page selections. Every scroll and
 * state callback is first passed on to the OnPageChangeListener. When scrolling settles, the
 * position of the snapped view is compared with oldPosition, and onPageSelected fires only when
 * the two differ. oldPosition is shared state between the two callbacks: idle-time onScrolled
 * updates it silently, and the settle check both reads and writes it.
 */
package com.jalririo.yingyudiandu.englishreading.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * 按页吸附的列表停下来时，告诉监听者停在了哪一页。scrollToPosition 这样的直接跳转只记下页码，不算翻页。
 */
public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    private OnPageChangeListener onPageChangeListener;
    /**
     * -1 equals RecyclerView.NO_POSITION, so the first settled page always counts as a change.
     */
    private int oldPosition = -1;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 静止时收到的滚动来自布局（直接跳转、刷新数据），记下当前页
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            oldPosition = getPosition(recyclerView);
        }
        onPageChangeListener.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The state change is reported before onPageSelected, so the listener sees IDLE before the
        // new page.
        onPageChangeListener.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int position = getPosition(recyclerView);
            // Example: settling on page 3 with oldPosition 2 fires onPageSelected(3); settling on
            // 3 again fires nothing; a NO_POSITION result is skipped and oldPosition is kept.
            if (position != RecyclerView.NO_POSITION && position != oldPosition) {
                oldPosition = position;
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

    private int getPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = snapHelper.findSnapView(layoutManager);
        // findSnapView gives null when there is nothing to snap to, for example an empty list;
        // NO_POSITION is then returned.
        return view == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(view);
    }

    public interface OnPageChangeListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onPageSelected(int position);
    }
}
