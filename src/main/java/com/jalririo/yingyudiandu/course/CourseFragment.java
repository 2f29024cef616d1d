/*
 * Shows a two-column, pull-to-refresh, paged grid of courses filtered by four choices (grade,
 * ceci, subject, edition), and opens a course's cover screen on tap. Each filter box fetches its
 * option list from the server and shows it in a dropdown. The chosen option comes back as an
 * EventBus message, is saved in SharepUtils, and restarts the list at page 1. The fields page,
 * code and the four filter ids carry state between the refresh, load-more and response callbacks.
 * Saved filter ids are restored in onCreateView before the first load, so that first request
 * already uses them.
 */
package com.jalririo.yingyudiandu.course;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.course.adapter.CourseAdapter;
import com.jalririo.yingyudiandu.course.bean.CourseHomeBean;
import com.jalririo.yingyudiandu.course.bean.SelectBean;
import com.jalririo.yingyudiandu.course.ui.CourseCoverActivity;
import com.jalririo.yingyudiandu.course.widget.CourseSelectPopWindow;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程的Fragment
 */
public class CourseFragment extends Fragment {
    private LinearLayout li_select;
    /**
     * view is the inflated root that initView and onCreateView search for children; mEmptyView is
     * handed to the list as its empty view after a failed or empty load.
     */
    private View view, mEmptyView;


    /**
     * Arrow icons of the four filter boxes; each switches to the up drawable while its box's
     * dropdown is open and back to the down drawable when the dropdown closes.
     */
    private ImageView iv_course_grade;
    private ImageView iv_course_ceci;
    private ImageView iv_course_xueke;
    private ImageView iv_course_editon;

    /**
     * Clickable filter boxes; each one is also the anchor its dropdown is shown under.
     */
    private RelativeLayout re_course_grade;
    private RelativeLayout re_course_ceci;
    private RelativeLayout re_course_xueke;
    private RelativeLayout re_course_editon;

    /**
     * Labels of the filter boxes; they show the chosen option's name, or a prompt text when the
     * chosen id is "0".
     */
    private TextView tv_course_grade;
    private TextView tv_course_ceci;
    private TextView tv_course_xueke;
    private TextView tv_course_editon;

    private LRecyclerView mRecyclerView = null;
    private CourseAdapter mDataAdapter = null;
    private TextView tv_empty_content;
    /**
     * Next page to request, starting at 1; load-more raises it, and a failed network call lowers
     * it again so that no page is skipped.
     */
    private int page = 1;
    /**
     * Code of the most recent parsed response, where 2000 means success; load-more only asks for
     * another page while it is 2000. Both the course-list and the option-list responses write it,
     * and an unreadable body sets it to 0.
     */
    private int code = 1;

    private String type = "3";
    //年级
    private String grade = "0";
    //册次
    private String ceci = "0";
    //学科
    private String subject = "0";
    //版本
    private String edition = "0";

    /**
     * Wrapper that LRecyclerView needs around mDataAdapter; item clicks are registered on this
     * wrapper, not on the inner adapter.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Dropdown for the most recent option list; it is replaced on each successful option response
     * and is read by its own dismiss listener.
     */
    private CourseSelectPopWindow mPopwindow;

    /**
     * Creates a fragment with no arguments; all of its state comes from SharepUtils and the
     * server.
     */
    public static CourseFragment getInstance() {
        CourseFragment fragment = new CourseFragment();
        return fragment;
    }

