/*
 * Draws the lessons inside one unit and opens the content-selection screen on tap. Each row shows
 * the lesson name and either the setting_go or the lock icon, chosen from the lesson's is_login
 * value and the stored login state. A tap saves the lesson id under "recite_bookid_cid" through
 * SharepUtils. When opening is allowed, the tap also starts ReciteSelectContentActivity with the
 * id as the "cid" extra.
 */
package com.jalririo.yingyudiandu.speech.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.speech.ReciteSelectContentActivity;
import com.jalririo.yingyudiandu.speech.bean.ReciteUnitBean;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

class ReciteSelectUnitAdapterItemAdapter extends ListBaseAdapter<ReciteUnitBean.DataBean.ListBean.ClassesBean> {
    public ReciteSelectUnitAdapterItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final ReciteUnitBean.DataBean.ListBean.ClassesBean item = mDataList.get(position);
        TextView tv_item=(TextView)holder.getView(R.id.tv_item);
        ImageView iv=(ImageView)holder.getView(R.id.iv);
        tv_item.setText(item.getName());
        RelativeLayout danyuan_back=(RelativeLayout)holder.getView(R.id.danyuan_back);
        // Only the final lesson in the unit loses the danyuan_back background.
        if (position==mDataList.size()-1){
            danyuan_back.setBackground(null);
        }
        // An is_login of 0 always shows setting_go. Any other value shows it only when
        // SharepUtils.isLogin2 returns "999", and otherwise shows the lock.
        if (mDataList.get(position).getIs_login()==0){
            iv.setImageResource(R.drawable.setting_go);
        }else{
            if (SharepUtils.isLogin2(mContext).equals("999")){
                iv.setImageResource(R.drawable.setting_go);
            }else{
                iv.setImageResource(R.drawable.iv_icon_unit_lock);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is saved on every tap, including taps that do not open the screen.
                SharepUtils.setString_info(mContext,item.getId()+"","recite_bookid_cid");
                // The icon above comes from isLogin2, while opening depends on Util.IsLogin, so
                // the two checks are separate calls. A lesson opens when is_login is 0 or
                // Util.IsLogin returns true.
                if (item.getIs_login()==0||Util.IsLogin(mContext)){
                    Intent intent=new Intent(mContext,ReciteSelectContentActivity.class);
                    intent.putExtra("cid",item.getId()+"");
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_books_item_item;
    }
}
