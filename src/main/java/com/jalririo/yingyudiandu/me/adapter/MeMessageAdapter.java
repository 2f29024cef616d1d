/*
 * Shows the user's message list. Each row takes the title, creation time and content of the entry
 * at its position and writes them into the three text views of the message-item layout. The base
 * adapter provides the list storage and the view holders.
 */
package com.jalririo.yingyudiandu.me.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.me.bean.MessageBean;

public class MeMessageAdapter extends ListBaseAdapter<MessageBean.DataBean> {
    public MeMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        MessageBean.DataBean messageBean = mDataList.get(position);
        TextView tv_me_message = holder.getView(R.id.tv_me_message);
        TextView tv_me_time = holder.getView(R.id.tv_me_time);
        TextView tv_me_content = holder.getView(R.id.tv_me_content);
        tv_me_message.setText(messageBean.getTitle());
        tv_me_time.setText(messageBean.getCreate_time());
        tv_me_content.setText(messageBean.getContent());
    }

    @Override
    public int getLayoutId() {
        return  R.layout.activity_me_messageitem;
    }
}