    /**
     * Builds the view, restores saved filters, wires up the grid and starts the first load. Order
     * matters: the filters are read before refresh() so the first request carries them, and the
     * listeners are set before refresh() so the refresh path can reach getVideoList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_course, container, false);
        initView();

        // A stored filter id is used only when StringUtils.isNotEmpty_course accepts it; otherwise
        // the field keeps its "0" default and the label keeps its layout text. The display name is
        // read from the matching "_name" key that MessageEventBus writes.
        if (!StringUtils.isNotEmpty_course(SharepUtils.getString_info(getActivity(), "course_grade"))) {
        } else {
            grade = SharepUtils.getString_info(getActivity(), "course_grade");
            tv_course_grade.setText(SharepUtils.getString_info(getActivity(), "course_grade_name"));
        }

        if (!StringUtils.isNotEmpty_course(SharepUtils.getString_info(getActivity(), "course_ceci"))) {
        } else {
            ceci = SharepUtils.getString_info(getActivity(), "course_ceci");
            tv_course_ceci.setText(SharepUtils.getString_info(getActivity(), "course_ceci_name"));
        }
        if (!StringUtils.isNotEmpty_course(SharepUtils.getString_info(getActivity(), "course_xueke"))) {
        } else {
            subject = SharepUtils.getString_info(getActivity(), "course_xueke");
            tv_course_xueke.setText(SharepUtils.getString_info(getActivity(), "course_xueke_name"));
        }
        if (!StringUtils.isNotEmpty_course(SharepUtils.getString_info(getActivity(), "course_banben"))) {
        } else {
            edition = SharepUtils.getString_info(getActivity(), "course_banben");
            tv_course_editon.setText(SharepUtils.getString_info(getActivity(), "course_banben_name"));
        }

        // Registered here and unregistered in onDestroy; while registered, MessageEventBus
        // receives the option chosen in a dropdown.
        EventBus.getDefault().register(this);

        mRecyclerView = view.findViewById(R.id.list);
        tv_empty_content = view.findViewById(R.id.tv_empty_content);

        mDataAdapter = new CourseAdapter(getActivity());

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setLoadMoreEnabled(true);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets to the first page; getVideoList then clears the no-more state, and
                // the response replaces the list.
                page = 1;
                getVideoList(page);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances only while the last response succeeded; after a failed or unreadable
                // response, the footer switches to no-more instead of asking again. Example: page
                // 2 loaded with code 2000, so this call asks for page 3.
                if (code == 2000) {
                    page = page + 1;
                    getVideoList(page);
                } else {
                    mRecyclerView.setNoMore(true);
                }
                LogU.Le("CourseFragment", "点击了跳转page=" + page);
            }
        });


        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, R.color.bg_content);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, R.color.bg_content);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        // Triggers the refresh listener above, which loads page 1 with the restored filters.
        mRecyclerView.refresh();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The click position is used directly as an index into the adapter's
                        // course list.
                        List<CourseHomeBean.DataBean> dataList = mDataAdapter.getDataList();

                        CourseHomeBean.DataBean vedio_dataBean = dataList.get(position);
                        // Util.isClickAllowed gates repeated taps; a rejected tap returns here and
                        // opens nothing.
                        if (!Util.isClickAllowed()) {
                            return;
                        }
                        LogU.Le("CourseFragment", "点击了跳转");

                        Intent intent = new Intent(getActivity(), CourseCoverActivity.class);

                        Bundle bundle = new Bundle();
                        // The course id is passed to CourseCoverActivity as a string extra under
                        // "vid".
                        bundle.putString("vid", vedio_dataBean.getId() + "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
        return view;
    }

    /**
     * Looks up the children of the filter boxes and gives all four boxes one MyListener, which
     * tells them apart by view id.
     */
    private void initView() {
        mEmptyView = view.findViewById(R.id.empty_view);

        li_select = (LinearLayout) view.findViewById(R.id.li_select);

        tv_course_grade = (TextView) view.findViewById(R.id.tv_course_grade);
        tv_course_ceci = (TextView) view.findViewById(R.id.tv_course_ceci);
        tv_course_xueke = (TextView) view.findViewById(R.id.tv_course_xueke);
        tv_course_editon = (TextView) view.findViewById(R.id.tv_course_editon);

        iv_course_grade = (ImageView) view.findViewById(R.id.iv_course_grade);
        iv_course_ceci = (ImageView) view.findViewById(R.id.iv_course_ceci);
        iv_course_xueke = (ImageView) view.findViewById(R.id.iv_course_xueke);
        iv_course_editon = (ImageView) view.findViewById(R.id.iv_course_editon);

        re_course_grade = (RelativeLayout) view.findViewById(R.id.re_course_grade);
        re_course_ceci = (RelativeLayout) view.findViewById(R.id.re_course_ceci);
        re_course_xueke = (RelativeLayout) view.findViewById(R.id.re_course_xueke);
        re_course_editon = (RelativeLayout) view.findViewById(R.id.re_course_editon);

        MyListener myListener = new MyListener();
        re_course_grade.setOnClickListener(myListener);
        re_course_ceci.setOnClickListener(myListener);
        re_course_xueke.setOnClickListener(myListener);
        re_course_editon.setOnClickListener(myListener);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取所有视频列表
     *
     * @param page
     */
    public void getVideoList(int page) {

        // Builds a GET request to NetConfig.COURSE_ALLCOURSE with the user id and key from
        // SharepUtils, the page number and the four filter ids, all sent as strings. The page
        // parameter shadows the field, so the callbacks read the page that was requested, not the
        // field's current value.
        Map<String, String> params = new HashMap<>();
        // A first-page request clears the no-more state left by an earlier, shorter list, so the
        // new result can be paged again.
        if (page == 1) {
            mRecyclerView.setNoMore(false);
        }
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        params.put("page", page + "");

        params.put("grade", grade + "");
        params.put("ceci", ceci + "");
        params.put("subject", subject + "");
        params.put("edition", edition + "");


        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = NetConfig.COURSE_ALLCOURSE;

        GetBuilder getBuilder = OkHttpUtils.get().url(url);

        getBuilder.params(params).headers(headers);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the increment made by load-more: if page 3 fails, the field returns to 2
                // and the next load-more asks for page 3 again. A failed first page leaves the
                // field at 1.
                if (page > 1)
                    CourseFragment.this.page = page - 1;
                ToastUtil.showShort(getActivity(), "网络连接失败,请稍后再试");
                // Items that were already loaded stay in the adapter; only the empty view and its
                // text are set.
                mRecyclerView.setEmptyView(mEmptyView);
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.refreshComplete(10);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                CourseHomeBean mCourseHomeBean = null;
                try {
                    mCourseHomeBean = gson.fromJson(response, CourseHomeBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                // A null bean from an unreadable or empty body becomes code 0 and takes the
                // failure branch.
                code = mCourseHomeBean != null ? mCourseHomeBean.getCode() : 0;

                if (code == 2000) {
                    // Page 1 replaces rather than appends: existing items are cleared before the
                    // new ones are added below.
                    if (page == 1) {
                        //=========================第一次加载刷新清空一下数据================================
                        LogU.Le("CourseFragment", mDataAdapter.getItemCount() + "mDataAdapter.getItemCount()");
                        if (mDataAdapter.getItemCount() > 0) {
                            mDataAdapter.clear();
                            mEmptyView.setVisibility(View.GONE);
                        }
                        LogU.Le("CourseFragment", mDataAdapter.getItemCount() + "mDataAdapter.getItemCount()");
                    }
                    List<CourseHomeBean.DataBean> mNallInfoBeans = new ArrayList<>();
                    mNallInfoBeans = mCourseHomeBean.getData();

                    //=========================判断是否加载下一页=========================================
                    if (mNallInfoBeans.size() < 16) {
                        // Fewer than 16 items marks the end, but only after page 1; a short first
                        // page leaves load-more on, and the request for page 2 decides. Example:
                        // 10 items on page 1 keep load-more on, and 5 items on page 2 then set
                        // no-more.
                        if (page != 1) {
                            mRecyclerView.setNoMore(true);
                        }
                    }
                    //======================================================================
                    LogU.Le("CourseFragment", page + "点击了跳转");
                    // Appended after any clearing, so page 1 holds only the new items and later
                    // pages grow the list.
                    mDataAdapter.addAll(mNallInfoBeans);
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    // With a failed code, page 1 empties the list before the not-found text is
                    // shown. On later pages the loaded items stay and page is not lowered;
                    // load-more then stops because code is no longer 2000.
                    if (page == 1) {
                        //=========================第一次加载刷新清空一下数据================================
                        LogU.Le("CourseFragment", mDataAdapter.getItemCount() + "mDataAdapter.getItemCount()");
                        if (mDataAdapter.getItemCount() > 0) {
                            mDataAdapter.clear();
                            mEmptyView.setVisibility(View.GONE);
                        }
                        LogU.Le("CourseFragment", mDataAdapter.getItemCount() + "mDataAdapter.getItemCount()");
                    }
                    mRecyclerView.setEmptyView(mEmptyView);
                    tv_empty_content.setText("没有找到相关课程");
                }
                // Ends the refresh or load-more animation in both the success and failure
                // branches.
                mRecyclerView.refreshComplete(1);
            }
        });
    }


