/*
 * Loads a list of speaking-test entries from the server, shows it in a recycler list, and keeps
 * the last good response as a fallback. onCreate builds the list and its wrapping adapter, then
 * GetFindDate sends a GET request. A body with code 2000 is rendered by FindhomeDate and stored in
 * the cache under "espeaklist". On network failure, or on a body that doesn't parse or has another
 * code, the cached JSON is rendered if it exists; otherwise flag is cleared and the error layout
 * replaces the list. Tapping a row opens one of two evaluation screens chosen by the item's type.
 */
package com.jalririo.yingyudiandu.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.home.adapter.KouyuAdapter;
import com.jalririo.yingyudiandu.home.bean.KouyuModel;
import com.jalririo.yingyudiandu.iflytek.ui.CepingMainActivity;
import com.jalririo.yingyudiandu.iflytek.ui.EvaluationExpandActivity;
import com.jalririo.yingyudiandu.utils.ACache;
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

public class KouyuPingceActivity extends BaseActivity {

    private LRecyclerView mRecyclerView = null;
    private KouyuAdapter mDataAdapter = null;

    /**
     * Only increased, in addItems. Being static, it keeps counting across every instance of this
     * activity in the process.
     */
    private static int mCurrentCounter = 0;

    private Toolbar toolbar;
    private TextView tv_home_title;

    private Button bt_main_loading;
    private View main_loading;//主页出错加载布局
    /**
     * Result code of the last parsed body. 2000 is the only value treated as success, both in the
     * request callback and in FindhomeDate.
     */
    private int code = 1;
    private ACache mCache;
    /**
     * Cleared when a load ends with neither server data nor cache. After that, aginitview no
     * longer reveals the list.
     */
    private boolean flag = true;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_listview_hui);
        // 通过添加activity ，关闭程序
        MyApplication.getInstance().addActivity_recite(this);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        initView();
        // Must be assigned before the request is sent, because both callbacks show or hide this
        // layout.
        main_loading = findViewById(R.id.ly_main_loding);
        mDataAdapter = new KouyuAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false); //禁用下拉刷新
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //使用自定义的加载头
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        // Created before the request because both callbacks read the cached "espeaklist" entry.
        mCache = ACache.get(this);
        //发起请求
        GetFindDate();
        //禁止加载更多
        mRecyclerView.setLoadMoreEnabled(false);
        //设置头部或者底部的颜色
        //下拉刷新loading样式的色值
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);


        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {

            }
        });
        // Puts the list into its loading state even though pull-to-refresh is disabled.
        // FindhomeDate ends that state through refreshComplete.
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes KouyuAdapter's own data list.
                KouyuModel.DataBean data = mDataAdapter.getDataList().get(position);
                // Type "1" opens CepingMainActivity with the title and type "1". Type "2" opens
                // EvaluationExpandActivity with only the title. Any other type opens nothing.
                if ("1".equals(data.getType())) {
                    Intent intent = new Intent(KouyuPingceActivity.this, CepingMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", data.getTitle());
                    bundle.putString("type", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else if ("2".equals(data.getType())) {
                    Intent intent = new Intent(KouyuPingceActivity.this, EvaluationExpandActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", data.getTitle());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                // Logged for every tap, including unknown types. The event id is built from the
                // type, so type "2" is logged as "find_2".
                MobclickAgent.onEvent(KouyuPingceActivity.this,"find_"+data.getType());
            }
        });

        bt_main_loading = (Button) findViewById(R.id.bt_main_again);
        bt_main_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the same request again. Rendered items are appended by addAll, not
                // swapped for the new ones.
                GetFindDate();
            }
        });

    }

    /**
     * 初始化布局
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // The navigation arrow closes this screen.
        toolbar.setNavigationOnClickListener((v) -> finish());
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);

        tv_home_title.setText("听说机考");
    }


    /**
     * 发起查找请求
     */
    public void GetFindDate() {
        String url = NetConfig.MAIN_APPAPI_ESPEAKLIET;
        Map params = new HashMap();
        // The user id and key come from shared preferences and are sent as query parameters.
        params.put("uid", SharepUtils.getUserUSER_ID(this));//用户id
        params.put("key", SharepUtils.getUserUSER_KEY(this));//用户验证
        params.put("version", "1");//版本号
        final Map headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils
                .get()//
                .url(url)//
                .params(params)//
                .headers(headers)
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.showShort(KouyuPingceActivity.this, "网络连接失败,请稍后再试");
                        // Ends the loading state before falling back to the cache or to the error
                        // layout.
                        mRecyclerView.refreshComplete(10);
                        // The entry only exists after a successful response has been stored as a
                        // String at the put call below.
                        if (mCache.isExist("espeaklist", "String")) {
                            FindhomeDate(mCache.getAsString("espeaklist"));
                        } else {
                            flag = false;
                            initview();
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        KouyuModel homeModel = null;
                        try {
                            // Gson reports malformed JSON with a JsonParseException subtype. That
                            // leaves homeModel null, and the body then takes the same path as a
                            // failed code.
                            homeModel = new Gson().fromJson(response, KouyuModel.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        if (homeModel != null) {
                            // code is updated only when the body parsed, so a null model keeps the
                            // previous value.
                            code = homeModel.getCode();
                        }
                        if (homeModel != null && code == 2000) {
                            // The body is rendered before it is cached. As a result, the cache
                            // only ever holds bodies that parsed with code 2000.
                            FindhomeDate(response);
                            mCache.put("espeaklist", response);

                        } else {
                            if (mCache.isExist("espeaklist", "String")) {
                                FindhomeDate(mCache.getAsString("espeaklist"));
                                ToastUtil.showShort(KouyuPingceActivity.this, "使用缓存");
                            } else {
                                flag = false;
                                initview();
                            }
                        }
                    }
                });

    }


    /* 添加到列表 */
    public void addItems(List<KouyuModel.DataBean> infoList) {
        // Appends to what the adapter already holds and never replaces it.
        mDataAdapter.addAll(infoList);
        mCurrentCounter += infoList.size();
    }

    /* 没有数据时显示出错加载布局 */
    private void initview() {
        mRecyclerView.setVisibility(View.GONE);
        main_loading.setVisibility(View.VISIBLE);
    }

    /* 有数据时显示列表 */
    private void aginitview() {
        // Once flag is false, this leaves the error layout in place.
        if (flag) {
            mRecyclerView.setVisibility(View.VISIBLE);
            main_loading.setVisibility(View.GONE);
        }
    }


    /**
     * 解析并显示列表数据
     */
    private void FindhomeDate(String info) {
        // info is either a fresh 2000 response or cached JSON that was stored after a 2000
        // response.
        KouyuModel homeModel = new Gson().fromJson(info, KouyuModel.class);

        code = homeModel.getCode();
        int size = 0;
        if (code == 2000) {
            List<KouyuModel.DataBean> list_data = new ArrayList<>();
            // The empty list created above is replaced by the model's data list.
            list_data = homeModel.getData();

            // size is passed to refreshComplete. On the non-2000 path it stays 0.
            size = list_data.size();
            addItems(list_data);
            main_loading.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            aginitview();

        } else {
            // On a non-2000 body, the error layout becomes the list's empty view.
            mRecyclerView.setEmptyView(main_loading);
        }
        mRecyclerView.refreshComplete(size);
    }


}
