/*
 * Shows the chapter list for one book, chosen by the bid extra, in a pull-to-refresh list with
 * load-more turned off. Each refresh clears the adapter, sends GetVersionInfo, opens a wait dialog
 * and schedules a message that closes the dialog after eight seconds. The network callback fills
 * the adapter when the code is 0; on any other code or on failure it swaps in the empty view with
 * a message. The callback then closes the dialog, and onDestroy closes it again when the screen
 * goes away.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.iflytek.adapter.DianduCepingAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingChapter;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DianduCepingActivity extends BaseActivity {

    private Toolbar toolbar;

    private TextView tv_home_title;
    private View mEmptyView;
    private TextView tv_empty_content;

    private LRecyclerView mRecyclerView = null;
    private DianduCepingAdapter mDataAdapter = null;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Replaced by the data of each successful reply before that data is added to the adapter.
     */
    private List<DianduCepingChapter.DataBean> itemList = new ArrayList<>();
    private List<DianduCepingChapter.DataBean.ClassesBean> mGoodsList = new ArrayList<>();

    /**
     * Wait dialog of the latest refresh; the reply, the eight-second timeout message and onDestroy
     * each call closeDialog on it, whichever runs.
     */
    private Dialog mDialog;
    /**
     * Defaults to "0" when the launching intent has no bid extra, and is sent as the bid query
     * parameter.
     */
    private String bid="0";
    private String title;
    /**
     * Given to DianduCepingAdapter; defaults to "1" without a type extra.
     */
    private String type="1";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianduceping_chapter);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("bid")) {
            bid=extras.getString("bid");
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

        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);

   

        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText(title);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        // With nested scrolling off, the list does not pass its scroll movement on to an enclosing
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        //init adapter
        mDataAdapter = new DianduCepingAdapter(this,type);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // 禁用上拉加载更多的功能
        mRecyclerView.setLoadMoreEnabled(false);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                GetVersionInfo();
                mDialog = DialogWhiteUtils.showWaitDialog(DianduCepingActivity.this, true, true);
                // Message 1 reaches mHandler2 8000 ms later and closes the dialog even if no reply
                // has come; if the reply came first, closeDialog simply runs a second time.
                mHandler2.sendEmptyMessageDelayed(1, 8000);
            }
        });

        mRecyclerView.refresh();


    }


    /**
     * 章节列表数据获取
     */
    public void GetVersionInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharepUtils.getUserUSER_ID(this));
        map.put("key", SharepUtils.getUserUSER_KEY(this));
        // Appending "" turns a null bid, from a bid extra that holds null, into the text "null".
        map.put("bid", bid+"");
     
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        GetBuilder url = OkHttpUtils.get().url("https://reading.example/api/chapters?token=API_TOKEN");
        url.params(map).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(DianduCepingActivity.this, "网络连接失败,请稍后再试");
                // On failure the empty view shows the network-error text and the list is hidden,
                // and refreshComplete still ends the refresh.
                DialogWhiteUtils.closeDialog(mDialog);
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.setEmptyView(mEmptyView);
                mRecyclerView.setVisibility(View.INVISIBLE);
                mRecyclerView.refreshComplete(10);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                DianduCepingChapter introCourseSendBean = gson.fromJson(response, DianduCepingChapter.class);
                int code = introCourseSendBean.getCode();
                // Clearing again here means that if two replies arrive, the later one replaces the
                // rows instead of adding to them.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                // Only code 0 counts as success; any other code hides the list and puts the
                // in-production message into the empty view.
                if (code == 0) {
                    itemList = new ArrayList<>();
                    itemList = introCourseSendBean.getData();
                    mDataAdapter.addAll(itemList);
                } else {
                    mRecyclerView.setEmptyView(mEmptyView);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    tv_empty_content.setText("内容正在制作中");
                }
                // The fixed 10 is passed whatever number of rows was loaded.
                mRecyclerView.refreshComplete(10);
                DialogWhiteUtils.closeDialog(mDialog);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogWhiteUtils.closeDialog(mDialog);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread here; only what 1, the timeout, is handled.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //超时关闭等待框
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
            }
        }
    };


}
