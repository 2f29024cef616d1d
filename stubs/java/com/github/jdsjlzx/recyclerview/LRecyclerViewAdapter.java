// Stand-in for LRecyclerViewAdapter of the LRecyclerView library (com.github.jdsjlzx), written from our callers.
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps the list's adapter: rows are [refresh row] [header views] [inner items] [footer slot] [load-more row].
 * Item clicks report the inner (data) position; the inner adapter's change notices are passed on shifted.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_REFRESH = -10001, TYPE_LOAD_MORE = -10002, TYPE_FOOTER = -10003, TYPE_HEADER = -10004;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private View footer;
    private OnItemClickListener clickListener;
    // What the two state rows show; set by LRecyclerView, drawn in onBindViewHolder.
    LRecyclerView owner;
    boolean loadMoreRow;
    boolean refreshSpinning, refreshArrow, loadSpinning;
    String refreshHint, loadHint;
    int arrowRes;
    int[] headerColors, footerColors;

    public LRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + offset(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + offset(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + offset(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + offset(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    private int offset() {
        return 1 + headers.size();
    }

    int innerCount() {
        return inner.getItemCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        notifyDataSetChanged(); // rows bound before get the click too
    }

    // A null view is stored as it is here and fails only when its header row is bound (put reads
    // its parent), unlike the library's addHeaderView, which throws at once for a null header.
    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    /** There is one footer slot: a new footer takes the place of the one there. */
    public void addFooterView(View view) {
        footer = view;
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        if (footer != null) {
            footer = null;
            notifyDataSetChanged();
        }
    }

    /** isCallback: adapter position to data position; otherwise data position to adapter position. */
    public int getAdapterPosition(boolean isCallback, int position) {
        return isCallback ? position - offset() : position + offset();
    }

    /** True for the rows that are not inner items (they span a whole grid row and get no divider). */
    public boolean isSpecial(int position) {
        return position < offset() || position >= offset() + innerCount();
    }

    int loadMorePosition() {
        return getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return offset() + innerCount() + (footer != null ? 1 : 0) + (loadMoreRow ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_REFRESH;
        if (position < offset()) return TYPE_HEADER;
        int i = position - offset();
        if (i < innerCount()) return inner.getItemViewType(i);
        return footer != null && i == innerCount() ? TYPE_FOOTER : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_REFRESH || viewType == TYPE_LOAD_MORE) {
            v = new StateRow(parent.getContext());
        } else if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            v = new FrameLayout(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            return inner.onCreateViewHolder(parent, viewType);
        }
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            put((FrameLayout) holder.itemView, type == TYPE_FOOTER ? footer : headers.get(position - 1));
        } else if (type == TYPE_REFRESH) {
            StateRow row = (StateRow) holder.itemView;
            if (arrowRes != 0) row.arrow.setImageResource(arrowRes);
            if (headerColors != null) row.setColors(headerColors[0], headerColors[1], headerColors[2]);
            row.show(refreshSpinning, refreshArrow, refreshHint);
        } else if (type == TYPE_LOAD_MORE) {
            StateRow row = (StateRow) holder.itemView;
            if (footerColors != null) row.setColors(footerColors[0], footerColors[1], footerColors[2]);
            row.show(loadSpinning, false, loadHint);
            row.setOnClickListener(v -> {
                if (owner != null) owner.onLoadMoreRowClick();
            });
        } else {
            inner.onBindViewHolder(holder, position - offset(), payloads);
            if (clickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int p = holder.getBindingAdapterPosition();
                    if (p != RecyclerView.NO_POSITION && clickListener != null) {
                        clickListener.onItemClick(v, p - offset());
                    }
                });
            }
        }
    }

    private static void put(FrameLayout slot, View view) {
        if (slot.getChildCount() == 1 && slot.getChildAt(0) == view) return;
        slot.removeAllViews();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        slot.addView(view, lp != null ? new FrameLayout.LayoutParams(lp.width, lp.height)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
