/*
 * List adapter for home course cards. For each row it sets a title and a name text and loads the
 * cover image through GlideTry. The layout comes from getLayoutId, and the base adapter supplies
 * mDataList and mContext.
 */
package com.jalririo.yingyudiandu.course.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.course.bean.CourseHomeBean;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideRoundedCorners;
import com.jalririo.yingyudiandu.utils.GlideTry;

public class CourseAdapter extends ListBaseAdapter<CourseHomeBean.DataBean> {
    public CourseAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView content = holder.getView(R.id.content);
        TextView course_title = holder.getView(R.id.course_title);
        ImageView imageicon = holder.getView(R.id.content_icon);
        CourseHomeBean.DataBean dataBean = mDataList.get(position);
        content.setText(dataBean.getTitle());
        course_title.setText(dataBean.getName());
        // Images bypass Glide's memory cache, so each bind reloads from disk or network. The same
        // drawable serves as placeholder and error image, and only the top two corners are rounded
        // by 5dp converted to pixels.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.drawable.iv_bg_video_home)
                .error(R.drawable.iv_bg_video_home)
                .optionalTransform(new GlideRoundedCorners(DisplayUtil.dip2px(mContext, 5),
                        GlideRoundedCorners.CornerType.TOP_LEFT_TOP_RIGHT));
        GlideTry.glideTry(mContext, getDataList().get(position).getImg(), options, imageicon);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main_home_video_item;
    }
}
