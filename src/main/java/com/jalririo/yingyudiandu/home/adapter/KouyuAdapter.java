/*
 * Binds each speaking-test entry to a row with its title and image. The image url goes to
 * GlideTry.glideTry along with the row's ImageView. The entry's type field is not read during
 * binding.
 */
package com.jalririo.yingyudiandu.home.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.home.bean.KouyuModel;
import com.jalririo.yingyudiandu.utils.GlideTry;

/**
 * 听说机考入口：图标和名称。
 */
public class KouyuAdapter extends ListBaseAdapter<KouyuModel.DataBean> {

    public KouyuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_kouyu;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        KouyuModel.DataBean item = mDataList.get(position);
        TextView title = holder.getView(R.id.tv_kouyu_title);
        ImageView img = holder.getView(R.id.iv_kouyu_img);
        title.setText(item.getTitle());
        GlideTry.glideTry(mContext, item.getImg(), img);
    }
}
