/*
 * Binds purchased-course entries to rows of the shared video-item layout. Each row shows the
 * entry's title and name and loads its cover image through Glide with rounded top corners and a
 * fallback drawable. The base adapter supplies the data list, context and view holder, so this
 * class only fills the views for a position and names the layout.
 */
package com.jalririo.yingyudiandu.me.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.me.bean.BuyCourseBean;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideRoundedCorners;
import com.jalririo.yingyudiandu.utils.GlideTry;

public class BuyCourseAdapter extends ListBaseAdapter<BuyCourseBean.DataBean>{


    public BuyCourseAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        BuyCourseBean.DataBean oneBean = mDataList.get(position);

        TextView tv_content = holder.getView(R.id.content);
        TextView tv_course_title = holder.getView(R.id.course_title);
        ImageView iv_cover = holder.getView(R.id.content_icon);
        tv_content.setText(oneBean.getTitle());
        tv_course_title.setText(oneBean.getName());

        //视频封面
        RequestOptions mOptions = new RequestOptions().skipMemoryCache(true)
                .placeholder(R.drawable.iv_bg_video_home)
                .error(R.drawable.iv_bg_video_home)
                .optionalTransform(new GlideRoundedCorners(DisplayUtil.dip2px(mContext, 5), GlideRoundedCorners.CornerType.TOP_LEFT_TOP_RIGHT));
        // The options above skip Glide's memory cache, so each rebind fetches the cover again.
        // They use the same drawable while loading and on error, and round only the two top
        // corners with a 5 dp radius converted to pixels for this screen.
        GlideTry.glideTry(mContext, mDataList.get(position).getImg(), mOptions, iv_cover);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_home_video_item;
    }
}
