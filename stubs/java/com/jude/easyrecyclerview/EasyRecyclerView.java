// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview), written from our callers.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView with a refreshing spinner over it. */
public class EasyRecyclerView extends FrameLayout {
    private final RecyclerView recycler;
    private final ProgressBar spinner;

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recycler.setAdapter(adapter);
    }

    /**
     * This stub shows a plain spinner at the top, while EasyRecyclerView sets the refreshing state
     * of its SwipeRefreshLayout, so there is no pull-to-refresh gesture here.
     */
    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @SuppressWarnings("deprecation")
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        recycler.setOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        recycler.scrollToPosition(position);
    }
}
