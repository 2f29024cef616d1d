/*
 * Binds each question (DataBean) as an outer row with its subject name, an optional subject image
 * and a nested LRecyclerView that lists the question's options through Evaluation_1_infoAdapter.
 * Tapping an option clears the xuanze flag on every option of that question and sets it on the
 * tapped one. It then refreshes only the affected inner rows with the "shuaxin" payload, so each
 * question keeps one choice.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_1_MainBean;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.StringUtils;

import java.util.List;

public class Evaluation_12_mainAdapter extends ListBaseAdapter<Evaluation_1_MainBean.DataBean> {
    public Evaluation_12_mainAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_1_title_item_r;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView tv_evaluation_1_title= holder.getView(R.id.tv_evaluation_1_title);
        LRecyclerView recyclerViewInner = holder.getView(R.id.recyclerview_inner);

        tv_evaluation_1_title.setText(mDataList.get(position).getSubject_name());

        final ImageView iv_evaluation_1_title= holder.getView(R.id.iv_evaluation_1_title);
        final TextView tv_evaluation_1_title_select= holder.getView(R.id.tv_evaluation_1_title_select);
        final TextView tv_evaluation_1_iv_select= holder.getView(R.id.tv_evaluation_1_iv_select);
        final ImageView main_title_iv= holder.getView(R.id.main_title_iv);
        // The outer row reuses the option-row view ids. INVISIBLE keeps the option icon's space in
        // the layout, while GONE removes both letter labels.
        main_title_iv.setVisibility(View.INVISIBLE);
        tv_evaluation_1_title_select.setVisibility(View.GONE);
        tv_evaluation_1_iv_select.setVisibility(View.GONE);

        if (StringUtils.isNotEmptypro(getDataList().get(position).getSubject_img())){
            GlideTry.glideTry(mContext, getDataList().get(position).getSubject_img(), iv_evaluation_1_title);
        } else {
            iv_evaluation_1_title.setVisibility(View.GONE);
        }

        // A new layout manager and a new inner adapter are created on every bind, so a recycled
        // row shows this position's options.
        recyclerViewInner.setLayoutManager(new LinearLayoutManager(mContext));

        //设置适配器
        final int Lsize = mDataList.get(position).getOption().size();
        // Lsize is the option count at bind time, and the click loop uses it as its bound.
        Evaluation_1_infoAdapter mEvaluation_1_infoAdapter = new Evaluation_1_infoAdapter(mContext, mDataList.get(position).getOption(),mDataList.get(position).getOption().size());
        final LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mEvaluation_1_infoAdapter);
        // Each inner notification goes through getAdapterPosition(false, index), which turns the
        // data index into a position in the wrapping LRecyclerViewAdapter. Example: tapping option
        // 2 of three sends notifications for options 0, 1 and 2 after setting them to "0", then a
        // fourth for option 2 after setting it to "1".
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                for (int b = 0;b<Lsize;b++){
                    mDataList.get(position).getOption().get(b).setXuanze("0");
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, b),"shuaxin");
                }
                mDataList.get(position).getOption().get(i).setXuanze("1");
                mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, i),"shuaxin");
            }
        });

        recyclerViewInner.setAdapter(mLRecyclerViewAdapter);
        //重新聚焦内层RecyclerView
        recyclerViewInner.setFocusableInTouchMode(true);
        recyclerViewInner.requestFocus();


    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int i, List<Object> payloads) {
        // A payload, when present, must be a String. It is cast and written as the question title;
        // the visible option rows are not rebound.
        if (!payloads.isEmpty()) {
            String content = (String) payloads.get(0);
            TextView tv_evaluation_1_title= holder.getView(R.id.tv_evaluation_1_title);
            tv_evaluation_1_title.setText(content);
            Evaluation_1_infoAdapter mScience_Month_Item_infoAdapter3 = new Evaluation_1_infoAdapter(mContext, mDataList.get(i).getOption(),mDataList.get(i).getOption().size());
            LRecyclerViewAdapter mLRecyclerViewAdapter3 = new LRecyclerViewAdapter(mScience_Month_Item_infoAdapter3);
            mLRecyclerViewAdapter3.notifyDataSetChanged();
        }
    }

}
