/*
 * Shows the lines of one recitation text, identified by the "cid" intent extra, as a checkable
 * list and opens ReciteContentActivity with the lines the user picks. onCreate asks for microphone
 * permission and builds the views and adapters in InitView. It then starts three independent
 * requests: the content list (initData), the speech token (getToken) and the recitation tips
 * (initSkillData); each callback fills fields or changes views whenever it returns. A row tap
 * flips that row's checked flag, Allcheck keeps the header "all" box in step, and the start button
 * collects the checked rows in Go. A login dialog, shown when the server asks for it, leads to
 * LoginActivityNew and back through onActivityResult and onRestart.
 */
package com.jalririo.yingyudiandu.speech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.speech.adapter.ReciteSelectContentIAdapter;
import com.jalririo.yingyudiandu.speech.bean.ReciteContentBean;
import com.jalririo.yingyudiandu.speech.bean.RecitteTokenBean;
import com.jalririo.yingyudiandu.speech.bean.Skill;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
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

public class ReciteSelectContentActivity extends ShareBaseActivity {

    private Toolbar toolbar;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;
    private ReciteSelectContentIAdapter itemAdapter;
    /**
     * Rows of the current text; they are replaced by the server list in initData, and each row's
     * isChecked flag is the only record of the user's selection.
     */
    private List<ReciteContentBean.DataBean.AllcontentBean> list;
    /**
     * Scratch list that Go fills with the content of the checked rows and clears after launching;
     * it is created as an ArrayList in initData, which makes the cast in Go valid.
     */
    private List<String> list_select;
    /**
     * Filled only from checked rows whose special_cn is non-empty, so its entries do not line up
     * by index with list_select; the pinyin list below follows the same rule.
     */
    private List<String> list_select_special_cn;
    private List<String> list_select_special_pinyin;
    private Button btn_begin;
    private RelativeLayout header;
    private CheckBox allCheck;
    private TextView tv_recite_name,tv_author_name;
    private TextView top_name;
    private String cid;
    private TextView tv_empty_content;
    private View empty_view;
    /**
     * Token id and model id from getToken; they are also saved through SharepUtils with the app
     * key, so later screens can read them from there.
     */
    private String token;

    private String model_id;

    private String shi_name;

    private String shi_author;

    private String shi_dynasty;
    private CheckBox item_check;
    private Mylistener mylistener;
    private RelativeLayout re_selectcontent_recite;
    private ImageView jiqiao_iv,tv_web_off,iv_top_home_share;
    private LinearLayout li_jiqiao;
    /**
     * Starts empty so that ReciteSkillActivity gets "" rather than null if the tips request never
     * succeeds.
     */
    private String skill_content="";

