/*
 * Expandable list of grades. Each group row shows the grade name and an arrow icon for its
 * expanded state. Each group has exactly one child: a GridView that shows all of that group's
 * entries through MyEvaluationGridViewAdapter. Group expansion is forwarded to an optional
 * OnGroupExpandedListener. The group list can be swapped with ExpandableListdata, which only
 * replaces the reference.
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
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationGradeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开和折叠的列表
 */
public class EvaluationExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "NormalExpandableListAda";
    /**
     * Group list; starts empty and is replaced by the constructors or ExpandableListdata.
     */
    private List<EvaluationGradeBean.DataBean> mygrid=new ArrayList<EvaluationGradeBean.DataBean>();
    private Context context;
    private String type;

    /**
     * Swaps the list reference only; it does not call notifyDataSetChanged itself.
     */
    public void ExpandableListdata(List<EvaluationGradeBean.DataBean> mygrid) {
        this.mygrid = mygrid;
    }

    public EvaluationExpandableListAdapter(Context context,List<EvaluationGradeBean.DataBean> mygrid) {
        this.context=context;
        this.mygrid=mygrid;
    }

    public EvaluationExpandableListAdapter(Context context,List<EvaluationGradeBean.DataBean> mygrid,String type) {
        this.context=context;
        this.mygrid=mygrid;
        this.type=type;
    }

    @Override
    public int getGroupCount() {
        return mygrid.size();
    }



    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, because that single child is a grid holding the whole group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mygrid.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With one child per group, childPosition is 0 here, so this returns the group's first
        // entry.
        return mygrid.get(groupPosition).getList().get(childPosition);
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, and hasStableIds reports them as stable.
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

    private OnGroupExpandedListener mOnGroupExpandedListener;

    public void setOnGroupExpandedListener(OnGroupExpandedListener mOnGroupExpandedListener) {
        this.mOnGroupExpandedListener = mOnGroupExpandedListener;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder = null;
        // Group views are recycled, with their holder kept in the view tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dianduceping_group_title, parent, false);
            holder = new GroupViewHolder();
            holder.mgroupimage = (ImageView) convertView.findViewById(R.id.iv_setting_go);
            holder.tvTitle=(TextView)convertView.findViewById(R.id.label_group_normal);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The expanded icon is set first, then replaced when collapsed, so a recycled view always
        // matches the current state.
        holder.mgroupimage.setImageResource(R.drawable.iv_icon_kouyu_la);
        if (!isExpanded) {
            holder.mgroupimage.setImageResource(R.drawable.iv_icon_kouyu_shou);
        }
        holder.tvTitle.setText(mygrid.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (null == convertView) {
            //加载layout
            convertView = View.inflate(context, R.layout.item_dianduceping_gridview, null);
        }
        // The layout's root view must be a GridView for this cast to succeed.
        gridView = (GridView) convertView;
        // A new grid adapter is built on every bind from the group's full list and name.
        MyEvaluationGridViewAdapter adapter = new MyEvaluationGridViewAdapter(context,mygrid.get(groupPosition).getList(),mygrid.get(groupPosition).getName());
        gridView.setAdapter(adapter);
        return convertView;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        if (mOnGroupExpandedListener != null)
        {
            // Passes the expanded group's position to the listener if one is set.
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    private static class GroupViewHolder {
        ImageView mgroupimage;
        TextView tvTitle;
    }
    /**
     * Holds the grid of the most recently bound child.
     */
    private GridView gridView;
}
