/*
 * Drives an expandable list in which each group is one DianduCepingInfo.DataBean. The group row
 * shows the entry's name and an arrow icon that follows its expanded state. The group's single
 * child row is a GridView whose MyGridViewAdapter lists that entry's books. The type string given
 * at construction is passed to each grid adapter, and from there to the screen a book tap opens.
 * Expansions are forwarded to an optional OnGroupExpandedListener, while collapses are not
 * reported.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingInfo;

import java.util.ArrayList;
import java.util.List;

public class NormalExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "NormalExpandableListAda";
    private Context context;
    /**
     * The initial empty list is replaced by the constructor argument, so passing null leaves it
     * null and getGroupCount would throw.
     */
    private List<DianduCepingInfo.DataBean> mygrid = new ArrayList<>();

    private OnGroupExpandedListener mOnGroupExpandedListener;
    /**
     * Holds whichever grid was bound most recently, because each getChildView call overwrites it.
     */
    private GridView gridView;

    private String type;

    public NormalExpandableListAdapter(Context context, List<DianduCepingInfo.DataBean> mygrid) {
        this.context = context;
        this.mygrid = mygrid;
    }

    public NormalExpandableListAdapter(Context context, List<DianduCepingInfo.DataBean> mygrid, String type) {
        this.context = context;
        this.mygrid = mygrid;
        this.type = type;
    }

    public void ExpandableListdata(List<DianduCepingInfo.DataBean> mygrid) {
        // Only swaps the reference; the list view is not notified here, so callers need
        // notifyDataSetChanged to redraw.
        this.mygrid = mygrid;
    }

    public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
        this.mOnGroupExpandedListener = onGroupExpandedListener;
    }

    @Override
    public int getGroupCount() {
        return mygrid.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, the grid holding all its books, so the number of books
        // never shows in the child count.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mygrid.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With one child per group, childPosition is 0 here, so this returns the group's first
        // book.
        return mygrid.get(groupPosition).getBooks().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dianduceping_group_title,
                    parent, false);
            holder = new GroupViewHolder();

            holder.mgroupimage = (ImageView) convertView.findViewById(R.id.iv_setting_go);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.label_group_normal);
            convertView.setTag(holder);

        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The expanded icon is set first and replaced by the collapsed icon when the group is
        // closed, so a recycled row always gets one of the two.
        holder.mgroupimage.setImageResource(R.drawable.iv_icon_kouyu_la);
        if (!isExpanded) {
            holder.mgroupimage.setImageResource(R.drawable.iv_icon_kouyu_shou);
        }
        holder.tvTitle.setText(mygrid.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = View.inflate(context, R.layout.item_dianduceping_gridview, null);
        } else {
            v = convertView;
        }
        // The layout's root is cast directly, so item_dianduceping_gridview must have a GridView
        // as its root.
        gridView = (GridView) v;
        // A fresh grid adapter is built on every bind, even for a recycled view, so the grid
        // always shows the books of the group it is now bound to.
        MyGridViewAdapter adapter = new MyGridViewAdapter(context, mygrid.get(groupPosition).getBooks(), type);

        gridView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // The listener is optional. Without one, expansion is simply not reported.
        if (mOnGroupExpandedListener != null) {
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupViewHolder {
        TextView tvTitle;
        ImageView mgroupimage;
    }

}
