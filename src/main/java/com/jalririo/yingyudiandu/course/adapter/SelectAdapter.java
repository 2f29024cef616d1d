/*
 * Adapter for a list of selectable labels: each row shows a name and is styled as selected or
 * unselected according to its type string.
 */
package com.jalririo.yingyudiandu.course.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.course.bean.SelectBean;

public class SelectAdapter extends ListBaseAdapter<SelectBean.DataBean> {
    public SelectAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView content = holder.getView(R.id.content);
        ImageView iv_course_select = holder.getView(R.id.content_icon);
        LinearLayout linear = holder.getView(R.id.re_content);
        SelectBean.DataBean dataBean = mDataList.get(position);
        content.setText(dataBean.getName());
        // A type of exactly "1" gets white text on the rounded highlight background. Any other
        // value, including null, gets the default colours. Both branches set colour and background
        // so recycled rows do not keep the previous style.
        if ("1".equals(dataBean.getType())) {
            content.setTextColor(mContext.getResources().getColor(R.color.maincolor_bg_white));
            content.setBackgroundResource(R.drawable.background_bg_banyuan);
        } else {
            content.setTextColor(mContext.getResources().getColor(R.color.text_333333));
            content.setBackgroundResource(R.drawable.background_bg_white);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_course_select_item;
    }

}
