/*
 * Loads the user's notices in one request and, once they are shown, marks them read. Reading is
 * recorded only in SharepUtils. The newest notice's id, joined to the uid, is saved as the read
 * marker, the badge flag is set to "0", and a home refresh flag is set to "1". Nothing is written
 * when the list fails to load or comes back empty.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.me.adapter.MeMessageAdapter;
import com.jalririo.yingyudiandu.me.bean.MessageBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 消息通知列表。看过后消息红点消失：记下最新一条的 id（与首页红点比较的 "aidiandu"+uid+id），
 * 返回 resultCode 4 让"我的"页头刷新。
 */
public class MessageInfoActivity extends BaseActivity {

    private LRecyclerView mRecyclerView;
    private MeMessageAdapter mDataAdapter;
    private View mEmptyView;
    private TextView tv_empty_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainlist_task);
        // Set at creation so the caller gets 4 however the screen closes, even if loading failed.
        setResult(4);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_home_title)).setText("消息通知");
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mDataAdapter = new MeMessageAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mDataAdapter));
        mRecyclerView.setPullRefreshEnabled(false);
        // With refresh and load-more both off, getMessage runs once and a single response fills
        // the list.
        mRecyclerView.setLoadMoreEnabled(false);
        getMessage();
    }

    private void getMessage() {
        // Final so the response callback can read back the same uid that was sent.
        final Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(NetConfig.MAIN_USERINFO_MESSAGELIST).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(MessageInfoActivity.this, "网络连接失败,请稍后再试");
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.setEmptyView(mEmptyView);
            }

            @Override
            public void onResponse(String response, int id) {
                // Left null when Gson throws, which then leads to the empty-view branch.
                MessageBean bean = null;
                try {
                    bean = new Gson().fromJson(response, MessageBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                // Returns before the empty view, so an expired login shows nothing on this screen.
                if (bean != null && bean.getCode() == 2099) {
                    HttpUtils.AgainLogin();
                    return;
                }
                List<MessageBean.DataBean> data = bean == null ? null : bean.getData();
                // A missing body, a non-success code and an empty list all show the same text and
                // write no read state.
                if (bean == null || bean.getCode() != 2000 || data == null || data.isEmpty()) {
                    tv_empty_content.setText("暂无消息");
                    mRecyclerView.setEmptyView(mEmptyView);
                    return;
                }
                mDataAdapter.addAll(data);
                mRecyclerView.refreshComplete(data.size());
                // Takes the first element as the newest; e.g. uid 42 and newest id 15 give the
                // marker aidiandu4215. This has to stay after the empty check, since get(0) needs
                // at least one item.
                SharepUtils.setString_info(MessageInfoActivity.this, "aidiandu" + params.get("uid") + data.get(0).getId(), "badge_message");
                // This and the next write happen only after a non-empty list has been shown.
                SharepUtils.setString_info(MessageInfoActivity.this, "0", "is_badge_message");
                SharepUtils.setString_info(MessageInfoActivity.this, "1", CacheConfig.HOME_M4_REFRESH);
            }
        });
    }
}
