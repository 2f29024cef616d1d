/*
 * Binds one option of a question: a letter label, the option text or, when there is no text, the
 * label beside the image, and an icon for chosen or not chosen. When the stored result flag from
 * getEvaluation_Jieguo_1 is "1", the icon instead marks wrong choices and right answers. Both main
 * adapters build it over a question's option list. Its payload overload redraws only the selection
 * icon from the xuanze flag.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_1_MainBean;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.List;

public class Evaluation_1_infoAdapter extends ListBaseAdapter<Evaluation_1_MainBean.DataBean.OptionBean> {

    int lSize;

    /**
     * This constructor sets no data list and leaves lSize at 0.
     */
    public Evaluation_1_infoAdapter(Context context) {
        super(context);
    }
    public Evaluation_1_infoAdapter(Context context, List<Evaluation_1_MainBean.DataBean.OptionBean> list, int lSize) {
        super(context);
        setDataList(list);
        this.lSize = lSize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_1_title_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int i) {
        final TextView tv_evaluation_1_title= holder.getView(R.id.tv_evaluation_1_title);
        final ImageView iv_evaluation_1_title= holder.getView(R.id.iv_evaluation_1_title);
        final ImageView main_title_iv= holder.getView(R.id.main_title_iv);
        final TextView tv_evaluation_1_title_select= holder.getView(R.id.tv_evaluation_1_title_select);
        final TextView tv_evaluation_1_iv_select= holder.getView(R.id.tv_evaluation_1_iv_select);

        // With text, the letter sits before the text and the image-side label is hidden. Without
        // text, both the text and its letter are hidden and the letter moves to the image-side
        // label. In both cases position 0 is "A.", position 1 is "B." and every later position is
        // "C.".
        if (StringUtils.isNotEmptypro(getDataList().get(i).getName())){
            tv_evaluation_1_iv_select.setVisibility(View.GONE);
            if (i==0){
                tv_evaluation_1_title_select.setText("A.");
            }  else if (i==1){
                tv_evaluation_1_title_select.setText("B.");
            } else {
                tv_evaluation_1_title_select.setText("C.");
            }
            tv_evaluation_1_title.setText(getDataList().get(i).getName());
        } else {
            tv_evaluation_1_title_select.setVisibility(View.GONE);
            tv_evaluation_1_title.setVisibility(View.GONE);
            if (i==0){
                tv_evaluation_1_iv_select.setText("A.");
            } else if (i==1){
                tv_evaluation_1_iv_select.setText("B.");
            } else {
                tv_evaluation_1_iv_select.setText("C.");
            }
        }

        // Options without an image hide the image view rather than loading into it.
        if (StringUtils.isNotEmptypro(getDataList().get(i).getImg())){
            GlideTry.glideTry(mContext, getDataList().get(i).getImg(), iv_evaluation_1_title);
        } else {
            iv_evaluation_1_title.setVisibility(View.GONE);
        }
        if ("1".equals(getDataList().get(i).getXuanze())){
            main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanzhong));
        } else {
            main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanze));
        }

        //判断结果

        if ("1".equals(SharepUtils.getEvaluation_Jieguo_1(mContext))){
            // In result mode, a chosen option whose getRight is not 1 gets the wrong icon. Any
            // option with getRight 1 gets the right icon, which is applied last and so takes
            // precedence. Example: with A chosen and B right, A shows wrong, B shows right and C
            // keeps the unchosen icon.
            if ("1".equals(getDataList().get(i).getXuanze())){
                if (1!=getDataList().get(i).getRight()){
                    main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_wrong1));
                }
            }
            if (1==getDataList().get(i).getRight()){
                main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_right1));
            }
        }


    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int i, List<Object> payloads) {
        ImageView main_title_iv= holder.getView(R.id.main_title_iv);
        // With a payload, only the selection icon is redrawn from the xuanze flag, and the text,
        // image and result icons stay as bound. The payload's value does not change the outcome,
        // and with no payload this overload changes nothing.
        if (!payloads.isEmpty()) {
            String content = (String) payloads.get(0);
            if ("1".equals(getDataList().get(i).getXuanze())){
                main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanzhong));
            } else {
                main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanze));
            }

        }
    }



}
