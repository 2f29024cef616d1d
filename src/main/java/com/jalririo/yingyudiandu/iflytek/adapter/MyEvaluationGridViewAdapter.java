/*
 * Shows grade entries in a grid, one cell per entry with its name. Tapping a cell opens
 * UnitListActivity with a Bundle holding that entry's name, grade, edition and ceci, plus the
 * adapter's type.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationGradeBean;
import com.jalririo.yingyudiandu.iflytek.ui.UnitListActivity;

import java.util.List;

public class MyEvaluationGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<EvaluationGradeBean.DataBean.ListBean> itemGridList;
    /**
     * Passed as "gradename" in the launch bundle; it stays null when the two-argument constructor
     * is used.
     */
    private String type;
    public MyEvaluationGridViewAdapter(Context mContext, List<EvaluationGradeBean.DataBean.ListBean> dataBeanList) {
        this.mContext = mContext;
        this.itemGridList = dataBeanList;
    }
    public MyEvaluationGridViewAdapter(Context mContext, List<EvaluationGradeBean.DataBean.ListBean> dataBeanList,String type) {
        this.mContext = mContext;
        this.itemGridList = dataBeanList;
        this.type = type;
    }
    @Override
    public int getCount() {
        return itemGridList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemGridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Its text and click listener are set again below, so
        // the reused cell follows its new position.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_dianduceping_info, null);

        }
        final TextView version_name = (TextView) convertView.findViewById(R.id.tv_version_name);
        version_name.setText(itemGridList.get(position).getName());
        version_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads itemGridList at tap time with the captured position, so the
                // values sent are those in the list when the cell is tapped.
                Intent intent = new Intent(mContext, UnitListActivity.class);
                //用Bundle携带数据
                Bundle bundle = new Bundle();
                bundle.putString("name", itemGridList.get(position).getName());
                bundle.putString("grade", itemGridList.get(position).getGrade());
                bundle.putString("edition", itemGridList.get(position).getEdition());
                bundle.putString("ceci", itemGridList.get(position).getCeci());
                bundle.putString("gradename", type);
                //将Bundle传入intent
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
