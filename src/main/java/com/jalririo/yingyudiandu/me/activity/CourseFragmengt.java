/*
 * Lists the courses the user has bought in a two-column grid with pull-to-refresh and paged
 * loading. Each page is fetched by userCourseType, whose callback parses the JSON with Gson.
 * Depending on the returned code, it then appends the items, asks for a fresh login, or shows the
 * empty view. The fields page, code and mCurrentCounter are shared by the refresh and load-more
 * listeners and that callback. A refresh resets them and starts again at page 1, while load-more
 * advances page only after a successful page of 16 items. Tapping an item opens
 * CourseCoverActivity for it.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.course.ui.CourseCoverActivity;
import com.jalririo.yingyudiandu.me.adapter.BuyCourseAdapter;
import com.jalririo.yingyudiandu.me.bean.BuyCourseBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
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

/**
 * 我的 - 已购 的课程
 */
public class CourseFragmengt extends Fragment {
    protected static final String TAG = "CourseFragmengt";
    /**
     * Set when the server answers 2099. The next onStart then clears the list and reloads from
     * page 1.
     */
    private Boolean is_Login = false;//重新登录后需要重新加载
    private LRecyclerView mRecyclerView = null;
    private BuyCourseAdapter mDataAdapter = null;
    private int page = 1;
    /**
     * Holds the code of the last response and is read by the load-more listener. It starts at 1,
     * so a load-more before any response only marks the list as finished.
     */
    private int code = 1;//返回的状态码，2000成功
    private String type = "3";

    /**
     * Number of items in the most recent page only, not the running total shown in the list.
     */
    private int mCurrentCounter = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private View mEmptyView;

    private TextView tv_empty_content;
    private Toolbar toolbar;
    private View parentView;
    private TextView tv_home_title;

    /**
     * Does nothing unless a 2099 answer has set is_Login. The steps below repeat the refresh
     * listener's reset before fetching page 1.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogU.Le(TAG, "hidden=" + "4444444444");
        if (is_Login) {
            is_Login = false;
            //数据全部清除，重新加载
            page = 1;
            mRecyclerView.setLoadMoreEnabled(false);
            mDataAdapter.clear();
            mLRecyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            mEmptyView.setVisibility(View.GONE);
            userCourseType(page);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.activity_me_buy_course, container, false);
        // initView reads from parentView, so it has to run after the layout is inflated.
        initView();
        mRecyclerView = (LRecyclerView) parentView.findViewById(R.id.list);
        tv_empty_content = (TextView) parentView.findViewById(R.id.tv_empty_content);
        //设置adapter
        mDataAdapter = new BuyCourseAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(divider);
        //设置下拉刷新进度样式
        mRecyclerView.setRefreshProgressStyle(23);
        //设置下拉刷新箭头
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        //设置加载更多进度样式
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Load-more stays off until a page of at least 16 items arrives, so an empty or
                // short first page never offers loading more.
                mRecyclerView.setLoadMoreEnabled(false);
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                mEmptyView.setVisibility(View.GONE);
                userCourseType(page);
            }
        });

        // For example, page 1 returns 16 items, so code is 2000 and mCurrentCounter is 16, and the
        // next pull requests page 2. If page 2 returns 5 items, the following pull marks the list
        // as having no more. This test needs exactly 16, while the callback enables load-more for
        // 16 or more.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (code == 2000) {
                    if (mCurrentCounter == 16) {
                        page++;
                        userCourseType(page);
                    } else {
                        mRecyclerView.setNoMore(true);
                    }
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {

            }
        });
        // Starts a refresh from code, which goes through the refresh listener above and so
        // requests page 1 when the view is created.
        mRecyclerView.refresh();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's own data list.
                final BuyCourseBean.DataBean dataBean = mDataAdapter.getDataList().get(position);
                // The course page opens only when Util.isClickAllowed() returns true. The item's id
                // is passed as "vid".
                if (Util.isClickAllowed()) {
                    Intent m = new Intent(getActivity(), CourseCoverActivity.class);
                    Bundle b = new Bundle();
                    b.putString("vid", dataBean.getId());
                    m.putExtras(b);//传入数据
                    startActivity(m);
                }
            }
        });
        return parentView;
    }

    private void initView() {
        mEmptyView = parentView.findViewById(R.id.empty_view);
    }

    /**
     * 获取已购课程
     *
     * @param page 页码
     */
    public void userCourseType(int page) {
        // The page argument shadows the field. The callback reads the argument to know which page
        // it answers, and writes back through CourseFragmengt.this.page.
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        maps.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        maps.put("page", page + "");
        Map<String, String> headParams = new HashMap<>();
        headParams.put("APP-Key", "APP-Secret");
        headParams.put("APP-Secret", "APP-Secret");
        String url = NetConfig.MAIN_COURSELIST_BUYFREEVIDEOTYPE;
        OkHttpUtils
                .get()
                .url(url)
                .params(maps)
                .headers(headParams)
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed later page steps the field back, so the next load-more asks for the
                // same page again. If page 2 fails, page becomes 1 and the next page++ gives 2
                // again. A failed page 1 leaves it at 1.
                if (page > 1)
                    CourseFragmengt.this.page = page - 1;
                ToastUtil.showShort(getActivity(), "网络连接失败,请稍后再试");
                mRecyclerView.setEmptyView(mEmptyView);
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.refreshComplete(10);
            }

            @Override
            public void onResponse(String json, int i) {
                Gson gson = new Gson();
                BuyCourseBean bean = null;
                try {
                    bean = gson.fromJson(json, BuyCourseBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                // A body Gson could not read, or one that parses to null, is stored as code 0 and
                // falls to the last branch. The stored code also decides what the next load-more
                // does.
                code = bean != null ? bean.getCode() : 0;
                int a = 0;
                if (code == 2000) {
                    List<BuyCourseBean.DataBean> listBean = new ArrayList<>();
                    listBean = bean.getData();
                    a = listBean.size();
                    // Overwritten with this page's size, which the load-more listener compares
                    // with 16.
                    mCurrentCounter = a;
                    // Items are appended after those already shown; only a refresh or the onStart
                    // reload clears them first.
                    mDataAdapter.addAll(listBean);
                    if (mCurrentCounter >= 16) {
                        mRecyclerView.setLoadMoreEnabled(true);// 显示上拉加载
                    }
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else if (code == 2099) {//重新登录
                    is_Login = true;
                    HttpUtils.AgainLogin();
                } else {
                    mRecyclerView.setEmptyView(mEmptyView);
                    tv_empty_content.setText("您还没有购买课程");
                }

                // Reports the number of items just added, which is 0 for every code other than
                // 2000.
                mRecyclerView.refreshComplete(a);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics page time
        // covers the span while the fragment is resumed.
        MobclickAgent.onPageStart("课程的购买记录");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课程的购买记录");
    }
}
