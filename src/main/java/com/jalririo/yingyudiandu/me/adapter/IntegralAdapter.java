/*
 * Fills each row of an integral-record list from one record: its creation time, its number field,
 * its numeric amount and its category name. The row layout comes from getLayoutId, and storage
 * comes from the base adapter.
 */
package com.jalririo.yingyudiandu.me.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.me.bean.IntergralDate;

public class IntegralAdapter extends ListBaseAdapter<IntergralDate.DataBean>{
    public IntegralAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        IntergralDate.DataBean intergralDate = mDataList.get(position);
        TextView tv_day = holder.getView(R.id.tv_day);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_number = holder.getView(R.id.tv_number);
        TextView tv_type = holder.getView(R.id.tv_type);

        tv_day.setText(intergralDate.getCreate_time());
        tv_time.setText(intergralDate.getNumber());
        // getNum is concatenated onto an empty string so that setText receives text; passing a
        // bare int would be taken as a string resource id.
        tv_number.setText(""+intergralDate.getNum());
        tv_type.setText(intergralDate.getC_name());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integrallist_item;
    }
}
