/*
 * Callback with one method that receives the index of the expanded group.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

/**
 * 年级分组展开时通知界面（界面据此收起其他分组）。
 */
public interface OnGroupExpandedListener {
    void onGroupExpanded(int groupPosition);
}
