/*
 * Shows a list of grade groups for one grade id, passed as the id extra, with the title and an
 * adapter type also taken from extras. onCreate builds the adapter on an empty list and calls
 * GetVersionInfo once. A code-0 reply hands the parsed data to the adapter and redraws it, while a
 * network error only shows a toast. When the adapter reports a group expanding, every other open
 * group collapses. onResume and onPause report the page to Umeng analytics as matched start and
 * end calls.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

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
import com.jalririo.yingyudiandu.iflytek.adapter.EvaluationExpandableListAdapter;
import com.jalririo.yingyudiandu.iflytek.adapter.OnGroupExpandedListener;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationGradeBean;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class EvaluationExpandActivity extends BaseActivity {
    private Toolbar toolbar;

    private TextView tv_home_title;

    private ExpandableListView mExpandableListView;
    private EvaluationExpandableListAdapter adapter;
    private static final String TAG = "NormalExpandActivity";
    /**
     * Starts empty so the adapter can be built before any data arrives; each code-0 reply replaces
     * it.
     */
    private List<EvaluationGradeBean.DataBean> itemList = new ArrayList<>();
    private String type="1";
    /**
     * Sent as grade_id; stays null when the intent has no id extra.
     */
    private String gradeid;
    private String title="机考评测";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianduceping_grade);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("id")) {
            gradeid=extras.getString("id");
        }
        if (extras != null && extras.containsKey("title")) {
            title=extras.getString("title");
        }
        if (extras != null && extras.containsKey("type")) {
            type=extras.getString("type");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);

        tv_home_title.setText(title);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandable_list);

        adapter = new EvaluationExpandableListAdapter(this,itemList,type);
        mExpandableListView.setAdapter(adapter);
        mExpandableListView.setIndicatorBounds(mExpandableListView.getWidth() - 140, mExpandableListView.getWidth() - 10);
        adapter.setOnGroupExpandedListener(new OnGroupExpandedListener() {
            @Override
            public void onGroupExpanded(int groupPosition) {
                // Driven by the adapter's own expand callback, so only one group stays open at a
                // time.
                expandOnlyOne(groupPosition);
            }
        });
        GetVersionInfo();

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click unhandled, so ExpandableListView does its
                // default expand or collapse.
                return false;// 收起、展开
            }
        });
    }

    /**
     * 展开一个group, 收起其它的
     */
    private boolean expandOnlyOne(int groupPos) {
        // Walks every group and collapses each open one except groupPos; for example, with groups
        // 1 and 3 open and group 2 just expanded, 1 and 3 collapse and 2 stays open. The result is
        // true when nothing needed collapsing or when every collapse call returned true.
        int groupSize = mExpandableListView.getExpandableListAdapter().getGroupCount();
        boolean isExpand = true;

        for (int i = 0; i < groupSize; i++) {
            if (i != groupPos && mExpandableListView.isGroupExpanded(i))
                isExpand &= mExpandableListView.collapseGroup(i);
        }
        return isExpand;
    }



    /**
     * 年级列表数据获取
     */
    public void GetVersionInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharepUtils.getUserUSER_ID(this));
        map.put("key", SharepUtils.getUserUSER_KEY(this));
        // The request always sends type "2"; the type extra only reaches the adapter.
        map.put("type","2");
        map.put("grade_id",gradeid);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        GetBuilder url = OkHttpUtils.get().url(NetConfig.JKCOMMON_GRADELIET);
        url.params(map).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(EvaluationExpandActivity.this, "网络连接失败,请稍后再试");
               
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                EvaluationGradeBean introCourseSendBean = null;
                try {
                    introCourseSendBean = gson.fromJson(response, EvaluationGradeBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                // A null result, from the caught parse error or from an empty body that Gson maps
                // to null, ends the callback without touching the list.
                if (introCourseSendBean == null) {
                    return;
                }
                int code = introCourseSendBean.getCode();
                // Only code 0 changes the data: ExpandableListdata gives the adapter the new list,
                // and notifyDataSetChanged then redraws the groups.
                if (code == 0) {
                    itemList = new ArrayList<>();
                    itemList = introCourseSendBean.getData();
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
        // The page name and session calls pair with those in onPause, so each visit records one
        // page start and one page end.
        MobclickAgent.onPageStart("英语口语");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("英语口语");
        MobclickAgent.onPause(this);
    }
}