    /**
     * Sets the host window's alpha, where 1f is fully opaque and lower values are more
     * transparent, and turns on dimming behind the window; it needs an attached activity.
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * Which filter box opened the latest dropdown: 1 grade, 2 ceci, 3 subject, 4 edition.
     * MessageEventBus uses it to decide which filter a chosen option updates. It is set when the
     * request starts, before the option list arrives.
     */
    private int mtype = 0;

    /**
     * Fetches the option list for one filter box and shows it as a dropdown under re. A tap
     * rejected by SystemUtil.isClickAllowed sends nothing and leaves mtype unchanged.
     */
    public void getSelectMuLuList(RelativeLayout re, int type) {
        if (!SystemUtil.isClickAllowed()) {
            return;
        }
        mtype = type;

        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        // The type number selects which option list the server returns, using the same codes 1 to
        // 4 that MyListener passes in.
        params.put("type", type + "");


        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = NetConfig.COURSE_COURSESELECTLIST;

        GetBuilder getBuilder = OkHttpUtils.get().url(url);

        getBuilder.params(params).headers(headers);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed option request reports only through a toast and the course list's empty
                // view; no dropdown opens, and the box keeps its closed style.
                ToastUtil.showShort(getActivity(), "网络连接失败,请稍后再试");
                mRecyclerView.setEmptyView(mEmptyView);
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.refreshComplete(10);
            }

