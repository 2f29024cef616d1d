/*
 * Shows the signed-in user's purchased spoken-test packages and the user's remaining allowance.
 * onCreate fires two independent GET requests: getResidualTimes fills the count or day labels, and
 * userCourseType loads the package list. The list goes into MePingceAdapter, wrapped by
 * LRecyclerViewAdapter inside an LRecyclerView with pull-refresh and load-more both off. Both
 * requests send uid and key from SharepUtils and treat response code 2000 as success. Any other
 * outcome of the list request hides the content area and shows the empty view with a message. The
 * callbacks write to views bound in initView.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.bean.IntegralBean;
import com.jalririo.yingyudiandu.iflytek.adapter.MePingceAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.MePingceType;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MePingceActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_home_title, tv_me_count, tv_me_count_type, tv_empty_content;
    /**
     * code holds the last code read from a list response and starts at 1.
     */
    private int page = 1, code = 1;
    private View mEmptyView;
    private LinearLayout li_pingce_content;
    private LRecyclerView mRecyclerView = null;
    private MePingceAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Replaced with each successful list response before it is handed to the adapter.
     */
    private List<MePingceType.DataBean> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_pingce);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getResidualTimes() ;
        // Registers this screen in MyApplication's activity list.
        MyApplication.getInstance().addActivity(this);
        initView();
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mDataAdapter = new MePingceAdapter(this);
        // LRecyclerViewAdapter wraps the plain adapter so the LRecyclerView can add its header and
        // footer around the data rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // With pull-refresh off here and load-more off after the request, the list is filled only
        // by the single userCourseType call below.
        mRecyclerView.setPullRefreshEnabled(false);

        userCourseType(page);
        mRecyclerView.setLoadMoreEnabled(false);

        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }

            @Override
            public void onScrollStateChanged(int state) {
            }

        });
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        // Footer texts for the loading, end-of-list and network-error states.
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }

        });
        mRecyclerView.refresh();

    }

    private void initView() {
        mEmptyView = findViewById(R.id.empty_view);
        li_pingce_content = (LinearLayout) findViewById(R.id.li_pingce_content);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_me_count = (TextView) findViewById(R.id.tv_me_count);
        tv_me_count_type = (TextView) findViewById(R.id.tv_me_count_type);

        tv_home_title.setText("购买的评测包");
    }


    /**
     * Requests the purchased package list with the stored user id and key, then switches between
     * the list and the empty view based on the parsed result. Every branch calls refreshComplete
     * so the refresh state started in onCreate ends.
     */
    public void userCourseType(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.GET_BAO;
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure gets both a toast and the same message in the empty
                        // view, with the content area hidden.
                        ToastUtil.showShort(MePingceActivity.this, "网络连接失败,请稍后再试");
                        li_pingce_content.setVisibility(View.GONE);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mEmptyView.setVisibility(View.VISIBLE);
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        MePingceType biaoqianTypeBean = null;
                        try {
                            biaoqianTypeBean = gson.fromJson(response, MePingceType.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        // code is kept in a field, so it holds the result of the most recent readable
                        // list response.
                        if (biaoqianTypeBean != null) {
                            code = biaoqianTypeBean.getCode();
                        }
                        if (biaoqianTypeBean != null && code == 2000) {
                            itemList = new ArrayList();
                            itemList = biaoqianTypeBean.getData();
                            // A success code with null data is handled like an empty list: the
                            // empty view shows and the content area is hidden.
                            if (itemList == null) {
                                tv_empty_content.setText("您还没有购买口语评测包");
                                li_pingce_content.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                                mRecyclerView.refreshComplete(10);
                                return;
                            }
                            int itemCount = itemList.size();
                            if (itemCount == 0) {
                                tv_empty_content.setText("您还没有购买口语评测包");
                                li_pingce_content.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                                mRecyclerView.refreshComplete(itemCount);
                                return;
                            } else {
                                // Only a non-empty list makes the content area visible. Entries go
                                // to the adapter through addAll, and refreshComplete gets the real
                                // item count.
                                li_pingce_content.setVisibility(View.VISIBLE);
                                mDataAdapter.addAll(itemList);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mRecyclerView.refreshComplete(itemCount);
                            }

                        } else {
                            // Reached on an unreadable body or any code other than 2000.
                            tv_empty_content.setText("您还没有购买口语评测包");
                            li_pingce_content.setVisibility(View.GONE);
                            mRecyclerView.refreshComplete(10);
                            mEmptyView.setVisibility(View.VISIBLE);
                            li_pingce_content.setVisibility(View.GONE);
                        }
                    }
                });
    }
    /**
     * Fetches the user's remaining test allowance. Its success path fills tv_me_count and
     * tv_me_count_type, and code 2099 hands off to HttpUtils.AgainLogin(). A network error only
     * shows a toast and leaves both labels untouched.
     */
    public  void getResidualTimes(){
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url =  NetConfig.SPOKENTEST_RESIDUALTIMES;
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(MePingceActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        LogU.Le("response", response+"");
                        IntegralBean integralBean = null;
                        try {
                            integralBean = gson.fromJson(response, IntegralBean.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        // An unreadable body maps to 0, which matches neither branch, so the
                        // labels keep whatever they showed before.
                        int code = integralBean == null ? 0 : integralBean.getCode();
                        if (code == 2000) {
                            // A positive expire_time shows the days left with the day unit;
                            // otherwise the remaining use count shows with the count unit. For
                            // example, expire_time 30 with cur_count 5 shows 30, and expire_time 0
                            // with cur_count 5 shows 5.
                            if (integralBean.getData().getExpire_time()<=0){
                                tv_me_count.setText(integralBean.getData().getCur_count() + "");
                                tv_me_count_type.setText("次");
                            }else{
                                tv_me_count.setText(integralBean.getData().getExpire_time() + "");
                                tv_me_count_type.setText("天");
                            }
                        } else if (code == 2099) {
                            HttpUtils.AgainLogin();
                        }
                    }
                });
    }

}
