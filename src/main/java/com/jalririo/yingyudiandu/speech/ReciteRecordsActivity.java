/*
 * Shows the signed-in user's recitation records in a pull-to-refresh list and opens the result
 * screen for a tapped record. getdata fetches every record in one request and refills the adapter,
 * and the refresh listener calls it again. The outcome is stored in the shared field code, which
 * the load-more listener reads to stop paging. A tap runs AllChecked, which fetches that record's
 * details and starts ReciteResultsActivity with them as extras. In both requests, response code
 * 2000 means success, 2099 sends the user to log in again and closes this screen, and anything
 * else ends in a failure message.
 */
package com.jalririo.yingyudiandu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.speech.adapter.ReciteRecordsAdapter;
import com.jalririo.yingyudiandu.speech.bean.ReciteContentBean;
import com.jalririo.yingyudiandu.speech.bean.ReciteRecordBean;
import com.jalririo.yingyudiandu.speech.bean.ReciteRecordListBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ReciteRecordsActivity extends ShareBaseActivity {

    private Toolbar toolbar;
    private LRecyclerView mRecyclerView;
    private ProgressBar progressbar;
    private View mEmptyView;
    private TextView tv_empty_content;
    private RelativeLayout re_record_recite;
    private ReciteRecordsAdapter mAdapter;
    // 加载更多、刷新
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<ReciteRecordBean.DataBean> list;
    /**
     * Holds the response code of the last list request and is read by the load-more listener. It
     * starts at a value other than 2000 so the list is not treated as complete before any response
     * arrives.
     */
    private int code = 1;  //不能为2000

    private ImageView tv_web_off;
    private ImageView iv_top_home_share;
    private TextView tv_home_title,tv_tip;
    private String Dynasty;
    private String Course_name;
    private String jilu_id;
    private String shi_id;
    private String Author;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_records);
        // Registers this activity with the application's recite group, which exit_recite on the
        // close icon acts on.
        MyApplication.getInstance().addActivity_recite(this);
        initView();
        // The first load starts before the listeners are attached, so its response is handled by
        // the callback in getdata.
        getdata();
        //点击当前ITEM
        listener();
    }

    private void initView() {
        tv_web_off = findViewById(R.id.tv_web_off);
        iv_top_home_share = findViewById(R.id.iv_top_home_share);
        tv_web_off.setVisibility(View.VISIBLE);
        iv_top_home_share.setVisibility(View.VISIBLE);


        progressbar=(ProgressBar) findViewById(R.id.progressbar);
        mEmptyView= findViewById(R.id.empty_view);
        re_record_recite= findViewById(R.id.re_record_recite);
        tv_empty_content= findViewById(R.id.tv_empty_content);
        tv_home_title= findViewById(R.id.tv_home_title);
        tv_tip= findViewById(R.id.tv_tip);
        // The tip stays hidden until a list request returns code 2000.
        tv_tip.setVisibility(View.INVISIBLE);
        tv_home_title.setText("背诵记录");
        toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出背诵相关页面
                MyApplication.getInstance().exit_recite();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ///分享
        iv_top_home_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the share popup from the base class, anchored to the root layout.
                initRecitePopupWindow(re_record_recite,1,"https://api.app.example/api/site/jump/id/13","倍速学堂","同步课本点读，英语口语跟读评测，还有超多学习工具等着你~","https://cdn.app.example/icon.png");
            }
        });

        mRecyclerView = findViewById(R.id.lrv_records);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //初始化适配器
        mAdapter = new ReciteRecordsAdapter(this);
        //为mRecyclerView添加适配器
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        // The LRecyclerViewAdapter wraps the records adapter to add the refresh header and
        // load-more footer. Taps are registered on this wrapper, while item data is read from
        // mAdapter.
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        //设置刷新样式
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
    }
    private void listener() {
        // A pull-to-refresh repeats the full load, replacing rather than appending the rows.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getdata();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // All records come in one response, so there is no further page to fetch. After a
                // successful load, code is 2000 and the footer is set to its no-more state.
                // Otherwise the listener does nothing.
                if (code == 2000) {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as the index into the adapter's data list.
                ReciteRecordBean.DataBean item_data = mAdapter.getDataList().get(position);
                AllChecked(item_data);
            }
        });


    }
    //打开背诵结果
    private void AllChecked(ReciteRecordBean.DataBean bean) {

        // These fields are overwritten on every tap; the response callback reads the values from
        // the tapped bean instead.
        Dynasty = bean.getDynasty();
        Course_name = bean.getName();
        Author = bean.getAuthor();
        jilu_id = bean.getId();
        shi_id = bean.getClassid();
        type = bean.getType();
        // The progress bar stays visible until one of the response or error branches hides it.
        progressbar.setVisibility(View.VISIBLE);

        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("APP-Key","APP-Secret");
        headerMap.put("APP-Secret","APP-Secret");

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", SharepUtils.getUserUSER_ID(this));
        paramsMap.put("key", SharepUtils.getUserUSER_KEY(this));
        // The detail request is keyed by the record's id; the same id is passed on as jilu_id.
        paramsMap.put("record_id",bean.getId());

        String url = NetConfig.RECITE_COLLECT_LIST;
        OkHttpUtils.get().url(url).
                params(paramsMap).headers(headerMap).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        progressbar.setVisibility(View.INVISIBLE);
                    }
                    @Override
                    public void onResponse(String s, int i) {
                        // Any parse failure, including a missing data object, is caught here.
                        // Nothing is opened; the progress bar is hidden and a message is shown.
                        try{
                            /*诗文内容*/
                            ReciteRecordListBean eng_bean = new Gson().fromJson(s, ReciteRecordListBean.class);
                            // This local variable shadows the field, so a detail response never
                            // changes the field used by load-more.
                            int code = eng_bean.getCode();
                            if (code==2000) {
                                String cuo = eng_bean.getData().getCuo();
                                String tip = eng_bean.getData().getTip();
                                String use_time = eng_bean.getData().getUse_time();
                                String position = eng_bean.getData().getPosition();
                                List<ReciteContentBean.DataBean.AllcontentBean> allcontent = eng_bean.getData().getAllcontent();
                                // Joins the content of each entry, adding a newline after every
                                // one. For example, entries "A" and "B" give "A\nB\n". An empty
                                // list gives "".
                                String content ="";
                                for (int i1 = 0; i1 < allcontent.size(); i1++) {
                                    String mycontent = allcontent.get(i1).getContent();
                                    content = content + mycontent+"\n";
                                }
                                Intent intent = new Intent(ReciteRecordsActivity.this, ReciteResultsActivity.class);
                                //记录ID
                                intent.putExtra("jilu_id", bean.getId());
                                //标题、作者、朝代
                                intent.putExtra("shi_name",bean.getName());
                                intent.putExtra("shi_author",bean.getAuthor());
                                intent.putExtra("shi_dynasty",bean.getDynasty());
                                //诗歌ID
                                intent.putExtra("shi_id",bean.getClassid());
                                //背诵结果
                                intent.putExtra("cuo",cuo);
                                intent.putExtra("tip",tip);
                                intent.putExtra("use_time",use_time);
                                intent.putExtra("position",position);
                                //诗歌内容
                                intent.putExtra("content",content);
                                // The marker "Record" tells the results screen it was opened from
                                // this list. The shown code only sets the value.
                                intent.putExtra("from","Record");
                                intent.putExtra("type",bean.getType());

                                progressbar.setVisibility(View.INVISIBLE);

                                startActivity(intent);
                            }else if (code==2099) {
                                // Code 2099 starts the log-in flow and closes this screen without
                                // hiding the progress bar or showing a message.
                                HttpUtils.AgainLogin();
                                finish();
                            }else {
                                progressbar.setVisibility(View.INVISIBLE);
                                Toast.makeText(ReciteRecordsActivity.this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            progressbar.setVisibility(View.INVISIBLE);
                            Toast.makeText(ReciteRecordsActivity.this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getdata() {
        // Resets the list before each request. It is replaced by the response data only on code
        // 2000.
        list=new ArrayList<ReciteRecordBean.DataBean>();

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", SharepUtils.getUserUSER_ID(this));
        paramsMap.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("APP-Key","APP-Secret");
        headerMap.put("APP-Secret","APP-Secret");
        String url = NetConfig.RECITE_RECORD_LIST;
        OkHttpUtils
                .get()
                .url(url)
                .params(paramsMap)
                .headers(headerMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Error("网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Old rows are cleared and the empty view is hidden before parsing. A
                            // failed refresh therefore leaves an empty list, which Error then
                            // covers with the empty view.
                            mAdapter.clear();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            mEmptyView.setVisibility(View.GONE);


                            ReciteRecordBean recordBean = new Gson().fromJson(response, ReciteRecordBean.class);

                            // The response code is written to the shared field so the load-more
                            // listener can tell whether the full list has arrived.
                            code = recordBean.getCode();
                            if (code == 2000) {
                                // The tip is shown only on success. A later failure does not hide
                                // it again.
                                tv_tip.setVisibility(View.VISIBLE);

                                list = recordBean.getData();


                                // If the data array is missing, list is null and size() throws.
                                // The catch block turns that into the generic failure message.
                                int number=list.size();

                                mAdapter.addAll(list);

                                progressbar.setVisibility(View.INVISIBLE);

                                // Passing the row count ends the refresh animation and tells the
                                // list how many items arrived. With zero records this is
                                // refreshComplete(0) and no empty view is set.
                                mRecyclerView.refreshComplete(number);
                            } else if (code == 2099) {
                                // Same handling as for a detail request: log in again and close
                                // this screen.
                                HttpUtils.AgainLogin();
                                finish();
                            } else {
                                progressbar.setVisibility(View.INVISIBLE);
                                Error("您还没有背诵记录");
                            }

                        } catch (Exception e) {
                            // Parse errors and exceptions thrown inside the success branch all
                            // lead here, so the user only ever sees a message.
                            Error("加载失败,请稍后再试");
                        }

                    }
                });
    }

    /**
     * Ends any refresh in progress with a count of zero, installs the empty view and fills in its
     * text. This shared error path is used for network errors, parse failures and non-success
     * codes other than 2099. It also hides the progress bar, so callers do not have to.
     */
    private void Error(String data) {
        progressbar.setVisibility(View.INVISIBLE);
        mRecyclerView.refreshComplete(0);
        mRecyclerView.setEmptyView(mEmptyView);
        tv_empty_content.setText(data);
    }

}