    private String tiyan_count;
    /**
     * Taken from the intent only when the screen is not opened from Othersx5WebActivity, and
     * handed to the item adapter's constructor.
     */
    private String type;
    /**
     * Copied from the content response; the value 1 makes initData call ReadingIsLogin.
     */
    private int is_login = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_select);
        MyApplication.getInstance().addActivity_recite(this);
        MyApplication.getInstance().addActivity_recite_ceci(this);
        checkPermission();
        InitView();
        LogU.Le("ReciteSelectContentActivity","initDatainitDatainitData");
        initData();
        setlistener();
        //预加载语聆token
        getToken();
        //获取背诵技巧
        initSkillData();
        MyApplication.getInstance().addADActivity(this);
        handler = new MyHandler();
    }
    /**
     * Fetches the speech token for the current uid/key. Network errors and unparsable replies are
     * ignored, so the fields stay null and nothing on screen changes.
     */
    private void getToken() {
        String url = NetConfig.RECITE_GET_TOKEN ;
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        OkHttpUtils.get().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    RecitteTokenBean recitteTokenBean = gson.fromJson(response, RecitteTokenBean.class);

                    // Code 2000 stores the three values; code 2099 calls HttpUtils.AgainLogin and
                    // closes this screen; any other code leaves everything as it was.
                    if (recitteTokenBean.getCode()==2000){
                        token = recitteTokenBean.getData().getId();
                        model_id = recitteTokenBean.getData().getModel_id();
                        String alikey = recitteTokenBean.getData().getAppkey();

                        SharepUtils.setAli_tokenAndModel(ReciteSelectContentActivity.this,token,model_id,alikey);
                    }else if (recitteTokenBean.getCode() == 2099) {
                        HttpUtils.AgainLogin();
                        finish();
                    }

                } catch (Exception e) {

                }
            }
        });
    }
    /**
     * Switches to the empty-state view with the given message and hides the tips icon; the
     * content, tips and getData requests all call it on failure.
     */
    private void Error(String content) {
        empty_view.setVisibility(View.VISIBLE);
        jiqiao_iv.setVisibility(View.INVISIBLE);
        tv_empty_content.setText(content);
    }

    /**
     * Resets the selection lists and requests the rows for cid. The header is added only when rows
     * arrive, so an empty reply shows the placeholder message instead of a list with a lone
     * header.
     */
    private void initData() {
        list = new ArrayList<>();
        list_select = new ArrayList<>();
        list_select_special_cn = new ArrayList<>();
        list_select_special_pinyin = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));

        String url = NetConfig.RECITE_CONTENT_LIST;
        OkHttpUtils.get()
                .url(url)
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error(getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    ReciteContentBean recite_content_bean = gson.fromJson(response, ReciteContentBean.class);
                    int code = recite_content_bean.getCode();
                    if (code == 2000) {
                        LogU.Le("ReciteSelectContentActivity","content"+recite_content_bean.getData().getCourse_name());
                        list = recite_content_bean.getData().getAllcontent();
                        shi_dynasty = recite_content_bean.getData().getDynasty();
                        shi_author = recite_content_bean.getData().getAuthor();
                        shi_name = recite_content_bean.getData().getCourse_name();
                        is_login = recite_content_bean.getData().getIs_login();
                        tv_recite_name.setText(shi_name);
                        // Builds the author line from dynasty and author; a null value and the
                        // literal string "null" both count as missing.
                        if (shi_author == null || shi_dynasty == null || shi_author.equals("null") || shi_dynasty.equals("null")) {
                            if (shi_dynasty != null && !shi_dynasty.equals("null")) {
                                tv_author_name.setText(shi_dynasty);
                            } else if (shi_author != null && !shi_author.equals("null")) {
                                tv_author_name.setText(shi_author);
                            }
                        } else {
                            // Both present: dynasty "D" and author "A" give "D·A"; with author
                            // "null" only "D" is shown, and with both missing the view keeps its
                            // layout text.
                            tv_author_name.setText(shi_dynasty + "·" + shi_author);
                        }

                        // The adapter type must be set before addAll so the rows are bound with
                        // it.
                        if (list.size() != 0) {
                            adapter.addHeaderView(header);
                            itemAdapter.type = recite_content_bean.getData().getType();
                            itemAdapter.addAll(list);

                        } else {
                            Error("内容上传中，敬请期待~");
                        }
                        // Runs after the rows are shown, so the login dialog appears over the
                        // list; if the user is already logged in, ReadingIsLogin shows nothing.
                        if (is_login == 1){
                            ReadingIsLogin("请先登录");
                        }
                    } else if (code == 2099) {
                        HttpUtils.AgainLogin();
                        finish();
                    }
                    // Queued after the view's pending work; the handler then sets the adapter on
                    // the list again. This runs for every parsed reply, including code 2099, where
                    // finish() has already been called.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    });

                } catch (Exception e) {
                    Error(getResources().getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Loads the recitation tips for cid; the "li_jiqiao" entry is visible only when a non-empty
     * tip text comes back.
     */
    private void initSkillData() {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        String url =  NetConfig.RECITE_SKILL_LIST;
        LogU.Le("shi_id","shi_id22="+cid);
        OkHttpUtils.get()
                .url(url)
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed tips request also calls Error, which shows the empty view even if the
                // content list has already loaded.
                Error(getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    Skill skill_bean = gson.fromJson(response, Skill.class);
                    int code = skill_bean.getCode();
                    if (code == 2000) {
                        skill_content = skill_bean.getData().getContent();
                        if (StringUtils.isNotEmptypro(skill_content)) {
                            li_jiqiao.setVisibility(View.VISIBLE);
                        } else {
                            li_jiqiao.setVisibility(View.GONE);
                        }
                    } else {
                        li_jiqiao.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }
    /**
     * Requests RECORD_AUDIO at runtime; the granted action is empty and there is no denied
     * handler, so the result does not change anything on this screen.
     */
    public void checkPermission() {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.RECORD_AUDIO")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
    }

    /**
     * Used only when the screen is opened from Othersx5WebActivity. It refreshes itemAdapter.type
     * from the server and does not load the rows, which initData still does. On this path the
     * "type" field stays null, so the adapter is built with null.
     */
    private void getData(String cid) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        String url = NetConfig.RECITE_CONTENT_LIST;
        OkHttpUtils.get()
                .url(url)
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error(getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    ReciteContentBean login_bean = gson.fromJson(response, ReciteContentBean.class);
                    int code = login_bean.getCode();
                    if (code == 2000) {
                        itemAdapter.type = login_bean.getData().getType();
                        LogU.Le("typetype","type1="+login_bean.getData().getType());
                        LogU.Le("typetype","type2="+itemAdapter.type);
                        recyclerView.refresh();
                    } else if (code == 2099) {
                        HttpUtils.AgainLogin();
                        finish();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Reads extras, binds views, inflates the list header and wires the recycler to itemAdapter
     * wrapped in LRecyclerViewAdapter; pull-to-refresh and load-more are turned off because the
     * whole list arrives in one response.
     */
    private void InitView() {
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        String from = intent.getStringExtra("from");//Othersx5WebActivity
        // getData is started before itemAdapter is created further down; its callback writes
        // itemAdapter.type, so it depends on the asynchronous reply arriving after this method has
        // returned.
        if (from != null && from.equals("Othersx5WebActivity")){
            Log.e("from","web");
            getData(cid);
        }else {
            type = intent.getStringExtra("type");
        }

        tv_web_off = findViewById(R.id.tv_web_off);//退出整个点读学院,在未开始背诵之前
        re_selectcontent_recite = findViewById(R.id.re_selectcontent_recite);
        tv_web_off.setVisibility(View.VISIBLE);
        jiqiao_iv = findViewById(R.id.iv_jiqiao);
        iv_top_home_share = findViewById(R.id.iv_top_home_share);
        li_jiqiao = findViewById(R.id.li_jiqiao);
        jiqiao_iv.setVisibility(View.VISIBLE);
        li_jiqiao.setVisibility(View.GONE);
        iv_top_home_share.setVisibility(View.VISIBLE);
        top_name = (TextView) findViewById(R.id.tv_home_title);
        top_name.setText("选择背诵内容");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        empty_view = findViewById(R.id.empty_view);
        tv_empty_content = findViewById(R.id.tv_empty_content);
        btn_begin = findViewById(R.id.btn_begin);
        // Inflated without a parent; its all_check box is passed to the item adapter and its two
        // text views receive the title and author in initData.
        header = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_header_reciteunit, null);
        allCheck = header.findViewById(R.id.all_check);

        tv_recite_name = header.findViewById(R.id.tv_recite_name);
        tv_author_name = header.findViewById(R.id.tv_author_name);
        recyclerView = (LRecyclerView)findViewById(R.id.lrc_select);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        itemAdapter = new ReciteSelectContentIAdapter(this, allCheck,type);
        adapter = new LRecyclerViewAdapter(itemAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        // Flips the bean's flag and mirrors it in the tapped row's checkbox instead of rebinding
        // the row, then brings the header box up to date.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                item_check = view.findViewById(R.id.item_check);
                ReciteContentBean.DataBean.AllcontentBean content_select = list.get(position);
                content_select.setChecked(!content_select.isChecked());
                item_check.setChecked(content_select.isChecked());
                Allcheck();
            }
        });
    }

    /**
     * All four clickable views share one Mylistener, which switches on the view id.
     */
    private void setlistener() {
        mylistener = new Mylistener();
        btn_begin.setOnClickListener(mylistener);
        li_jiqiao.setOnClickListener(mylistener);
        tv_web_off.setOnClickListener(mylistener);
        iv_top_home_share.setOnClickListener(mylistener);
    }

    /**
     * Clears the header box when any row is unchecked and sets it only when every row is checked.
     * With an empty list, count and size are both 0, so the box ends up checked.
     */
    public void Allcheck() {
        int count=0;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isChecked()) {
                allCheck.setChecked(false);
            }else {
                count++;
            }
        }
        if (count == list.size()){
            allCheck.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 matches the login launch in showAlertDialog; only result code 2 produces
        // the success toast, and any other result changes nothing here.
        if (requestCode == 3 && resultCode == 2){
            ToastUtil.show_center(this,"您已成功登陆,可以继续使用！");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gathers content, ids and the non-empty special fields of every checked row in list order,
     * then forwards them with the text's name, author, dynasty, cid and the adapter type.
     */
    private void Go(){
        Intent intent = new Intent(this, ReciteContentActivity.class);
        ArrayList<String> id_single = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                list_select.add(list.get(i).getContent());
                if (StringUtils.isNotEmptypro(list.get(i).getSpecial_cn())) {
                    list_select_special_cn.add(list.get(i).getSpecial_cn());
                }
                if (StringUtils.isNotEmptypro(list.get(i).getSpecial_pinyin())) {
                    list_select_special_pinyin.add(list.get(i).getSpecial_pinyin());
                }
                id_single.add(list.get(i).getId());
            }
        }
        // With nothing checked, no screen is opened and a toast asks the user to choose content.
        if (list_select.size() != 0) {
            intent.putStringArrayListExtra("select", (ArrayList<String>) list_select);
            intent.putStringArrayListExtra("select_id", id_single);
            intent.putStringArrayListExtra("select_id_special_cn", (ArrayList<String>) list_select_special_cn);
            intent.putStringArrayListExtra("select_id_special_pinyin", (ArrayList<String>) list_select_special_pinyin);
            intent.putExtra("shi_name", shi_name);
            intent.putExtra("shi_author", shi_author);
            intent.putExtra("shi_dynasty", shi_dynasty);
            intent.putExtra("shi_id", cid);
            intent.putExtra("type", itemAdapter.type);
            LogU.Le("shi_id","shi_id="+cid);
            if (!SharepUtils.isLogin2(this).equals("999")){
                startActivity(intent);
            }else{
                startActivity(intent);
            }
            // Clears the lists after launching so that pressing start again does not add the same
            // rows a second time.
            list_select.clear();
            list_select_special_cn.clear();
            list_select_special_pinyin.clear();
            id_single.clear();
        } else {
            ToastUtil.showShort(mContext, "请选择背诵内容！");
        }
    }


    /**
     * Handles the tips entry, the exit button, the share icon and the start button; an id not
     * listed falls through the switch and does nothing.
     */
    class Mylistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.li_jiqiao:
                    Intent intent = new Intent(ReciteSelectContentActivity.this, ReciteSkillActivity.class);
                    intent.putExtra("skill_content",skill_content);
                    startActivity(intent);
                    break;
                case R.id.tv_web_off://退出整个点读学院,在未开始背诵之前
                    // Closes the group of activities registered through addActivity_recite in
                    // onCreate, this one included.
                    MyApplication.getInstance().exit_recite();
                    break;
                case R.id.iv_top_home_share:

                    initRecitePopupWindow(re_selectcontent_recite, 1, "https://api.app.example/api/site/jump/id/13",
                            "倍速学堂", "同步课本点读，英语口语跟读评测，还有超多学习工具等着你~", "https://cdn.app.example/icon.png");
                    break;
                case R.id.btn_begin:
                    // The "yusu" flag in the "tiyan" preferences defaults to "0"; while it is 0, a
                    // notice about speaking speed is shown before starting.
                    SharedPreferences share = getSharedPreferences("tiyan", Context.MODE_PRIVATE);
                    tiyan_count = share.getString("tiyan", "0");
                    String yusu = share.getString("yusu", "0");
                    if (yusu != null && Integer.parseInt(yusu) == 0) {
                        final com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog dialog = new com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog.Builder(ReciteSelectContentActivity.this)
                                .setContentView(R.layout.payactivity_rechargealert)
                                .setText(R.id.buyactivity_sure, "知道了")
                                .setText(R.id.buyactivity_sure_aler_tv1, "请用正常语速背诵，过快或过慢会影响识别准确率哦")
                                .show();
                        dialog.setCancelable(false);
                        dialog.findViewById(R.id.li_alert_cancel).setVisibility(View.GONE);
                        // Only the confirm button dismisses the non-cancelable notice; it starts
                        // Go and stores "1", so the notice appears just once per install until the
                        // preference is cleared.
                        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Go();
                                SharedPreferences share = getSharedPreferences("tiyan", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = share.edit();
                                editor.putString("yusu", "1");
                                editor.apply();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        Go();
                    }
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Removes every queued message for the handler, so the what=1 message posted from initData
        // does not reach a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each instance holds its own handler, created in onCreate.
     */
    private MyHandler handler;

    /**
     * Created on the main thread in onCreate, so handleMessage runs on the UI thread where the
     * recycler may be touched.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Setting the same adapter again makes the recycler rebind all visible rows,
                // header included.
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the "is_login_cancel" flag holds "1", it is reset to "0" first and then the screen
        // closes on return, so the flag triggers only once.
        if ("1".equals(SharepUtils.getString_info(this,"is_login_cancel"))){
            SharepUtils.setString_info(this,"0","is_login_cancel");
            finish();
        }
    }

    //判断是否登录，如果没有登录弹出登录提示
    public Boolean ReadingIsLogin(String titlename) {
        // Returns true with no dialog when isLogin2 gives "999"; any other value shows the login
        // prompt and returns false.
        if (SharepUtils.isLogin2(this).equals("999")) {
            return true;
        } else {
            showAlertDialog(titlename);
            return false;
        }
    }
    public void showAlertDialog(String titlename) {
        // 通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
        final android.app.AlertDialog myDialog= new android.app.AlertDialog.Builder(this).create();

        // The content is set after show() because AlertDialog builds its own layout when it is
        // first shown, and that layout would replace a view set earlier.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_ai_diandu);//设置显示对话框的内容
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable()); //设置window背景
        TextView buyactivity_sure=  myDialog.getWindow().findViewById(R.id.buyactivity_sure);

        TextView aler_tv1=  myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView aler_cancel=  myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        aler_tv1.setText(titlename);
        aler_cancel.setText("取消");
        buyactivity_sure.setText("去登录");

        myDialog.setCancelable(false); //设置是否可以点击取消
        // Cancel closes this screen as well as the dialog, so the list cannot be used without
        // logging in.
        myDialog.getWindow().findViewById(R.id.buyactivity_cancel).setOnClickListener(new View.OnClickListener() {//事件监听

            @Override
            public void onClick(View v) {
                finish();
                myDialog.dismiss();//操作完毕让弹窗消失不显示
            }
        });
        // Opens the login screen with request code 3, which onActivityResult checks, and passes
        // the "isfinish" and "is_need_resfresh" flags set to "1".
        myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new View.OnClickListener() {//事件监听

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReciteSelectContentActivity.this, LoginActivityNew.class);
                Bundle b = new Bundle();
                b.putString("isfinish", "1");
                b.putString("is_need_resfresh", "1");
                intent.putExtras(b);
                startActivityForResult(intent, 3);
                myDialog.dismiss();
            }
        });
    }
}
