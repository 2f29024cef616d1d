/*
 * Adapter for a course's lesson list. Each row shows duration, title and cover, and its icons
 * depend on both the item's try_watch flag and the course-wide mis_buy string. Tapping the trial
 * button opens PlayActivity for that lesson when the device has a network connection and the user
 * is logged in.
 */
package com.jalririo.yingyudiandu.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.course.bean.CourseVideoListInfoBean;
import com.jalririo.yingyudiandu.course.ui.PlayActivity;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

public class CourseCoverAdapter extends ListBaseAdapter<CourseVideoListInfoBean.DataBean> {

    /**
     * Course-wide flag compared against "1" when binding; setMis_buy only stores it, so rows
     * already on screen change only on their next bind.
     */
    private String mis_buy;

    public CourseCoverAdapter(Context context, String mis_buy) {
        super(context);
        this.mis_buy = mis_buy;
    }

    public void setMis_buy(String mis_buy) {
        this.mis_buy = mis_buy;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final CourseVideoListInfoBean.DataBean dataBean = mDataList.get(position);
        ImageView imageView = holder.getView(R.id.iv_course_fengmian_item_img);
        ImageView ivPlay = holder.getView(R.id.iv_course_fengmian_item_play);
        ImageView ivLock = holder.getView(R.id.iv_course_fengmian_item_lock);
        LogU.Le("mis_buy","mis_buy"+mis_buy);
        Button btnlook = holder.getView(R.id.btn_course_fengmian_item_look);
        TextView tvtime = holder.getView(R.id.tv_course_fengmian_item_time);
        TextView tvtitle = holder.getView(R.id.tv_course_fengmian_item_title);
        tvtime.setText("时长：" + dataBean.getTime());
        tvtitle.setText(dataBean.getTitle());
        // Every visibility is set on every bind because rows are recycled and would otherwise keep
        // a previous item's icons.
        if (dataBean.getTry_watch() == 0) {
            btnlook.setVisibility(View.INVISIBLE);
        } else {
            btnlook.setVisibility(View.VISIBLE);
        }
        // When mis_buy is "1", items with try_watch 0 show a lock and items with any other value
        // show the trial button. The play icon stays hidden in both cases. For any other mis_buy
        // value, only the play icon shows, overriding the try_watch choice made above.
        if ("1".equals(mis_buy)) {
            if (dataBean.getTry_watch() == 0) {
                ivLock.setVisibility(View.VISIBLE);
            } else {
                ivLock.setVisibility(View.INVISIBLE);
            }
            ivPlay.setVisibility(View.INVISIBLE);
        } else {
            ivPlay.setVisibility(View.VISIBLE);
            btnlook.setVisibility(View.INVISIBLE);
            ivLock.setVisibility(View.INVISIBLE);
        }
        btnlook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked first, so an offline tap shows a toast even if the user is
                // not logged in.
                boolean ref = NetWatchdog.hasNet(mContext);
                if (ref) {
                    if (Util.IsLogin(mContext)) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(mContext, PlayActivity.class);
                        // PlayActivity receives the lesson id under the key "cid".
                        bundle.putString("cid", dataBean.getId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        // When the user is not logged in, no screen is opened; the value "1" is
                        // stored under the key "course_login" instead.
                        SharepUtils.setString_info(mContext, "1", "course_login");
                    }
                } else {
                    ToastUtil.showShort(mContext, "网络已断开，请检查网络连接！");
                }
            }
        });
        // The same drawable is passed for all three fallback images.
        GlideTry.glideAppTry(mContext, dataBean.
                        getTitleimg(),
                R.drawable.iv_bg_video_home,
                R.drawable.iv_bg_video_home,
                R.drawable.iv_bg_video_home,
                imageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_card_main;
    }
}
