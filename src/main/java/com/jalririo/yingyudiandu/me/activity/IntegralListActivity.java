/*
 * Shows the user's points history as a list loaded one page at a time. The page field is the only
 * paging state. onCreate fetches page 1, and the load-more listener raises the page and fetches
 * again while every earlier page came back full. A failed request lowers the page again so the
 * same page is retried. Pull-to-refresh is off, so records are only ever appended.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.me.adapter.IntegralAdapter;
import com.jalririo.yingyudiandu.me.bean.IntergralDate;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 积分记录：每条的日期、时间、来源和积分变化。
 */
public class IntegralListActivity extends BaseActivity {

    private LRecyclerView mRecyclerView;
    private IntegralAdapter mDataAdapter;
    private View mEmptyView;
    private TextView tv_empty_content;
    /**
     * One-based number of the last requested page, sent as the "page" parameter.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainlist_task);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_home_title)).setText("积分记录");
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mDataAdapter = new IntegralAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mDataAdapter));
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        // The count comes from the inner adapter, so it counts records only. With 32 records after
        // page 2, both pages were full and page 3 is requested; with 27, setNoMore stops paging.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 服务器每页 16 条，上一页满了才有下一页
                if (mDataAdapter.getItemCount() == page * 16) {
                    page++;
                    getIntegralList();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        getIntegralList();
    }

    private void getIntegralList() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("page", page + "");
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(NetConfig.MAIN_USERINFO_INTEGRALLIST).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (page > 1) {
                    // Undoes the increment from onLoadMore. If page 3 fails, page returns to 2
                    // while the count stays 32, so the next load-more asks for page 3 again. Page
                    // 1 is never lowered.
                    page--;
                }
                ToastUtil.showShort(IntegralListActivity.this, "网络连接失败,请稍后再试");
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.setEmptyView(mEmptyView);
                // Passes zero to end the footer's loading state with no new rows.
                mRecyclerView.refreshComplete(0);
            }

            @Override
            public void onResponse(String response, int id) {
                IntergralDate bean = new Gson().fromJson(response, IntergralDate.class);
                // Checked first so an expired login never reaches the empty message.
                if (bean.getCode() == 2099) {
                    HttpUtils.AgainLogin();
                    return;
                }
                List<IntergralDate.DataBean> data = bean.getData();
                // An empty later page only ends paging; records already shown stay in place.
                if (page > 1 && (data == null || data.isEmpty())) {
                    mRecyclerView.setNoMore(true);
                } else if (bean.getCode() != 2000 || data == null || data.isEmpty()) {
                    // Reached for a non-success code or an empty first page; both show the same
                    // no-records text.
                    tv_empty_content.setText("暂无积分记录");
                    mRecyclerView.setEmptyView(mEmptyView);
                } else {
                    mDataAdapter.addAll(data);
                    mRecyclerView.refreshComplete(data.size());
                }
            }
        });
    }
}
