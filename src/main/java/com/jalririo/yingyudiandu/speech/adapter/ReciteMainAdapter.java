/*
 * Binds each grade entry from the inherited mDataList into a recite_grade_item row, putting the
 * grade name into the text view and handing the image value and the row's picture view to GlideTry
 * for loading.
 */
package com.jalririo.yingyudiandu.speech.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.speech.bean.ReciteGradeBean;
import com.jalririo.yingyudiandu.utils.GlideTry;

public class ReciteMainAdapter extends ListBaseAdapter<ReciteGradeBean.DataBean> {
    public ReciteMainAdapter(Context context){
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The position indexes straight into mDataList, so the list the base class holds must
        // still match the item count the view is asking for.
        ReciteGradeBean.DataBean item = mDataList.get(position);
        TextView grade=holder.getView(R.id.grade);
        ImageView iv_pic=holder.getView(R.id.iv_pic);
        grade.setText(item.getName());
        GlideTry.glideTry(mContext,item.getImage(),iv_pic);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_grade_item;
    }
}
