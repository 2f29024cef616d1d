/*
 * Lists units, each row showing the unit's name above a nested vertical RecyclerView of that
 * unit's lessons. The lessons are drawn by ReciteSelectUnitAdapterItemAdapter, which also handles
 * taps on them.
 */
package com.jalririo.yingyudiandu.speech.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.speech.bean.ReciteUnitBean;

public class ReciteSelectUnitAdapter extends ListBaseAdapter<ReciteUnitBean.DataBean.ListBean>{
    private ReciteUnitBean.DataBean.ListBean danYuan;
    /**
     * Holds only the inner adapter created by the most recent bind.
     */
    private ReciteSelectUnitAdapterItemAdapter madapter;
    public ReciteSelectUnitAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        danYuan = mDataList.get(position);
        TextView info_text=(TextView) holder.getView(R.id.info_text);
        info_text.setText(danYuan.getName());

        // Each bind builds a new inner adapter and LinearLayoutManager and fills them with this
        // unit's classes. A recycled row therefore drops the lesson list of the unit it showed
        // before instead of adding to it.
        RecyclerView recyclerView_inner=(RecyclerView)holder.getView(R.id.recyclerview_inner);
        madapter = new ReciteSelectUnitAdapterItemAdapter(mContext);
        recyclerView_inner.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_inner.setAdapter(madapter);
        madapter.addAll(danYuan.getClasses());
    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_mybooks_item;
    }
}
