/*
 * Shows each unit from the list held by ListBaseAdapter as a row with its name, using the unit
 * item layout.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.UnitBean;

public class UnitAdapter extends ListBaseAdapter<UnitBean.DataBean>{
    public UnitAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_unit_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        UnitBean.DataBean unitBean = mDataList.get(position);
        // The unit layout's title is looked up under the tv_evaluation_question_typetitle id, the
        // same id the question-type rows use.
        TextView textView = holder.getView(R.id.tv_evaluation_question_typetitle);
        textView.setText(unitBean.getName());
    }
}
