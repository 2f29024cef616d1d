/*
 * Lists string labels and highlights the row whose label equals the stored evaluation number plus
 * one. All other rows get their original background back.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

public class EvaluationTypeAdapter extends ListBaseAdapter<String> {

    public EvaluationTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_iflytek_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        String item = mDataList.get(position);
        TextView tv_buy_course_num = (TextView) holder.getView(R.id.tv_buy_course_num);
        tv_buy_course_num.setText(item);
        // Remember the view's own background so a reused row can go back to it.
        Object defaultBg = tv_buy_course_num.getTag(R.id.tv_buy_course_num);
        if (defaultBg == null) {
            // The original background is wrapped in an array and stored as a tag keyed by the
            // view's own id, so it is captured only once per view.
            defaultBg = new Drawable[]{tv_buy_course_num.getBackground()};
            tv_buy_course_num.setTag(R.id.tv_buy_course_num, defaultBg);
        }
        // The stored count is offset by one: a stored 2 highlights the row labelled "3".
        String evaluation_num = "" + (SharepUtils.getEvaluation_Num(mContext) + 1);
        if (item.equals(evaluation_num)){
            tv_buy_course_num.setBackground(mContext.getResources().getDrawable(R.drawable.background_bg_cheng_yuan));
        } else {
            // Rows that don't match get the saved original background back, so a reused view
            // doesn't keep the highlight.
            tv_buy_course_num.setBackground(((Drawable[]) defaultBg)[0]);
        }
    }
}
