/*
 * Binds each home section to its title and a grid of cells that is rebuilt on every bind, and
 * sends a cell tap to the screen it opens. onBindItemHolder clears the GridLayout, inflates one
 * cell per item, and picks the icon and label by case: the add tile, a book in section 0, or a
 * tool in any other section. A tap passes SystemUtil.isClickAllowed and then goes to open. open
 * builds the Intent from the same three cases and starts it from the adapter's context.
 */
package com.jalririo.yingyudiandu.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingGradeActivity;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;
import com.jalririo.yingyudiandu.home.bean.HomeUri;
import com.jalririo.yingyudiandu.utils.ActivityUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

/**
 * Home sections, one row each: "我的点读课本" (id 0: book covers and the add tile) and "学习工具"
 * (id 1: tools). A book opens its units, the add tile the grade list, a tool its link.
 */
public class HomeMainTitleAdapter extends ListBaseAdapter<HomeUri.DataBean> {

    public HomeMainTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_main_title;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final HomeUri.DataBean section = mDataList.get(position);
        TextView title = holder.getView(R.id.tv_home_main_title);
        GridLayout grid = holder.getView(R.id.gl_home_main_list);
        title.setText(section.getValue());
        // Holders are reused, so cells from the section bound earlier must be removed first;
        // without this, a recycled row would show the cells of both sections.
        grid.removeAllViews();
        // A section with a null list shows only its title.
        if (section.getList() == null) {
            return;
        }
        for (final HomeBaseBean.DataBean item : section.getList()) {
            View cell = LayoutInflater.from(mContext).inflate(R.layout.item_home_cell, grid, false);
            ImageView icon = cell.findViewById(R.id.iv_home_cell);
            TextView name = cell.findViewById(R.id.tv_home_cell);
            // The add tile is tested before the section id, so it wins in any section; the
            // constant-first equals also handles a null mybooktype.
            if ("1".equals(item.getMybooktype())) {
                icon.setImageResource(R.drawable.icon_home_add);
                name.setText("添加课本");
            } else if (section.getId() == 0) {
                // A book shows its cover url with the edition as its label; if the load fails,
                // icon_home_index is shown instead.
                Glide.with(mContext).load(item.getFamous()).error(R.drawable.icon_home_index).into(icon);
                name.setText(item.getEdition());
            } else {
                Glide.with(mContext).load(item.getImg()).error(R.drawable.icon_home_index).into(icon);
                name.setText(item.getName());
            }
            // section and item are final, so each listener keeps the values from this bind.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtil.isClickAllowed()) {
                        open(section.getId(), item);
                    }
                }
            });
            // Each cell takes an undefined row and column with a column weight of 1, and width 0
            // lets the weight alone set the width, so cells in a row share its width equally.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(cell, params);
        }
    }

    private void open(int sectionId, HomeBaseBean.DataBean item) {
        Intent intent;
        // The cases are tested in the same order as in binding, so what a cell shows always
        // matches what it opens.
        if ("1".equals(item.getMybooktype())) {
            // the home list reloads my books when it comes back
            SharepUtils.setString_info(mContext, "1", CacheConfig.HOME_BOOK_REFRESH);
            intent = new Intent(mContext, ReadingGradeActivity.class);
        } else if (sectionId == 0) {
            // A book's id, grade, edition and cover url are passed as the string extras bid,
            // grade_name, book_name and book_famous.
            intent = new Intent(mContext, ReadingSelectUnitActivity.class);
            intent.putExtra("bid", item.getId());
            intent.putExtra("grade_name", item.getGrade());
            intent.putExtra("book_name", item.getEdition());
            intent.putExtra("book_famous", item.getFamous());
        } else {
            // ActivityUtils.openActivity picks the target class from the url; title and URL go
            // into the bundle in this branch every time.
            intent = new Intent(mContext, ActivityUtils.openActivity(item.getUrl()));
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getName());
            bundle.putString("URL", item.getUrl());
            // an app link carries the extras of its screen, e.g. app://normalexpand?id=1&type=1
            if (item.getUrl().startsWith("app://")) {
                Uri uri = Uri.parse(item.getUrl());
                // Query parameters are added after title and URL, so a parameter with either of
                // those names replaces that value.
                for (String key : uri.getQueryParameterNames()) {
                    bundle.putString(key, uri.getQueryParameter(key));
                }
            }
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }
}
