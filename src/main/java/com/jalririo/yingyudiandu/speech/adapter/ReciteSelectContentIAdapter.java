/*
 * Lists content lines, each with a row check box, and ties them to an external select-all CheckBox
 * passed in. Every bind copies the item's checked flag into the row box, installs a fresh
 * MyListener on the select-all box and sets the text, centered when type is "1". Clicking the
 * select-all box copies its state onto every item, and the per-row notifies rebind the boxes from
 * those flags.
 */
package com.jalririo.yingyudiandu.speech.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.speech.bean.ReciteContentBean;
import com.jalririo.yingyudiandu.utils.LogU;

import java.util.ArrayList;
import java.util.List;

public class ReciteSelectContentIAdapter extends ListBaseAdapter<ReciteContentBean.DataBean.AllcontentBean> {
    private CheckBox allCheck;
    private ReciteContentBean.DataBean.AllcontentBean all_item;
    /**
     * Compared as text: "1" centers the content, and "2", null or any other value leaves gravity
     * alone.
     */
    public String type;

    private List<String> list;
    private CheckBox item_check;
    private MyListener listener;

    public ReciteSelectContentIAdapter(Context context, CheckBox allCheck,String type) {
        super(context);
        this.allCheck = allCheck;
        this.type = type;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        TextView content = (TextView) holder.getView(R.id.tv_content);
        item_check=holder.getView(R.id.item_check);
        all_item=mDataList.get(position);
        // A new empty list replaces this field on each bind and is not filled here.
        list = new ArrayList<>();
        LogU.Le("ReciteSelectContentIAdapter","mDataList.get(position).getContent()="+mDataList.get(position).getContent());
        // The row box mirrors the model's flag on each bind, so a recycled row cannot keep another
        // line's tick.
        item_check.setChecked(all_item.isChecked());
        listener = new MyListener();
        // Each bind replaces the select-all listener with a new instance; they all read the same
        // adapter state, so which one is attached makes no difference.
        allCheck.setOnClickListener(listener);
            LogU.Le("typetype","type="+type);
            if (type!=null&&type.equals("1")){
                content.setGravity(Gravity.CENTER);
            }else if(type!=null&&type.equals("2")){

            }
        content.setText(mDataList.get(position).getContent());

    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_select_item;
    }
    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Only a view with the all_check id reacts; a click on any other id falls through
                // and does nothing.
                case R.id.all_check:
                    if (allCheck.isChecked()) {
                        checkAll_or_No(true);
                    } else {
                        checkAll_or_No(false);
                    }
                    break;
            }
        }
        /**
         * Sets every item's flag and notifies each position on its own; a null or empty list does
         * nothing. With 3 items, ticking select-all sets all three flags true and calls
         * notifyItemChanged(0), (1) and (2).
         */
        private void checkAll_or_No(boolean _ischeck) {
            if (mDataList != null && mDataList.size() > 0) {
                for (int i = 0; i < mDataList.size(); i++) {
                    mDataList.get(i).setChecked(_ischeck);
                    notifyItemChanged(i);
                }
            }
        }
    }

}
