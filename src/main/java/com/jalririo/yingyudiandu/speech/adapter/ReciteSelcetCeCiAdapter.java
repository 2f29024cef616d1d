/*
 * Shows book volumes as tiles. The title always goes into ceci_name. When the item has a picture
 * value it is loaded into iv_pic and the overlay title is hidden. With no picture, iv_pic is
 * filled with the main_cheng color and the title is shown again in ceci_name_mo on top of it.
 */
package com.jalririo.yingyudiandu.speech.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.speech.bean.ReciteBookBean;
import com.jalririo.yingyudiandu.utils.GlideTry;

public class ReciteSelcetCeCiAdapter extends ListBaseAdapter<ReciteBookBean.DataBean> {
    /**
     * Reassigned on every bind, so these fields point only at the views of the row bound last.
     */
    private TextView ceci_name,ceci_name_mo;
    private ImageView iv_pic;
    public ReciteSelcetCeCiAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ceci_name=holder.getView(R.id.ceci_name);
        iv_pic=holder.getView(R.id.iv_pic);
        ceci_name_mo=holder.getView(R.id.ceci_name_mo);
        ceci_name.setText(mDataList.get(position).getTitle());
        // Only a null pic takes the color branch; any non-null value, including an empty string,
        // goes to glideAppTry together with the cecizhanwei drawable. Both branches set the
        // overlay's visibility and the image, so a recycled row never keeps the previous volume's
        // state.
        if (mDataList.get(position).getPic()!=null){
            // INVISIBLE rather than GONE keeps the overlay's space in the layout.
            ceci_name_mo.setVisibility(View.INVISIBLE);
            GlideTry.glideAppTry(mContext,mDataList.get(position).getPic(),R.drawable.cecizhanwei,iv_pic);
        }else{
            ceci_name_mo.setVisibility(View.VISIBLE);
            ceci_name_mo.setText(mDataList.get(position).getTitle());
            iv_pic.setImageResource(R.color.main_cheng);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recite_select_ce_ci_item;
    }
}