            @Override
            public void onResponse(String response, int id) {
                // The dropdown needs the page: an answer that comes after it was left is dropped.
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                SelectBean selectBean = null;
                try {
                    selectBean = gson.fromJson(response, SelectBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                // This writes the shared code field too, so a failed option response also stops
                // the course list's load-more until a course-list response succeeds again.
                code = selectBean != null ? selectBean.getCode() : 0;

                if (code == 2000) {
                    List<SelectBean.DataBean> mNallInfoBeans = new ArrayList<>();
                    mNallInfoBeans = selectBean.getData();
                    int count = mNallInfoBeans.size();
                    // A new popup is built from each returned option list and replaces mPopwindow.
                    mPopwindow = new CourseSelectPopWindow(getActivity(), mNallInfoBeans);
                    // Before Android N the one-argument overload is called; from N on, the
                    // overload with explicit zero offsets is used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        mPopwindow.showAsDropDown(re);
                    } else {
                        mPopwindow.showAsDropDown(re, 0, 0);//这里设置显示PopWindow的位置
                    }

                    // Each branch marks the saved option with type "1" so it shows as selected,
                    // falls back to the first option when nothing is saved, then gives its box the
                    // open style. Example: a saved grade id "5" marks the option whose id equals
                    // "5"; if no id matches, no option is marked.
                    if (type == 1) {
                        //为了让选中的样式显示成功
                        if (StringUtils.isNotEmptypro(SharepUtils.getString_info(getActivity(), "course_grade"))) {
                            for (int i = 0; i < mNallInfoBeans.size(); i++) {
                                if (mNallInfoBeans.get(i).getId().equals(SharepUtils.getString_info(getActivity(), "course_grade"))) {
                                    mNallInfoBeans.get(i).setType("1");
                                    break;
                                }
                            }
                        } else {
                            // With no saved id the first option is marked; this reads index 0, so
                            // the option list must not be empty here.
                            mNallInfoBeans.get(0).setType("1");
                        }


                        // Open style: up arrow, white box background and the open text color. The
                        // dismiss listener reverses all three.
                        iv_course_grade.setImageDrawable(getResources().getDrawable(R.drawable.iv_home_course_up));
                        re_course_grade.setBackgroundResource(R.drawable.background_bg_banyuan_white);
                        tv_course_grade.setTextColor(getActivity().getResources().getColor(R.color.course_item_open));
                    } else if (type == 2) {
                        //为了让选中的样式显示成功
                        if (StringUtils.isNotEmptypro(SharepUtils.getString_info(getActivity(), "course_ceci"))) {
                            for (int i = 0; i < mNallInfoBeans.size(); i++) {
                                if (mNallInfoBeans.get(i).getId().equals(SharepUtils.getString_info(getActivity(), "course_ceci"))) {
                                    mNallInfoBeans.get(i).setType("1");
                                    break;
                                }
                            }
                        } else {
                            mNallInfoBeans.get(0).setType("1");
                        }


                        iv_course_ceci.setImageDrawable(getResources().getDrawable(R.drawable.iv_home_course_up));
                        re_course_ceci.setBackgroundResource(R.drawable.background_bg_banyuan_white);
                        tv_course_ceci.setTextColor(getActivity().getResources().getColor(R.color.course_item_open));
                    } else if (type == 3) {
                        //为了让选中的样式显示成功
                        if (StringUtils.isNotEmptypro(SharepUtils.getString_info(getActivity(), "course_xueke"))) {
                            for (int i = 0; i < mNallInfoBeans.size(); i++) {
                                if (mNallInfoBeans.get(i).getId().equals(SharepUtils.getString_info(getActivity(), "course_xueke"))) {
                                    mNallInfoBeans.get(i).setType("1");
                                    break;
                                }
                            }
                        } else {
                            mNallInfoBeans.get(0).setType("1");
                        }


                        iv_course_xueke.setImageDrawable(getResources().getDrawable(R.drawable.iv_home_course_up));
                        re_course_xueke.setBackgroundResource(R.drawable.background_bg_banyuan_white);
                        tv_course_xueke.setTextColor(getActivity().getResources().getColor(R.color.course_item_open));
                    } else if (type == 4) {
                        //为了让选中的样式显示成功
                        if (StringUtils.isNotEmptypro(SharepUtils.getString_info(getActivity(), "course_banben"))) {
                            for (int i = 0; i < mNallInfoBeans.size(); i++) {
                                if (mNallInfoBeans.get(i).getId().equals(SharepUtils.getString_info(getActivity(), "course_banben"))) {
                                    mNallInfoBeans.get(i).setType("1");
                                    break;
                                }
                            }
                        } else {
                            mNallInfoBeans.get(0).setType("1");
                        }


                        iv_course_editon.setImageDrawable(getResources().getDrawable(R.drawable.iv_home_course_up));
                        re_course_editon.setBackgroundResource(R.drawable.background_bg_banyuan_white);
                        tv_course_editon.setTextColor(getActivity().getResources().getColor(R.color.course_item_open));
                    }

                    // Closing the dropdown restores the box named by type, which is captured from
                    // this call rather than read from mtype, and resets the window alpha to fully
                    // opaque through the popup.
                    mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            if (type == 1) {
                                iv_course_grade.setImageDrawable(getResources().getDrawable(R.drawable.iv_home_course_down));
                                re_course_grade.setBackgroundResource(R.drawable.background_bg_banyuan);
                                tv_course_grade.setTextColor(getActivity().getResources().getColor(R.color.maincolor_bg_white));
                            } else if (type == 2) {
                                iv_course_ceci.setImageDrawable(getResources().getDrawable(R.drawable.iv_home_course_down));
                                re_course_ceci.setBackgroundResource(R.drawable.background_bg_banyuan);
                                tv_course_ceci.setTextColor(getActivity().getResources().getColor(R.color.maincolor_bg_white));
                            } else if (type == 3) {
                                iv_course_xueke.setImageDrawable(getResources().getDrawable(R.drawable.iv_home_course_down));
                                re_course_xueke.setBackgroundResource(R.drawable.background_bg_banyuan);
                                tv_course_xueke.setTextColor(getActivity().getResources().getColor(R.color.maincolor_bg_white));
                            } else if (type == 4) {
                                iv_course_editon.setImageDrawable(getResources().getDrawable(R.drawable.iv_home_course_down));
                                re_course_editon.setBackgroundResource(R.drawable.background_bg_banyuan);
                                tv_course_editon.setTextColor(getActivity().getResources().getColor(R.color.maincolor_bg_white));
                            }

                            mPopwindow.backgroundAlpha(getActivity(), 1f);//0.0-1.0
                        }
                    });

                }
            }
        });

    }


    /**
     * 此接口用于更新此选择框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo mMessageInfo) {
        // Only type 1 messages change a filter; Content carries the option id and Filepath carries
        // its display name, and mtype picks which filter they belong to.
        if (mMessageInfo.getType() == 1) {
            // Resets to page 1 so the reloaded list replaces the old one instead of appending to
            // it.
            page = 1;
            LogU.Le("CourseFragment", "mtype=" + mtype);

            if (mtype == 1) {
                // setString_info takes the value first and the key second; the id and name saved
                // here are what onCreateView restores the next time the view is built.
                SharepUtils.setString_info(getActivity(), mMessageInfo.getContent(), "course_grade");
                SharepUtils.setString_info(getActivity(), mMessageInfo.getFilepath(), "course_grade_name");
                grade = mMessageInfo.getContent();
                // Id "0" puts the prompt text back on the label instead of a name.
                if ("0".equals(grade)) {
                    tv_course_grade.setText("选年级");
                } else {
                    tv_course_grade.setText(mMessageInfo.getFilepath());
                }


            } else if (mtype == 2) {
                SharepUtils.setString_info(getActivity(), mMessageInfo.getContent(), "course_ceci");
                SharepUtils.setString_info(getActivity(), mMessageInfo.getFilepath(), "course_ceci_name");
                ceci = mMessageInfo.getContent();

                if ("0".equals(ceci)) {
                    tv_course_ceci.setText("选册次");
                } else {
                    tv_course_ceci.setText(mMessageInfo.getFilepath());
                }


            } else if (mtype == 3) {
                SharepUtils.setString_info(getActivity(), mMessageInfo.getContent(), "course_xueke");
                SharepUtils.setString_info(getActivity(), mMessageInfo.getFilepath(), "course_xueke_name");
                subject = mMessageInfo.getContent();

                if ("0".equals(subject)) {
                    tv_course_xueke.setText("选学科");
                } else {
                    tv_course_xueke.setText(mMessageInfo.getFilepath());
                }

            } else if (mtype == 4) {
                SharepUtils.setString_info(getActivity(), mMessageInfo.getContent(), "course_banben");
                SharepUtils.setString_info(getActivity(), mMessageInfo.getFilepath(), "course_banben_name");
                edition = mMessageInfo.getContent();

                if ("0".equals(edition)) {
                    tv_course_editon.setText("选版本");
                } else {
                    tv_course_editon.setText(mMessageInfo.getFilepath());
                }

            }


            // Reloads with all four current filters; the old items stay on screen until the
            // response clears them.
            getVideoList(page);

        }
    }


    /**
     * Unregisters from EventBus only while still registered, after calling removeStickyEvent with
     * the host activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {    //加上判断
            EventBus.getDefault().removeStickyEvent(getActivity());
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 点击事件的监听
     */
    class MyListener implements View.OnClickListener {
        /**
         * Maps each box's view id to its filter type and passes the box itself as the dropdown's
         * anchor; any other id is ignored.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.re_course_grade:
                    getSelectMuLuList(re_course_grade, 1);
                    break;
                case R.id.re_course_ceci:
                    getSelectMuLuList(re_course_ceci, 2);
                    break;
                case R.id.re_course_xueke:
                    getSelectMuLuList(re_course_xueke, 3);
                    break;
                case R.id.re_course_editon:
                    getSelectMuLuList(re_course_editon, 4);
                    break;
            }
        }
    }
}
