/*
 * Shows a list of spoken-evaluation packages fetched from the server and lets the user buy or
 * exchange one. The pull-to-refresh listener empties the list and calls uploadFile. That method's
 * callback parses the JSON with Gson, appends the items through addItems and ends the refresh. The
 * refresh call near the end of setup starts the first load, since uploadFile is only called from
 * that listener. Tapping an item shows a toast and stops unless the is_buy extra was true.
 * Otherwise type "3" items open CepingduihuanActivity, and every other item goes through a WeChat
 * check and a confirmation dialog before PayInfoActivity opens.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.iflytek.adapter.CepingVipAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.CepingVip;
import com.jalririo.yingyudiandu.pay.PayInfoActivity;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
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

public class CepingvipListActivity extends BaseActivity {
    private Toolbar toolbar;

    private TextView tv_home_title;

    private LRecyclerView mRecyclerView = null;
    private CepingVipAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Static, so one running total is shared by every instance of this activity; onRefresh resets
     * it to 0 and addItems adds each loaded batch's size to it.
     */
    private static int mCurrentCounter = 0;

    /**
     * Reset to 1 on every refresh before being handed to uploadFile.
     */
    private int page = 1;
    /**
     * Holds the code of the latest response: 2000 means items were returned, 2099 leads to a new
     * login, and any other value adds nothing.
     */
    private int code = 1;
    private View mEmptyView;

    /**
     * Comes from the launching intent's is_buy extra and stays false without it; while false, no
     * tap on an item reaches the exchange or payment screens.
     */
    private  Boolean is_buy=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceping_listview);
        MyApplication.getInstance().addCepingActivity(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("is_buy")) {
            is_buy = extras.getBoolean("is_buy");
        }
        initView();
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);

        //init adapter
        mDataAdapter = new CepingVipAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();

        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the adapter and the counter first makes each refresh rebuild the list
                // instead of appending to old rows; the wrapper adapter is notified because it is
                // the one attached to the view.
                page = 1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                uploadFile(page);
            }
        });


        mRecyclerView.setLoadMoreEnabled(true);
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
        // The three footer texts are the loading hint, the end-of-list hint and the network-error
        // retry hint, in that order.
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // Triggers the refresh listener above, which is the only place uploadFile is called, so
        // this loads the list when the screen opens.
        mRecyclerView.refresh();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used as an index into the adapter's own data list, so the
                // tapped row must still be in that list when the click arrives.
                final CepingVip.DataBean item = mDataAdapter.getDataList().get(position);
                // Without the is_buy flag the tap ends with a toast: type "3" rows get the
                // exchange wording and all other rows get the purchase wording.
                if (!is_buy){
                    if("3".equals(item.getType())){
                        ToastUtil.showShort(CepingvipListActivity.this,"您还有评测次数，请用完后再兑换");
                    }else {
                        ToastUtil.showShort(CepingvipListActivity.this,"您还有评测次数，请用完后再购买");
                    }
                    return;
                }

                // Type "3" rows are exchanged rather than paid for: the price goes to
                // CepingduihuanActivity as an int "money" extra, and the cast drops any fractional
                // part.
                if("3".equals(item.getType())){
                        Intent intent = new Intent(CepingvipListActivity.this,CepingduihuanActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("money",(int)item.getPrice());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                   
                             // Payment needs WeChat, so the confirmation dialog never opens when
                             // UMShareAPI reports it is not installed.
                             if (!UMShareAPI.get(mContext).isInstall(CepingvipListActivity.this, SHARE_MEDIA.WEIXIN)) {
                    ToastUtil.showShort(CepingvipListActivity.this, "您未安装微信");
                    return;
                      }
                
                        // The dialog is held in a final local so both button listeners below can
                        // dismiss it.
                        final AlertDialog dialog = new AlertDialog.Builder(CepingvipListActivity.this)
                            .setContentView(R.layout.dialog_ai_diandu)
                            .setText(R.id.buyactivity_sure_aler_tv1, "此商品为虚拟电子商品\n不支持退换")
                            .setText(R.id.buyactivity_sure, "确认购买")
                            .setText(R.id.buyactivity_cancel, "再想想")
                            .show();
                    dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saves pay type "3" through SharepUtils before PayInfoActivity
                            // starts. The intent also carries type "bst", the price as text and
                            // the item id as spoken_goods_id.
                            SharepUtils.setPaytype(CepingvipListActivity.this,"3");
                            Intent mIntent = new Intent(CepingvipListActivity.this, PayInfoActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("type", "bst");
                            mBundle.putString("money", item.getPrice() + "");
                            mBundle.putString("spoken_goods_id", item.getId());
                            mIntent.putExtras(mBundle);
                            startActivity(mIntent);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                

            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("购买评测套餐");

    }



    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }


    /**
     * Appends one batch to the inner adapter and adds its size to the static counter; it does not
     * notify either adapter itself.
     */
    public void addItems(List<CepingVip.DataBean> list) {
        mDataAdapter.addAll(list);
        mCurrentCounter += list.size();
    }

    /**
     * 评测套餐列表获取
     *
     * @param page 页数
     */
    public void uploadFile(int page) {
        // The request sends the stored user id and key as query parameters to the
        // GetSpokenTestGoods address.
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharepUtils.getUserUSER_ID(this));
        map.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        GetBuilder builder = OkHttpUtils.get().url(NetConfig.GetSpokenTestGoods);
        builder.params(map).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(CepingvipListActivity.this, "网络连接失败,请稍后再试");
                // refreshComplete(0) ends the refreshing state with no new rows when the request
                // fails.
                mRecyclerView.refreshComplete(0);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                List<CepingVip.DataBean> itemList = null;
                Log.e("ceshi", response + "");
                // Gson maps the whole body onto CepingVip, and its code decides the branch below.
                CepingVip cepingVip = gson.fromJson(response, CepingVip.class);
                code = cepingVip.getCode();
                int mRefreshedNums = 0;
                if (code == 2000) {
                    itemList = new ArrayList<>();
                    itemList = cepingVip.getData();
                    // The batch size is kept so refreshComplete can report it; for example, 5
                    // returned items report 5.
                    mRefreshedNums = itemList.size();
                    addItems(itemList);
                } else if (code == 2099) {
                    // 登录失效，重新登录
                    HttpUtils.AgainLogin();
                }
                // Reached for every parsed code, so the refresh state ends even on 2099 or an
                // unknown code, which report 0 rows.
                mRecyclerView.refreshComplete(mRefreshedNums);
            }
        });
    }

}
