// Stand-in for BaseViewHolder of EasyRecyclerView (com.jude.easyrecyclerview), written from our callers.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A holder that inflates its row and is given its item by RecyclerArrayAdapter. */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public abstract void setData(M data);

    protected Context getContext() {
        return itemView.getContext();
    }

    /** The position of this row's item in the adapter's data. */
    protected int getDataPosition() {
        return getBindingAdapterPosition();
    }
}
