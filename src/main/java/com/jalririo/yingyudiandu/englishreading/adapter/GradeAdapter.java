/*
 * Shows grade buttons in a grid, each item sized to a third of the given width. Tapping a button
 * opens the book list for that grade, passing the grade id, its ceci value as "cid" and its name.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingBookActivity;
import com.jalririo.yingyudiandu.englishreading.bean.HomeCeciBean;
import com.jalririo.yingyudiandu.utils.LogU;

public class GradeAdapter extends ListBaseAdapter<HomeCeciBean.DataBean> {
    int width;

    public GradeAdapter(Context context, int width) {
        super(context);
        this.width = width;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_select_ceci;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The cast requires the list to use a GridLayoutManager. With a width of 1080, each item
        // is set to 360, so three items fill a row.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = width / 3;
        holder.itemView.setLayoutParams(layoutParams);
        Button btn_grade_name = (Button) holder.getView(R.id.btn_grade_name);
        final HomeCeciBean.DataBean bean = mDataList.get(position);
        btn_grade_name.setText(bean.getName());
        // The click is set on the button, not the whole item, so only taps on the button open the
        // book list.
        btn_grade_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReadingBookActivity.class);
                intent.putExtra("gid", bean.getGid());
                intent.putExtra("cid", bean.getCeci());
                intent.putExtra("grade_name", bean.getName());
                LogU.Le("MainHomeTab", "要停止GradeAdapter=" + bean.getName());
                mContext.startActivity(intent);
            }
        });
    }
}
