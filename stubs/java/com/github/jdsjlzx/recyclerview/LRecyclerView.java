// Stand-in for LRecyclerView of the LRecyclerView library (com.github.jdsjlzx), written from our callers.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * A RecyclerView with pull-to-refresh (a pull down at the top past 60dp, or refresh()) and load-more
 * (when the last item scrolls into view), drawn in the rows of its LRecyclerViewAdapter.
 * refresh() always shows the refresh row but calls the refresh listener only while pull-refresh is enabled.
 */
public class LRecyclerView extends RecyclerView {

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private LRecyclerViewAdapter wrapper;
    private boolean pullRefreshEnabled = true, loadMoreEnabled = true;
    private boolean refreshing, loadingMore, noMore, netError, pulling, pulledEnough;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netErrorListener;
    private LScrollListener scrollListener;
    private View emptyView;
    private String hintLoading = "正在加载...", hintNoMore = "没有更多了", hintNetError = "网络不给力，点击重试";
    private int arrowRes;
    private int[] headerColors, footerColors;
    private float downY = -1;
    private int distanceX, distanceY;
    private final AdapterDataObserver emptyWatcher = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmpty();
        }
    };

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) wrapper.unregisterAdapterDataObserver(emptyWatcher);
        wrapper = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        if (wrapper != null) {
            wrapper.owner = this;
            wrapper.registerAdapterDataObserver(emptyWatcher);
        }
        super.setAdapter(adapter);
        spans();
        paint();
        updateEmpty();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        spans();
    }

    /** Header, footer and state rows take a whole row of a grid. */
    private void spans() {
        if (!(getLayoutManager() instanceof GridLayoutManager) || wrapper == null) return;
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        final LRecyclerViewAdapter w = wrapper;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return w.isSpecial(position) ? grid.getSpanCount() : 1;
            }
        });
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) loadingMore = false;
        paint();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        netErrorListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * The style value is ignored in this stub, unlike the library, which picks the refresh
     * header's loading indicator from the ProgressStyle constant passed in.
     */
    public void setRefreshProgressStyle(int style) {
        // one spinner serves every style
    }

    /**
     * The style value is ignored here too, unlike the library, which uses the given ProgressStyle
     * for the load-more footer's indicator.
     */
    public void setLoadingMoreProgressStyle(int style) {
        // one spinner serves every style
    }

    public void setArrowImageView(int drawableRes) {
        arrowRes = drawableRes;
        paint();
    }

    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        headerColors = new int[]{indicatorColor, hintColor, backgroundColor};
        paint();
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        footerColors = new int[]{indicatorColor, hintColor, backgroundColor};
        paint();
    }

    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        hintLoading = loading;
        hintNoMore = noMore;
        hintNetError = noNetWork;
        paint();
    }

    /** Shows the refresh row; the refresh listener is called (at once) only while pull-refresh is enabled. */
    public void refresh() {
        refreshing = true;
        noMore = false;
        netError = false;
        paint();
        if (pullRefreshEnabled && refreshListener != null) refreshListener.onRefresh();
    }

    /** Ends a refresh or a load-more (the count is not needed by the stand-in). */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
        paint();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        paint();
    }

    /** The empty view shows (and the list hides) while the inner adapter has no items. */
    public void setEmptyView(View view) {
        emptyView = view;
        updateEmpty();
    }

    private void updateEmpty() {
        if (emptyView == null || wrapper == null) return;
        boolean empty = wrapper.innerCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    private void paint() {
        if (wrapper == null) return;
        if (isComputingLayout()) {
            post(this::paint);
            return;
        }
        wrapper.arrowRes = arrowRes;
        wrapper.headerColors = headerColors;
        wrapper.footerColors = footerColors;
        wrapper.refreshSpinning = refreshing;
        wrapper.refreshArrow = pulling && !refreshing;
        wrapper.refreshHint = refreshing ? "正在刷新..." : pulling ? (pulledEnough ? "释放立即刷新" : "下拉刷新") : null;
        wrapper.loadSpinning = loadingMore;
        wrapper.loadHint = loadingMore ? hintLoading : netError ? hintNetError
                : noMore && wrapper.innerCount() > 0 ? hintNoMore : null;
        if (wrapper.loadMoreRow != loadMoreEnabled) {
            wrapper.loadMoreRow = loadMoreEnabled;
            wrapper.notifyDataSetChanged();
        } else {
            wrapper.notifyItemChanged(0);
            if (loadMoreEnabled) wrapper.notifyItemChanged(wrapper.loadMorePosition());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && !refreshing && wrapper != null) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || downY < 0) downY = e.getRawY();
            float dy = e.getRawY() - downY;
            if (action == MotionEvent.ACTION_MOVE) {
                boolean pull = dy > 0 && !canScrollVertically(-1);
                boolean enough = pull && dy > 60 * getResources().getDisplayMetrics().density;
                if (pull != pulling || enough != pulledEnough) {
                    pulling = pull;
                    pulledEnough = enough;
                    paint();
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                boolean go = pulledEnough && action == MotionEvent.ACTION_UP;
                downY = -1;
                if (pulling) {
                    pulling = pulledEnough = false;
                    paint();
                }
                if (go) refresh();
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        distanceX += dx;
        distanceY += dy;
        if (scrollListener != null) {
            if (dy > 0) scrollListener.onScrollUp();
            else if (dy < 0) scrollListener.onScrollDown();
            scrollListener.onScrolled(distanceX, distanceY);
        }
        if (dy > 0 && wantsMore()) post(this::loadMore);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) scrollListener.onScrollStateChanged(state);
    }

    private boolean wantsMore() {
        if (!loadMoreEnabled || loadMoreListener == null || noMore || netError || refreshing || loadingMore
                || wrapper == null || wrapper.innerCount() == 0) return false;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            int lastInner = wrapper.getAdapterPosition(false, wrapper.innerCount() - 1);
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= lastInner;
        }
        return !canScrollVertically(1);
    }

    private void loadMore() {
        if (!wantsMore()) return;
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm != null ? cm.getActiveNetworkInfo() : null;
        if (net == null || !net.isConnected()) {
            netError = true;
            paint();
            return;
        }
        loadingMore = true;
        paint();
        loadMoreListener.onLoadMore();
    }

    /** A click on the "no network" footer reports reload() and tries loading more again. */
    void onLoadMoreRowClick() {
        if (!netError) return;
        netError = false;
        if (netErrorListener != null) netErrorListener.reload();
        loadMore();
    }
}
