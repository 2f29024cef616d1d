/*
 * Shows each unit as a row with its name and a nested vertical list of that unit's lessons, each
 * list handled by a CepingUnitItemAdapter. A new inner adapter is built on every bind, so a
 * recycled row never keeps the lessons of the unit it showed before.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitBean;

public class CepingUnitAdapter extends ListBaseAdapter<HomeUnitBean.DataBean> {
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private CepingUnitItemAdapter madapter;
    private RecyclerView recyclerView;

    public CepingUnitAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_mybooks_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final HomeUnitBean.DataBean bean = mDataList.get(position);
        TextView tv = (TextView) holder.getView(R.id.info_text);
        tv.setText(bean.getName());
        // These fields are overwritten on each bind, so they only hold the views of the row bound
        // last. The inner list is filled only when the unit has a non-null lesson list.
        recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_inner);
        madapter = new CepingUnitItemAdapter(mContext);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(madapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(madapter);
        if (bean.getClasses() != null)
            madapter.addAll(bean.getClasses());
    }
}
