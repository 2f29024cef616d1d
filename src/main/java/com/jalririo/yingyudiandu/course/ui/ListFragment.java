/*
 * Shows a paged list of course entries for the course id passed in the fragment arguments. Each
 * page is fetched over HTTP and appended to an LRecyclerView. A page load happens once at
 * creation, then on the list's load-more callback, and then on MessageInfo events from EventBus.
 * All three share the page and code fields, and code, the status of the last response, decides
 * whether another page is requested. Type 13 events push a new purchase flag into the adapter.
 * Tapping a row opens PlayActivity only for a logged-in user, when the row is playable and the
 * device has a network connection.
 */
package com.jalririo.yingyudiandu.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.course.adapter.CourseCoverAdapter;
import com.jalririo.yingyudiandu.course.bean.CourseVideoListInfoBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.SystemUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListFragment extends Fragment {
    private View parentView;
    private LRecyclerView mRecyclerView = null;
    private CourseCoverAdapter mDataAdapter = null;
    /**
     * The page number starts at 1. It is raised before each further request and lowered again when
     * a request fails, so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * Holds the status of the last response. It starts at 1, so a load-more before any response
     * arrives ends the list instead of requesting a page.
     */
    private int code = 1;
    /**
     * These defaults are overwritten in onCreateView from the argument keys "vid" and "is_buy".
     */
    private String video_type = "3";
    private String is_buy = "1";
    private View mEmptyView;//缺省页
    private TextView tv_empty_content;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.list_fragment, container,
                false);
        // The fragment must be created with arguments, otherwise getArguments returns null and the
        // next line throws.
        Bundle args = getArguments();
        video_type = args.getString("vid");
        is_buy = args.getString("is_buy");
        mEmptyView = parentView.findViewById(R.id.empty_view);
        mRecyclerView = parentView.findViewById(R.id.list);
        tv_empty_content = parentView.findViewById(R.id.tv_empty_content);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mDataAdapter = new CourseCoverAdapter(getActivity(), is_buy);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        LogU.Le("okhttpurl", "1111111111");
        // The request runs asynchronously, so its callback fires after the listeners below are
        // already set up.
        userCourseType(page, video_type);
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A further page is requested only if the previous response succeeded. For
                // example, page 1 returns 2000, so page 2 is requested. If page 2 returns another
                // code, the next load-more shows the no-more footer.
                if (code == 2000) {
                    page = page + 1;
                    LogU.Le("okhttpurl", "222222222p" + page);
                    userCourseType(page, video_type);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, R.color.bg_content);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, R.color.bg_content);
        mRecyclerView.setFooterViewHint("努力加载中","我是有底线的","网络不给力啊，点击再试一次吧");
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's data list directly.
                CourseVideoListInfoBean.DataBean data = mDataAdapter.getDataList().get(position);
                if (Util.IsLogin(getActivity())) {

                    if (SystemUtil.isClickAllowed()) {
                        // A row with try_watch 1 is always playable, and is_buy "0" makes every
                        // row playable. Any other row gets the purchase prompt.
                        if (data.getTry_watch() == 1 || "0".equals(is_buy)) {
                            if (NetWatchdog.hasNet(getActivity())) {
                                if (Util.IsLogin(getActivity())) {
                                    Bundle bundle = new Bundle();
                                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                                    bundle.putString("cid", data.getId());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtil.showShort(getActivity(), "网络已断开，请检查网络连接！");
                            }

                        }else {
                            ToastUtil.showShort(getActivity(),"请先购买课程");
                        }
                    }
                } else {
                    // For a user who is not logged in, the only action is storing "1" under the
                    // "course_login" key.
                    SharepUtils.setString_info(getActivity(), "1", "course_login");
                }
            }
        });
        return parentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo messageInfo) {
        // A non-13 message with content "0" acts as a load-more request, gated on code exactly
        // like the list listener.
        if (messageInfo.getType() != 13 && "0".equals(messageInfo.getContent())) {
            if (code == 2000) {
                page = page + 1;
                LogU.Le("okhttpurl", "33333p" + page);
                userCourseType(page, video_type);
            } else
                mRecyclerView.setNoMore(true);

        }
        // A type 13 message carries the purchase state and never asks for a page.
        if (messageInfo.getType() == 13) {
            is_buy = messageInfo.getContent();

            // The new flag only redraws the rows already loaded, and nothing is refetched.
            mDataAdapter.setMis_buy(is_buy);
            mRecyclerView.refreshComplete(1);
            mLRecyclerViewAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 获取课程目录
     *
     * @param page
     * @param vid
     */
    public void userCourseType(final int page, String vid) {
        // The uid and key come from stored user data, cid is the course id, and page is the
        // 1-based page number.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()) + "");
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        params.put("cid", vid);
        params.put("page", page + "");
        String url = NetConfig.COURSE_COURSEDIRECTORY;
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("APP-Key", "APP-Secret");
        stringMap.put("APP-Secret", "APP-Secret");
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(stringMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getActivity(), "网络连接失败,请稍后再试");
                        // The parameter page shadows the field, so the field is reached through
                        // ListFragment.this. For example, if page 3 fails, the field goes back to
                        // 2 and the next load-more asks for page 3 again. Page 1 is never lowered.
                        if (page > 1)
                            ListFragment.this.page = page - 1;
                        // Ends the loading indicator and reports zero new rows.
                        mRecyclerView.refreshComplete(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CourseVideoListInfoBean courseInfobean = gson.fromJson(response, CourseVideoListInfoBean.class);
                        // The status is stored before branching, so later load-more calls and
                        // events see the latest result.
                        code = courseInfobean.getCode();
                        int onWebSuccess = 0;
                        if (code == 2000) {
                            List<CourseVideoListInfoBean.DataBean> dataBeanList = new ArrayList<>();
                            dataBeanList = courseInfobean.getData();
                            // This count is passed to refreshComplete and stays 0 for every
                            // non-2000 code.
                            onWebSuccess = dataBeanList.size();
                            mDataAdapter.addAll(dataBeanList);
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else if (code == 2099) {
                            // Status 2099 starts the login flow again and closes the host activity
                            // if it is still attached.
                            HttpUtils.AgainLogin();
                            if (getActivity() != null)
                                getActivity().finish();
                        } else {
                            // On later pages a failure code just marks the end of the list. The
                            // empty view with its text is set up for every non-2000, non-2099
                            // code.
                            if (page > 1)
                                mRecyclerView.setNoMore(true);
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("内容正在制作中");

                        }
                        mRecyclerView.refreshComplete(onWebSuccess);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(getActivity());
        // Stops event delivery to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
