/*
 * Shows the question types for one textbook unit in a three-column grid and opens the matching
 * practice screen when one is tapped. onCreate copies the name, grade, edition, ceci, unit and
 * unitname extras into fields, builds the list, and calls userCourseType. userCourseType sends
 * those same fields to the server and appends the returned types to the adapter. The refresh
 * listener clears the adapter and fetches again. On a tap, the item's type string, "1" to "8",
 * chooses the target activity, the key under which the item is saved, and the extras. Those extras
 * reuse the grade, edition, ceci and unit fields read at start.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.QuestionTypeAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class QuestionTypeActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private LRecyclerView mRecyclerView = null;
    private QuestionTypeAdapter mDataAdapter = null;
    /**
     * Static, so the count outlives this activity and is shared by every instance. It is reset to
     * 0 only in the refresh listener and grows by each loaded batch.
     */
    private static int mCurrentCounter = 0;
    /**
     * Holds the last parsed response code. It starts at 1, so it reads as non-success until a
     * response parses.
     */
    private int code=1;


    /**
     * Looked up in initView; shown through setEmptyView when loading fails or returns nothing.
     */
    private View mEmptyView;
    private TextView tv_empty_content;
    private String name;
    private String grade;
    private String edition;
    private String unit;
    private String unitname;
    private String ceci;

    private String type = "3";
    private TextView tv_home_title;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_questiontype);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent != null) {
            // Any exception while reading extras is dropped, and any field not yet read stays
            // null. Later requests and extras then send those nulls.
            try {
                if (bundle != null && bundle.containsKey("name")) {
                    name = bundle.getString("name");
                }
                if (bundle != null && bundle.containsKey("grade")) {
                    grade = bundle.getString("grade");
                }
                if (bundle != null && bundle.containsKey("edition")) {
                    edition = bundle.getString("edition");
                }
                if (bundle != null && bundle.containsKey("ceci")) {
                    ceci = bundle.getString("ceci");
                }
                if (bundle != null && bundle.containsKey("unit")) {
                    unit = bundle.getString("unit");
                }
                if (bundle != null && bundle.containsKey("unitname")) {
                    unitname = bundle.getString("unitname");
                }
            } catch (Exception e) {

            }
        }
        // Must run after the extras are read, because the title shows unitname. It must also run
        // before the list setup, because the refresh listener and the response callbacks use
        // mEmptyView.
        initView();
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);

        //init data
        mDataAdapter = new QuestionTypeAdapter(this);
        // The grid has three columns. Item clicks are registered on the LRecyclerViewAdapter
        // wrapper, and positions are read from mDataAdapter's list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();

        mRecyclerView.addItemDecoration(divider);

        //设置刷新和加载更多时的动画样式
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        // A refresh empties the adapter, resets the shared counter and hides the empty view before
        // fetching again. This way the old items never mix with the new batch.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                mEmptyView.setVisibility(View.GONE);
                userCourseType();
            }
        });
        // Pull-to-refresh and load-more are both switched off, so the whole list arrives in one
        // request.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.refresh();
        // Starts the first fetch directly, using the extras already copied into fields.
        userCourseType();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is read before the click check. A tap only goes further when
                // Util.isClickAllowed returns true.
                QuestionType.DataBean dataBean = mDataAdapter.getDataList().get(position);
                if (!Util.isClickAllowed()) {
                    return;
                }
                // Only the tapped question type is saved, as a one-item list under a key equal to
                // its type (types 1-3: its id, the key those screens read back).
                List<QuestionType.DataBean> data = new ArrayList<>();
                data.add(dataBean);
                // The analytics event fires for every allowed tap, even when the type matches no
                // case below and nothing opens.
                MobclickAgent.onEvent(QuestionTypeActivity.this, "tixing_" + dataBean.getId());
                // Types 4 to 8 are saved under their fixed type number, unlike types 1 to 3. Any
                // type outside "1" to "8" saves nothing and opens nothing.
                switch (dataBean.getType()) {
                    case "1":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, dataBean.getId() + "", data);
                        // Types 1 and 2 both open Evaluation_1_Activity with the id as "opt"; only
                        // the title passed differs.
                        Intent i = new Intent(QuestionTypeActivity.this, Evaluation_1_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("opt", dataBean.getId() + "");
                        bundle.putString("grade", grade);
                        bundle.putString("edition", edition);
                        bundle.putString("ceci", ceci);
                        bundle.putString("unit", unit);
                        bundle.putString("title","听后选择-单题");
                        i.putExtras(bundle);
                        startActivity(i);
                        break;
                    case "2":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, dataBean.getId() + "", data);
                        Intent j = new Intent(QuestionTypeActivity.this, Evaluation_1_Activity.class);
                        Bundle bundle_mult = new Bundle();
                        bundle_mult.putString("opt", dataBean.getId() + "");
                        bundle_mult.putString("grade", grade);
                        bundle_mult.putString("edition", edition);
                        bundle_mult.putString("ceci", ceci);
                        bundle_mult.putString("unit", unit);
                        bundle_mult.putString("title","听后选择-多题");
                        j.putExtras(bundle_mult);
                        startActivity(j);
                        break;
                    case "3":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, dataBean.getId() + "", data);
                        // Type 3 opens a different screen and passes the id under "type" instead
                        // of "opt".
                        Intent k = new Intent(QuestionTypeActivity.this, Evaluation_2_Activity.class);
                        Bundle bundle_type = new Bundle();
                        bundle_type.putString("type", dataBean.getId() + "");
                        bundle_type.putString("grade", grade);
                        bundle_type.putString("edition", edition);
                        bundle_type.putString("ceci", ceci);
                        bundle_type.putString("unit", unit);
                        bundle_type.putString("title","听后记录");
                        k.putExtras(bundle_type);
                        startActivity(k);
                        break;
                    case "4":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "4", data);
                        Intent l = new Intent(QuestionTypeActivity.this, Evaluation_3_Activity.class);
                        Bundle bundle_yixie = new Bundle();
                        bundle_yixie.putString("type", dataBean.getId() + "");
                        bundle_yixie.putString("grade", grade);
                        bundle_yixie.putString("edition", edition);
                        bundle_yixie.putString("ceci", ceci);
                        // Type 4 takes its title from the server's item name rather than a fixed
                        // string.
                        bundle_yixie.putString("title", dataBean.getName());
                        bundle_yixie.putString("unit", unit);
                        l.putExtras(bundle_yixie);
                        startActivity(l);
                        break;
                    case "5":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "5", data);
                        Intent p = new Intent(QuestionTypeActivity.this, Evaluation_5_Activity.class);
                        Bundle bundle_qingjing = new Bundle();
                        bundle_qingjing.putString("type", dataBean.getId() + "");
                        bundle_qingjing.putString("grade", grade);
                        bundle_qingjing.putString("edition", edition);
                        bundle_qingjing.putString("ceci", ceci);
                        bundle_qingjing.putString("unit", unit);
                        bundle_qingjing.putString("title","情景应答");
                        p.putExtras(bundle_qingjing);
                        startActivity(p);
                        break;
                    case "6":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "6", data);
                        Intent b = new Intent(QuestionTypeActivity.this, Evaluation_4_Activity.class);
                        Bundle bundle_duijie = new Bundle();
                        bundle_duijie.putString("type", dataBean.getId() + "");
                        bundle_duijie.putString("grade", grade);
                        bundle_duijie.putString("edition", edition);
                        bundle_duijie.putString("ceci", ceci);
                        bundle_duijie.putString("unit", unit);
                        // Type 6 also uses the item name as its title.
                        bundle_duijie.putString("title", dataBean.getName());
                        b.putExtras(bundle_duijie);
                        startActivity(b);
                        break;
                    case "7":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "7", data);
                        Intent d = new Intent(QuestionTypeActivity.this, Evaluation_6_Activity.class);
                        Bundle bundle_ceshu = new Bundle();
                        bundle_ceshu.putString("type", dataBean.getId() + "");
                        bundle_ceshu.putString("grade", grade);
                        bundle_ceshu.putString("edition", edition);
                        bundle_ceshu.putString("ceci", ceci);
                        bundle_ceshu.putString("unit", unit);
                        bundle_ceshu.putString("title", "话题简述");
                        d.putExtras(bundle_ceshu);
                        startActivity(d);
                        break;
                    case "8":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "8", data);
                        Intent e = new Intent(QuestionTypeActivity.this, Evaluation_7_Activity.class);
                        Bundle bundle_yulu = new Bundle();
                        // Type 8 passes the literal "8" as type, not the item id as the other
                        // cases do.
                        bundle_yulu.putString("type", "8");
                        bundle_yulu.putString("grade", grade);
                        bundle_yulu.putString("edition", edition);
                        bundle_yulu.putString("ceci", ceci);
                        bundle_yulu.putString("unit", unit);
                        bundle_yulu.putString("title","图片描述");
                        e.putExtras(bundle_yulu);
                        startActivity(e);
                        break;
                }

            }
        });
    }

    /**
     * Sets up the toolbar with the back arrow closing the screen and shows unitname as the
     * heading. It also finds the empty view used by the refresh listener and the response
     * handling.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionTypeActivity.this.finish();
            }
        });
        tv_home_title = findViewById(R.id.tv_home_title);
        tv_home_title.setText(unitname);
        mEmptyView = findViewById(R.id.empty_view);
    }



    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls to the default branch.
        switch (v.getId()) {
            default:
                break;
        }
    }



    /**
     * Asynchronous GET to NetConfig.JKCOMMON_TPPELIST with the saved user id and key plus the
     * grade, ceci, edition and unit from the extras. Results are appended to the adapter, not
     * swapped in, so callers clear it first when reloading.
     */
    public void userCourseType() {

        Map params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(QuestionTypeActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(QuestionTypeActivity.this));
        params.put("grade", grade);
        params.put("ceci",ceci);
        params.put("edition", edition);
        params.put("unit",unit);
        Map headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String urls = NetConfig.JKCOMMON_TPPELIST;
        OkHttpUtils
                .get()
                .url(urls)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.showShort(QuestionTypeActivity.this, "网络连接失败,请稍后再试");
                        // On a network failure the grid shows the empty view with the failure
                        // message, and the refresh is ended.
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String returnValue, int i) {
                        Gson gson = new Gson();
                        QuestionType bean = null;
                        try {
                            bean = gson.fromJson(returnValue, QuestionType.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        // code changes only when the body parses; otherwise it keeps its previous
                        // value. The checks below also require a non-null bean.
                        if (bean != null) {
                            code = bean.getCode();
                        }
                        int currentSize=0;
                        if (bean != null && code==0)
                        {
                            List<QuestionType.DataBean> datalist = new ArrayList<>();
                            datalist = bean.getData();
                            // The batch size goes to refreshComplete below. It stays 0 on every
                            // non-success path.
                            currentSize = datalist.size();
                            mDataAdapter.addAll(datalist);
                            // Adds this batch to the static counter; for example, 8 returned types
                            // after a refresh leave it at 8.
                            mCurrentCounter += datalist.size();
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }else if (bean != null && code==99)
                        {
                            // Code 99 triggers HttpUtils.AgainLogin and closes this screen.
                            HttpUtils.AgainLogin();
                            finish();
                        }else
                        {
                            // Any other outcome, including a body that fails to parse, shows the
                            // empty view with the no-question-types message.
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("暂时还没有机考题型");
                        }
                        // Reached on every response path, so the list's refreshing state always
                        // ends, even when login is redone and the screen closes.
                        mRecyclerView.refreshComplete(currentSize);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("题型说明列表");//统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("题型说明列表");
        MobclickAgent.onPause(this);
    }


}
