/*
 * Shows the units of one textbook and opens the question-type screen for the unit the user taps.
 * onCreate copies name, grade, edition and ceci from the launching intent, builds a list with
 * refresh and load-more turned off, then calls getUnitList once. getUnitList sends those
 * identifiers with the stored user id and key, and Gson parses the reply into UnitBean. Code 0
 * fills the adapter, code 99 sends the user to log in again and closes this screen, and any other
 * reply shows the empty view. A tap forwards the same four extras plus the unit's id and name.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.UnitAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.UnitBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 机考评测：一本教材（grade、edition、ceci）的单元列表，点单元进入题型选择。
 */
public class UnitListActivity extends BaseActivity {

    private LRecyclerView mRecyclerView;
    /**
     * Holds the unit rows; click positions index straight into its getDataList().
     */
    private UnitAdapter mDataAdapter;
    /**
     * Wraps mDataAdapter and is the adapter actually set on the list and given the click listener.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View mEmptyView;
    private TextView tv_empty_content;
    /**
     * These four are copied from the intent extras. Each stays null if the extras or its key are
     * missing, and is then sent and forwarded as null.
     */
    private String name;
    private String grade;
    private String edition;
    private String ceci;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_questiontype);
        // getExtras() returns null when the intent carries no extras, so the fields keep their
        // null defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            grade = bundle.getString("grade");
            edition = bundle.getString("edition");
            ceci = bundle.getString("ceci");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_home_title = findViewById(R.id.tv_home_title);
        tv_home_title.setText(name);
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);

        mDataAdapter = new UnitAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build());
        // The list is filled once, so refreshComplete only reports how many rows arrived.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When Util.isClickAllowed returns false, the tap is dropped and no screen opens.
                if (!Util.isClickAllowed()) {
                    return;
                }
                UnitBean.DataBean unitBean = mDataAdapter.getDataList().get(position);
                // 题型页按教材和单元取题型，标题显示单元名
                Intent intent = new Intent(UnitListActivity.this, QuestionTypeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("grade", grade);
                bundle.putString("edition", edition);
                bundle.putString("ceci", ceci);
                // Only unit and unitname are new; the other extras are passed on unchanged so the
                // next screen can identify the book.
                bundle.putString("unit", unitBean.getId());
                bundle.putString("unitname", unitBean.getName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The request runs on every onCreate, so a recreated activity fetches the list again.
        getUnitList();
    }

    private void getUnitList() {
        Map<String, String> params = new HashMap<>();
        // Each request carries the stored user id and key as well as the book identifiers.
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(NetConfig.JKCOMMON_UNITLIST).params(params).headers(headers).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(UnitListActivity.this, "网络连接失败,请稍后再试");
                        // On a network error the list shows the empty view with the same message
                        // as the toast.
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // It stays null if Gson throws, and Gson also returns null for an empty
                        // body, so both cases reach the final else.
                        UnitBean unitBean = null;
                        try {
                            unitBean = new Gson().fromJson(response, UnitBean.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        // Stays 0 on every path except success, so refreshComplete reports no new
                        // rows.
                        int currentSize = 0;
                        // 机考接口：0 成功，99 需重新登录
                        if (unitBean != null && unitBean.getCode() == 0) {
                            currentSize = unitBean.getData().size();
                            // addAll appends, but only one request is made per activity, so the
                            // list holds just this reply.
                            mDataAdapter.addAll(unitBean.getData());
                            mEmptyView.setVisibility(View.GONE);
                        } else if (unitBean != null && unitBean.getCode() == 99) {
                            HttpUtils.AgainLogin();
                            finish();
                        } else {
                            // Reached for a null bean or any code other than 0 and 99.
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("暂时还没有单元");
                        }
                        mRecyclerView.refreshComplete(currentSize);
                    }
                });
    }
}
