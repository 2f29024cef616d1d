/*
 * Binds each question type from the list held by ListBaseAdapter to a row showing its name and
 * icon. The icon is loaded through GlideTry with a fixed fallback image and with Glide's memory
 * cache bypassed.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.utils.GlideTry;

public class QuestionTypeAdapter extends ListBaseAdapter<QuestionType.DataBean> {

    public QuestionTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_questions_type_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // 题型
        QuestionType.DataBean questionType = mDataList.get(position);
        TextView tv_evaluation_question_typetitle = holder.getView(R.id.tv_evaluation_question_typetitle);
        ImageView iv_evaluation_question_type_img = holder.getView(R.id.iv_evaluation_question_type_img);

        tv_evaluation_question_typetitle.setText(questionType.getName());
        // One drawable serves both as the placeholder while loading and as the image when loading
        // fails. skipMemoryCache keeps the icon out of the in-memory cache on every bind.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.drawable.icon_shop_inmage)
                .error(R.drawable.icon_shop_inmage);
        GlideTry.glideTry(mContext, getDataList().get(position).getIcon(), options, iv_evaluation_question_type_img);
    }
}
