package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.englishreading.activity.Reading2ContentActivity;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitNewBean;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

/**
 * Units of a book, each row with a nested list of its classes. type 1 is the class picker of
 * ReadingSelectUnitActivity: a tap sends it message 2 with the unit and class index. type 2 is the
 * directory of Reading2ContentActivity: a tap sends it message 2 with the class's first page id,
 * is_login and ke_id; a class without pages (empty first_pid) sends nothing.
 */
public class UnitNewAdapter extends ListBaseAdapter<HomeUnitNewBean.Data.List1> {
    private int type;

    public UnitNewAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_mybooks_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        HomeUnitNewBean.Data.List1 unit = mDataList.get(position);
        TextView info_text = holder.getView(R.id.info_text);
        info_text.setText(unit.getName());
        RecyclerView recyclerView_inner = holder.getView(R.id.recyclerview_inner);
        ClassesAdapter adapter = new ClassesAdapter(mContext, position);
        recyclerView_inner.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_inner.setAdapter(adapter);
        adapter.addAll(unit.getClasses());
    }

    /**
     * Classes of one unit. The class last opened for reading (pref id_mulu) is drawn in the main
     * colour; a class that needs login shows a lock while logged out.
     */
    private class ClassesAdapter extends ListBaseAdapter<HomeUnitNewBean.Data.List1.Classes> {
        private int unit_position;

        ClassesAdapter(Context context, int unit_position) {
            super(context);
            this.unit_position = unit_position;
        }

        @Override
        public int getLayoutId() {
            return R.layout.recite_books_item_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            final HomeUnitNewBean.Data.List1.Classes classes = mDataList.get(position);
            TextView tv_item = holder.getView(R.id.tv_item);
            ImageView iv = holder.getView(R.id.iv);
            RelativeLayout danyuan_back = holder.getView(R.id.danyuan_back);
            tv_item.setText(classes.getName());
            int id_mulu = mContext.getSharedPreferences("english_dian", Context.MODE_PRIVATE).getInt("id_mulu", -1);
            tv_item.setTextColor(mContext.getResources().getColor(classes.getId() == id_mulu ? R.color.main_color : R.color.text_333333));
            if (position == mDataList.size() - 1) {
                danyuan_back.setBackground(null);
            }
            if (classes.getIs_login() == 0 || SharepUtils.isLogin2(mContext).equals("999")) {
                iv.setImageResource(R.drawable.setting_go);
            } else {
                iv.setImageResource(R.drawable.iv_icon_unit_lock);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = new Message();
                    message.what = 2;
                    if (type == 1) {
                        message.arg1 = unit_position;
                        message.arg2 = position;
                        ReadingSelectUnitActivity.handler.sendMessage(message);
                    } else if (!TextUtils.isEmpty(classes.getFirst_pid())) {
                        message.arg1 = Integer.parseInt(classes.getFirst_pid());
                        message.arg2 = classes.getIs_login();
                        Bundle bundle = new Bundle();
                        bundle.putInt("ke_id", classes.getId());
                        message.setData(bundle);
                        Reading2ContentActivity.handler.sendMessage(message);
                    }
                }
            });
        }
    }
}
