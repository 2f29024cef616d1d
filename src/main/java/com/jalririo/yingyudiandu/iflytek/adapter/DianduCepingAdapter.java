/*
 * Outer chapter list: each row shows a chapter name and hosts a nested vertical RecyclerView that
 * lists that chapter's classes through DianduCepingInfoAdapter. The type given here is passed on
 * to the inner adapter, which acts on taps only when it is "1".
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingChapter;

/**
 * 章节列表adapter
 */
public class DianduCepingAdapter extends ListBaseAdapter<DianduCepingChapter.DataBean> {
    private Context mContext;
   private String type;
    public DianduCepingAdapter(Context context) {
        super(context);
    }

    public DianduCepingAdapter(Context context,String type) {
        super(context);
        this.mContext = context;
        this.type = type;
    }



    @Override
    public int getLayoutId() {
        return R.layout.layout_dianduceping_chapter_item_wrapper;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView title = (TextView) holder.getView(R.id.info_text);
        RecyclerView recyclerView_inner = (RecyclerView) holder.getView(R.id.recyclerview_inner);
        title.setText(mDataList.get(position).getName());
        // The layout manager and adapter are set on every bind because a recycled row still holds
        // the previous chapter's inner list.
        recyclerView_inner.setLayoutManager(new LinearLayoutManager(mContext));
        // A new inner adapter is built on each bind, given this chapter's classes, the row
        // position as a string (for example "2" for the third chapter) and the type unchanged.
        recyclerView_inner.setAdapter(new DianduCepingInfoAdapter(mContext, mDataList.get(position).getClasses(),position+"",type));
    }

}
