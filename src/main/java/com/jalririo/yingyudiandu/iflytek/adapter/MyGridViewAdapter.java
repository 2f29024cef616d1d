/*
 * Supplies a grid of book cells, one per entry in the given book list, each showing the book's
 * name. Tapping a cell's text opens DianduCepingActivity with the book's name, id and this
 * adapter's type string as the "title", "bid" and "type" extras. The list is held by reference, so
 * changes to it appear once the grid is refreshed.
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
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingInfo;
import com.jalririo.yingyudiandu.iflytek.ui.DianduCepingActivity;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<DianduCepingInfo.DataBean.BooksBean> itemGridList;
    /**
     * Left null by the two-argument constructor, in which case the "type" extra is put as null.
     */
    private String type;

    public MyGridViewAdapter(Context context, List<DianduCepingInfo.DataBean.BooksBean> mygrid) {
        this.mContext = context;
        this.itemGridList = mygrid;
    }

    public MyGridViewAdapter(Context context, List<DianduCepingInfo.DataBean.BooksBean> mygrid, String type) {
        this.mContext = context;
        this.itemGridList = mygrid;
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
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v;
        if (convertView == null) {
            // Cells are inflated without a parent. A recycled convertView is reused as it is, and
            // only its text and click listener are replaced below.
            v = View.inflate(mContext, R.layout.item_dianduceping_info, null);
        } else {
            v = convertView;
        }

        TextView tv_grid = v.findViewById(R.id.tv_version_name);

        tv_grid.setText(itemGridList.get(position).getName()); // 设置TextView的显示内容

        // A new listener is set on every bind, capturing the final position, so a recycled cell
        // never keeps an older cell's position.
        tv_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DianduCepingActivity.class);
                Bundle bundle = new Bundle();
                // The "" + prefix turns the name or id, whatever its type, into a String. A null
                // becomes the text "null".
                bundle.putString("title", "" + itemGridList.get(position).getName());
                bundle.putString("bid", "" + itemGridList.get(position).getId());
                bundle.putString("type", type);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return v;
    }

}
