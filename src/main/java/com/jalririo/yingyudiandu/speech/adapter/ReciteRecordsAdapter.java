/*
 * Lists recite records, one recite_record_apadter_item row each, showing the record's name and
 * collect time. onBindItemHolder only forwards to initView, which does the lookup and binding.
 */
package com.jalririo.yingyudiandu.speech.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.speech.bean.ReciteRecordBean;

public class ReciteRecordsAdapter extends ListBaseAdapter<ReciteRecordBean.DataBean> {
    /**
     * Overwritten on every bind, so it holds the most recently bound row's record, not a selected
     * one.
     */
    private ReciteRecordBean.DataBean record;

    public ReciteRecordsAdapter(Context context){
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        initView(holder,position);
    }

    private void initView(SuperViewHolder holder, int position) {
        // Any exception from the lookup or the setText calls ends the bind quietly, and any view
        // not yet set keeps what it showed before.
        try {
            record = mDataList.get(position);
            TextView record_name=holder.getView(R.id.record_name);
            TextView record_time=holder.getView(R.id.record_time);
            record_name.setText(record.getName());
            record_time.setText(record.getCollect_time());
        }catch (Exception e){

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.recite_record_apadter_item;
    }
}
