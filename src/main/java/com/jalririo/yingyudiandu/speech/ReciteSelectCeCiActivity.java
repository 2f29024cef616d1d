/*
 * Shows the textbooks for one grade in a three-column grid, fetched from the server, and opens
 * unit selection for the tapped book. onCreate builds the views and adapters, then InitData reads
 * the "grade" and "name" extras and sends a GET request, and Listener wires the clicks. The
 * response is parsed with Gson: a good reply fills the adapter, and any other reply shows the
 * empty view with a message. After either reply, a message to MyHandler sets the adapter on the
 * list again. The screen returns result 0 by default, or 1 when the unit screen it started returns
 * 1.
 */
package com.jalririo.yingyudiandu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.speech.adapter.ReciteSelcetCeCiAdapter;
import com.jalririo.yingyudiandu.speech.bean.ReciteBookBean;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ReciteSelectCeCiActivity extends ShareBaseActivity {
    private ProgressBar progressbar;

    private LRecyclerView recyclerView;  //教材列表
    private String grade;
    /**
     * Starts empty and is replaced by the server's book list on success; the item click reads
     * titles from it by the same position it uses for the adapter's own list.
     */
    private List<ReciteBookBean.DataBean> list;
    private Toolbar toolbar;//toolbar
    private LRecyclerViewAdapter adapter;
    private View mEmptyView;  //空布局
    //空内容
    private TextView tv_empty_content;
    private String name;
    private TextView tv_home_title;
    private ReciteSelcetCeCiAdapter ciAdapter;
    private ImageView tv_web_off;
    private ImageView iv_top_home_share;
    private RelativeLayout re_ceci_recite;
    /**
     * Receives message 1, which makes the list re-set its adapter once the response has been
     * handled.
     */
    private MyHandler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_select_ce_ci);
        MyApplication.getInstance().addActivity_recite(this);
        // initView must run first, because InitData writes to tv_home_title and Listener registers
        // on adapter, both created there.
        initView();
        InitData();
        Listener();
        MyApplication.getInstance().addADActivity(this);
        // The request's callback only reaches this handler through recyclerView.post, which runs
        // after onCreate returns, so creating it after InitData still precedes any message. Each
        // instance of this screen keeps its own handler.
        handler =new MyHandler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches the unit screen started on item click; its result 1 is passed
        // back to this screen's caller in place of the default 0 set in InitData.
        if (requestCode==2&&resultCode==1){
            setResult(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 监听
     */
    private void Listener() {
        MyListener my = new MyListener();
        iv_top_home_share.setOnClickListener(my);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the wrapping LRecyclerViewAdapter and indexes the inner
                // adapter's data list.
                ReciteBookBean.DataBean dataBean =ciAdapter.getDataList().get(position);
                Intent intent = new Intent(ReciteSelectCeCiActivity.this, ReciteSelectUnitActivity.class);
                String title = list.get(position).getTitle();
                intent.putExtra("bid",dataBean.getBookid()+"");
                // Also saves the chosen book id in shared preferences under "recite_bookid", so it
                // persists beyond this intent.
                SharepUtils.setString_recite_info(mContext,dataBean.getBookid()+"","recite_bookid");
                intent.putExtra("title",title);
                intent.putExtra("name",name);
                startActivityForResult(intent,2);
            }
        });

        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls exit_recite on the application object; this screen registered itself there
                // in onCreate through addActivity_recite.
                MyApplication.getInstance().exit_recite();
            }
        });

    }

    class MyListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // The share icon is the only view given this listener, so it is the only case.
            switch (view.getId()){
                case R.id.iv_top_home_share://分享
                    initRecitePopupWindow(re_ceci_recite,1,"https://api.app.example/api/site/jump/id/13","\u8bfe\u672c\u4e50\u56ed","\u540c\u6b65\u8bfe\u672c\u70b9\u8bfb\uff0c\u82f1\u8bed\u53e3\u8bed\u8ddf\u8bfb\u8bc4\u6d4b\uff0c\u8fd8\u6709\u8d85\u591a\u5b66\u4e60\u5de5\u5177\u7b49\u7740\u4f60~","https://cdn.app.example/icon.png");
                    break;

            }
        }
    }


    /**
     * 回调显示网络错误
     * @param string:回调引起的错误内容
     */
    private  void Error(String string){
        // Both network failures and non-2000 replies end here; the message shown is the only thing
        // that tells them apart.
        recyclerView.setEmptyView(mEmptyView);
        tv_empty_content.setText(string);
    }

    /**
     * 获取网络数据
     */
    private void InitData() {
        list = new ArrayList<>();
        Intent intent = getIntent();
        // Sets the default result, so backing out without a successful unit screen gives the
        // caller 0.
        setResult(0);
        grade = intent.getStringExtra("grade");
        name = intent.getStringExtra("name");
        tv_home_title.setText(name);
        Map<String, String> map = new HashMap<>();
        // The user id and key from shared preferences go with every request; discipline is fixed
        // at "1" and grade comes from the intent.
        map.put("uid", SharepUtils.getUserUSER_ID(this));
        map.put("key", SharepUtils.getUserUSER_KEY(this));
        map.put("discipline", "1");
        map.put("grade", grade);
        String url = NetConfig.RECITE_BOOK_LIST;
        OkHttpUtils.get().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error(getResources().getString(R.string.server_error));
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    ReciteBookBean reciteBookBean = gson.fromJson(response, ReciteBookBean.class);
                    // Only code 2000 fills the grid. Any other code leaves it empty and, like
                    // onError, shows the empty view.
                    if (reciteBookBean.getCode() == 2000) {
                        // The fetched list replaces the empty one, so later clicks read titles
                        // from the server data.
                        list = reciteBookBean.getData();
                        ciAdapter.addAll(list);
                    } else {
                        Error("内容上传中，敬请期待~");
                    }
                    // The progress bar is hidden whether the code was 2000 or not.
                    progressbar.setVisibility(View.INVISIBLE);
                    // Posting to the view defers the message until the list's queue runs, after
                    // the adapter has received the new items.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });
                } catch (Exception ex) {
                    progressbar.setVisibility(View.INVISIBLE);
                    Error(getResources().getString(R.string.server_error));
                }
            }
        });
    }


    private void initView() {
        progressbar = findViewById(R.id.progressbar);
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = findViewById(R.id.tv_empty_content);
        tv_web_off = findViewById(R.id.tv_web_off);
        iv_top_home_share = findViewById(R.id.iv_top_home_share);
        tv_web_off.setVisibility(View.VISIBLE);
        iv_top_home_share.setVisibility(View.VISIBLE);
        tv_home_title = findViewById(R.id.tv_home_title);

        toolbar = findViewById(R.id.toolbar);//toolbar
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.lrv_ceci);
        // Three books per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        ciAdapter = new ReciteSelcetCeCiAdapter(this);
        // The inner adapter holds the book data; the wrapper is what the list uses and what item
        // clicks are registered on.
        adapter = new LRecyclerViewAdapter(ciAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);//禁用下拉刷新
        recyclerView.setLoadMoreEnabled(false);//禁用加载更多

        // The layout that the share popup is anchored to.
        re_ceci_recite = findViewById(R.id.re_ceci_recite);

    }



    @Override
    protected void onDestroy() {
        // This clears the handler that belongs to this instance of the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Handles only what == 1; other messages fall through to the base Handler with no effect.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                // Setting the same adapter again makes the list rebind all of its rows from the
                // current data.
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
