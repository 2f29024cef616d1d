/*
 * Renders one option row per OptionBean with an A/B/C label, its name, its image and a chosen or
 * unchosen icon, and lets a tap make that option the only choice. The tap rewrites the xuanze
 * flags in the data list, redraws every row with notifyDataSetChanged and posts a MessageInfo
 * through EventBus. Only payload-free rebinds are passed on to onBindViewHolder.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_1_MainBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Evaluation_12_infoAdapter extends ListBaseAdapter<Evaluation_1_MainBean.DataBean.OptionBean> {
    /**
     * Number of leading options reset to "0" on each tap. The click loop indexes the list with it
     * directly, so it must not exceed the list size. Example: with three options and lSize 3,
     * tapping B sets A, B and C to "0", then sets B to "1".
     */
    int lSize;

    public Evaluation_12_infoAdapter(Context context, List<Evaluation_1_MainBean.DataBean.OptionBean> list,int lSize) {
        super(context);
        setDataList(list);
        this.lSize = lSize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_1_title_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final TextView tv_evaluation_1_title= holder.getView(R.id.tv_evaluation_1_title);
        final ImageView iv_evaluation_1_title= holder.getView(R.id.iv_evaluation_1_title);
        final ImageView main_title_iv= holder.getView(R.id.main_title_iv);
        final TextView tv_evaluation_1_title_select= holder.getView(R.id.tv_evaluation_1_title_select);
        final TextView tv_evaluation_1_iv_select= holder.getView(R.id.tv_evaluation_1_iv_select);
        LinearLayout li_evaluation_item= holder.getView(R.id.li_evaluation_item);

        // Labels follow the position only: 0 gives "A.", 1 gives "B." and every later position
        // gives "C.", so a fourth option is also labelled "C.". When the option has no name, the
        // letter label is hidden instead.
        if (StringUtils.isNotEmptypro(getDataList().get(position).getName())){
            tv_evaluation_1_iv_select.setVisibility(View.INVISIBLE);
            if (position==0){
                tv_evaluation_1_title_select.setText("A.");
            } else if (position==1){
                tv_evaluation_1_title_select.setText("B.");
            } else {
                tv_evaluation_1_title_select.setText("C.");
            }
            tv_evaluation_1_title.setText(getDataList().get(position).getName());
        } else {
            tv_evaluation_1_title_select.setVisibility(View.GONE);
        }
        GlideTry.glideTry(mContext, getDataList().get(position).getImg(), iv_evaluation_1_title);
        // The icon follows the stored xuanze flag, where "1" means chosen; any other value,
        // including null, shows the unchosen icon.
        if ("1".equals(getDataList().get(position).getXuanze())){
            main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanzhong));
        } else {
            main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanze));
        }
        //点击事件
        li_evaluation_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the first lSize options before marking this one, so the data holds a
                // single choice, then redraws every row from it.
                for (int i = 0;i<lSize;i++){
                    getDataList().get(i).setXuanze("0");
                }
                // The tapped row's icon is set at once, before notifyDataSetChanged rebinds every
                // row from the updated flags.
                main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanzhong));
                ToastUtil.showShort(mContext,"这里牙");
                getDataList().get(position).setXuanze("1");
                notifyDataSetChanged();
                // The posted message holds content "1" and a fixed message id, and does not say
                // which option was tapped.
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setContent("1");
                messageInfo.setMsgId("4444444444444");
                EventBus.getDefault().post(messageInfo);
            }
        });
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int i, List<Object> payloads) {
        // Only a notification without payloads is handed to the two-argument onBindViewHolder; a
        // row notified with a payload keeps its current views.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,i);
        }
    }

}
