/*
 * Lists the speaking-test packages the user has bought, inside a platform Fragment. Every load
 * goes through the recycler's refresh listener. onCreateView triggers it with refresh(), and a
 * pull-down triggers it again, each time clearing the list before getBao fetches it anew.
 * Load-more is off, so one response carries the whole list. Every outcome ends with
 * refreshComplete so the pull indicator stops.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.adapter.MePingceAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.MePingceType;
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
 * 我的 - 已购 的口语评测包
 */
public class PingceFragmengt extends Fragment {

    private LRecyclerView mRecyclerView;
    private MePingceAdapter mDataAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View mEmptyView;
    private TextView tv_empty_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.activity_me_buy_course, container, false);
        mEmptyView = parentView.findViewById(R.id.empty_view);
        tv_empty_content = (TextView) parentView.findViewById(R.id.tv_empty_content);
        mRecyclerView = (LRecyclerView) parentView.findViewById(R.id.list);
        mDataAdapter = new MePingceAdapter(getActivity());
        // Kept as a field so the refresh listener can notify the wrapper after clearing the inner
        // adapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // addAll appends, so clearing first keeps a second pull from showing each package
                // twice; the empty view is hidden until the new response decides whether it is
                // needed.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(View.GONE);
                getBao();
            }
        });
        // Starts the first load through the same listener a pull-down uses, rather than calling
        // getBao directly.
        mRecyclerView.refresh();
        return parentView;
    }

    /**
     * 获取已购评测包
     */
    private void getBao() {
        // Sends only the stored uid and key; there is no paging parameter.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(NetConfig.GET_BAO).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getActivity(), "网络连接失败,请稍后再试");
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.setEmptyView(mEmptyView);
                // Zero reports no added rows while still stopping the refresh spinner.
                mRecyclerView.refreshComplete(0);
            }

            @Override
            public void onResponse(String response, int id) {
                // Remains null if Gson throws; the else branch below then applies.
                MePingceType bean = null;
                try {
                    bean = new Gson().fromJson(response, MePingceType.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                List<MePingceType.DataBean> data = bean == null ? null : bean.getData();
                // Only a success code with at least one package fills the list. Any other outcome,
                // including an unreadable body, shows the not-purchased text rather than a network
                // message.
                if (bean != null && bean.getCode() == 2000 && data != null && !data.isEmpty()) {
                    mDataAdapter.addAll(data);
                    mRecyclerView.refreshComplete(data.size());
                } else {
                    tv_empty_content.setText("您还没有购买口语评测包");
                    mRecyclerView.setEmptyView(mEmptyView);
                    mRecyclerView.refreshComplete(0);
                }
            }
        });
    }
}
