/*
 * Base adapter for lists whose rows share one layout. Subclasses supply the layout id and the
 * binding, and this class owns the backing list and sends the change notifications. Both bind
 * paths lead to onBindItemHolder, which takes the payload form only when payloads are present.
 */
package com.jalririo.yingyudiandu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter base: rows inflated from getLayoutId() and bound by onBindItemHolder; the data
 * is kept in mDataList.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    /**
     * Never reassigned, and setDataList copies into it, so a reference taken from getDataList
     * stays current.
     */
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuperViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, so it falls back to the two-argument bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    /** A partial bind (notifyItemChanged with a payload); by default nothing changes. */
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        // Returns the live list, so edits made through it change getItemCount but send no
        // notification.
        return mDataList;
    }

    public void setDataList(Collection<T> list) {
        mDataList.clear();
        if (list != null) mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // Start is read before appending, so with 3 rows and 2 new items, positions 3 and 4 are
        // reported as inserted.
        int start = mDataList.size();
        // A null or empty collection adds nothing and sends no notification.
        if (list != null && mDataList.addAll(list)) {
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
