/*
 * Binds each resource's name and its icon, loaded with Glide, into an item view, and forwards taps
 * with the holder's current position to an optional listener. The list may be null until setData
 * supplies one; getItemCount then reports zero, so binding never runs on a null list. setData only
 * swaps the reference, so the RecyclerView shows the new list only after the adapter is notified
 * of the change.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.englishreading.bean.JumpToolsBean;

import java.util.List;

/**
 * 点读页顶部的相关资源，一个图标加名称一格，点击交给 OnItemClickListener。
 */
public class JumpToolsAdapter extends RecyclerView.Adapter<JumpToolsAdapter.ViewHolder> {
    private Context mContext;
    private List<JumpToolsBean.DataBean> mList;//开始时可能为null
    private OnItemClickListener onItemClickListener;

    public JumpToolsAdapter(Context context, List<JumpToolsBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<JumpToolsBean.DataBean> list) {
        // Only replaces the reference; no notify call is made here.
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jump_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // mList cannot be null here, because getItemCount returns 0 for a null list and no item is
        // then bound.
        JumpToolsBean.DataBean bean = mList.get(position);
        holder.tv_name.setText(bean.getName());
        Glide.with(mContext).load(bean.getIcon()).into(holder.iv_icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time instead of using the bound position, so it
                    // stays right after items move; it is NO_POSITION (-1) while the item is being
                    // removed.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_tool_icon);
            tv_name = itemView.findViewById(R.id.tv_tool_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
