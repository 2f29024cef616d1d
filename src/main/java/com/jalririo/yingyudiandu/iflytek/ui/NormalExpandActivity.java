/*
 * Shows a grade's content as an expandable list whose groups open one at a time. onCreate reads
 * the grade id, title and type from the intent extras, sets up the toolbar, and binds an adapter
 * to a list that starts empty. It then calls GetVersionInfo, which fetches the data asynchronously
 * and hands it to the adapter. The type value chooses which endpoint is called and is also passed
 * to the adapter. When the adapter reports an expanded group, expandOnlyOne collapses every other
 * open group. onResume and onPause report page start and end to analytics.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.NormalExpandableListAdapter;
import com.jalririo.yingyudiandu.iflytek.adapter.OnGroupExpandedListener;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingInfo;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NormalExpandActivity extends BaseActivity {

    private static final String TAG = "NormalExpandActivity";

    private ExpandableListView mExpandableListView;

    private NormalExpandableListAdapter adapter;

    private Toolbar toolbar;
    private String gradeid;
    private TextView tv_home_title;
    /**
     * Starts empty so the adapter has a list before the request returns; a successful response
     * replaces it.
     */
    private List<DianduCepingInfo.DataBean> itemList=new ArrayList<>();
    /**
     * Default type when the extra is absent; "1" selects the first endpoint in GetVersionInfo.
     */
    private String type="1";
    private String title="同步训练";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianduceping_grade);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent != null) {
            // Each extra only replaces its default when the key is present, so a missing title
            // keeps the default heading.
            if (bundle != null && bundle.containsKey("id")) {
                gradeid = bundle.getString("id");
            }
            if (bundle != null && bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle != null && bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
        }

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NormalExpandActivity.this.finish();
                }
            });
            tv_home_title=findViewById(R.id.tv_home_title);
            tv_home_title.setText(title);

            mExpandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
            // The adapter is built over the still-empty list; the fetched data reaches it later
            // through ExpandableListdata.
            adapter = new NormalExpandableListAdapter(NormalExpandActivity.this, itemList,type);
            mExpandableListView.setAdapter(adapter);
            mExpandableListView.setIndicatorBounds(mExpandableListView.getWidth() - 140, mExpandableListView.getWidth() - 10);
            adapter.setOnGroupExpandedListener(new OnGroupExpandedListener() {
                @Override
                public void onGroupExpanded(int groupPosition) {
                    expandOnlyOne(groupPosition);
                }
            });
            // Called only after the adapter exists, because the response callback writes into it.
            GetVersionInfo();
            mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    // Returning false leaves expanding and collapsing to the list view's default
                    // handling.
                    return false;

                }
            });

    }




    /**
     * Walks every group and collapses each expanded one except targetGroup. Returns true when no
     * collapse was needed or every collapse call returned true. Example: with groups 0 to 3,
     * groups 1 and 3 open and target 3, only group 1 is collapsed.
     */
    private boolean expandOnlyOne(int targetGroup) {
        ExpandableListView listView = mExpandableListView;
        int count = listView.getExpandableListAdapter().getGroupCount(); //获取分组数量
        boolean cancel = true;
        for (int i = 0; i < count; i++) {  //遍历所有分组
            if (i != targetGroup) {   //如果某个分组不是点击的目标分组，将该分组合并，不显示其子项
                if (listView.isGroupExpanded(i)) {  //如果该分组已经展开则合并之，防止其展开
                    // Once any collapse call returns false, the &= keeps the result false.
                    cancel &= listView.collapseGroup(i); //cancel用于判断分组是否已经合并，初始值应该为true
                }
            }
        }
        return cancel;
    }

    /**
     * Sends an asynchronous GET with the saved user id and key, a fixed type of "2" and the grade
     * id from the extras.
     */
    public void GetVersionInfo() {
        Map params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("type", "2");
        params.put("grade_id", gradeid);
        Map headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String urls="";
        if ("1".equals(type)){
            urls=  "https://api.example/api?token=YOUR_TOKEN";
        }else {
            urls=  "https://api.example/api?token=YOUR_TOKEN&kind=diandu&from=android";
        }

        OkHttpUtils
                .get()
                .url(urls)
        .params(params)
        .headers(headers)
        .build()
        .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On failure only a toast is shown, and the list keeps whatever it already had.
                ToastUtil.showShort(NormalExpandActivity.this, "网络连接失败,请稍后再试");
            }
            @Override
            public void onResponse(String returnValue, int i) {
                Gson gson = new Gson();
                DianduCepingInfo bean = null;
                try {
                    bean = gson.fromJson(returnValue, DianduCepingInfo.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                // Only code 0 updates the list. A null bean, from a parse failure or an empty
                // body, or any other code leaves the current data unchanged.
                if (bean != null && bean.getCode() == 0) {
                    itemList = new ArrayList<>();
                    itemList=bean.getData();
                // The new list must reach the adapter before notifyDataSetChanged, or the redraw
                // would show the old data.
                adapter.ExpandableListdata(itemList);
                adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("英语口语");//统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("英语口语");
        MobclickAgent.onPause(this);
    }

}
