/*
 * Shows each membership item as one center-cropped image with 5 dp rounded corners, loaded from
 * the item's img URL.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.CepingVip;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideRoundedCorners;
import com.jalririo.yingyudiandu.utils.GlideTry;

public class CepingVipAdapter extends ListBaseAdapter<CepingVip.DataBean> {
    public CepingVipAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cepingvip_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final CepingVip.DataBean item = mDataList.get(position);
        ImageView iv_ceping_price = (ImageView) holder.getView(R.id.iv_ceping_price);
        // The same drawable serves as placeholder and error image, so a failed load falls back to
        // the image shown while loading.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.iv_ceping_z).error(R.drawable.iv_ceping_z);
        options.optionalTransform(new GlideRoundedCorners(DisplayUtil.dip2px(mContext,5), GlideRoundedCorners.CornerType.ALL));
        GlideTry.glideTry(mContext, item.getImg(), options, iv_ceping_price);
    }
}
