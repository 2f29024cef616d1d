package com.jalririo.yingyudiandu.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.course.ui.CourseCoverActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.module.x5webview.X5WebView;
import com.jalririo.yingyudiandu.pay.bean.Payinfo;
import com.jalririo.yingyudiandu.utils.DataCleanManager;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/*点度英语付款界面*/
public class PayInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Text shown in showBackDialog; initTitle replaces it on entering states "1" and "2", so the
     * exit warning matches the current step.
     */
    public String tanchuang="调起微信失败！";
    private static final String TAG1 = "PayInfoActivity";
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    /**
     * Filled only from the matching intent extras in onCreate; any extra that is absent leaves its
     * field null.
     */
    public String type,money,price,cid,integral,goods_id,video_type,spoken_goods_id;

    public Button buy_score_bt,recharge_score_bt;
    public TextView score_tv,score_all_tv,score_all_message_tv;
    public LinearLayout top_back2,li_payinfo_button,li_payinfo_ture,li_payinfo_success,li_payinfo_all;
    public TextView title,tv_payinfo_back;
    public ImageView iv_payinfo_img;
//微信支付用
    public Map<String, String> extraHeaders;

    /**
     * Set only by a 2000 response in userinitPay; buy_score_bt reloads trade_url and userCheckPay
     * queries trade_no, so both are null until that response arrives.
     */
    private String trade_url,trade_no;
    /**
     * stop keeps TimeThread looping, and stopf keeps TimeThreadfinish looping and allows the
     * countdown text. jumpstop lets the countdown call userBackPay only once. is_show is false
     * while a confirmation dialog is open.
     */
    private boolean jumpstop=true,stop=true,stopf=true,is_show=true;
    private String paytype="0",payinfotype="0";//payinfotype为2的时候，是点度英语方式
    TimeThreadfinish fmt;TimeThread mt;
    /**
     * timeback is the countdown, reset to 3 on entering state "3". checkNum counts failed polls
     * and is reset when the retry dialog opens.
     */
    private int timeNum=1,timeInterval=1,timeback=3,checkNum=0;
    /**
     * Built while the activity is constructed, so both threads' messages are handled on the main
     * thread and may touch views: what=1 comes from TimeThreadfinish and what=8 from TimeThread.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    // Starting from 3, the ticks show "2" and then "1". The third tick reaches 0
                    // and shows nothing. The fourth tick reaches -1 and returns, about four
                    // seconds after the thread starts.
                    timeback--;
                    if (timeback > 0) {
                        if (stopf) {
                            tv_payinfo_back.setText(timeback+"秒后自动返回");
                        }
                    }
                    if (timeback < 0) {
                        // Ticks can keep arriving after stopf is cleared, because the thread posts
                        // before it checks the flag; jumpstop keeps userBackPay from running
                        // again.
                        if (jumpstop) {
                            userBackPay();
                            stopf=false;
                            jumpstop = false;
                        }
                    } else {
                        // While timeback is still 0 or above, stopf is kept true so the countdown
                        // thread goes on ticking until the return fires.
                        stopf=true;
                    }
                    break;

                case 8:
                    // Each tick sends one check request; the responses arrive asynchronously, so a
                    // slow server can have several checks in flight.
                    userCheckPay();
                    timeNum++;
                    break;
            }
        }
    };

    private String referer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_info_acitvity);
        Intent intent = getIntent();
        Bundle bundle =intent.getExtras();
        // Keys are read in order, so an explicit payinfotype extra overrides the "1" or "2" set by
        // video_type or spoken_goods_id. For example, video_type plus payinfotype "4" gives "4".
        // Any exception is swallowed, leaving the later fields unread.
        try {
            if(intent !=null){
                if(bundle!=null&&bundle.containsKey("type")){
                    type = bundle.getString("type");
                }
                if(bundle!=null&&bundle.containsKey("money")){
                    money=bundle.getString("money");
                }

                if(bundle!=null&&bundle.containsKey("video_type")){
                    payinfotype="1";
                    video_type=bundle.getString("video_type");
                }

                if(bundle!=null&&bundle.containsKey("goods_id")){
                    goods_id=bundle.getString("goods_id");
                }
                if(bundle!=null&&bundle.containsKey("spoken_goods_id")){
                    payinfotype="2";
                    spoken_goods_id=bundle.getString("spoken_goods_id");
                }
                if(bundle!=null&&bundle.containsKey("payinfotype")){
                    payinfotype=bundle.getString("payinfotype");
                }

            }
        }catch (Exception e){

        }
        LogU.Le("goods_id", "type=" + type);
        LogU.Le("goods_id", "goods_id=" + goods_id);
        LogU.Le("goods_id", "payinfotype=" + payinfotype);
        // initview must run first because it assigns referer; the field headers built next would
        // otherwise carry a null Referer. userinitPay comes last so that mWebView exists when its
        // response loads the page.
        initview();
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", referer);
        userinitPay();
    }

    /**
     * Binds the views, applies the paytype "0" layout and adds an X5WebView that fills the
     * webView1 container, then installs the link handling used by the trade page.
     */
    public void initview(){
        title = (TextView)findViewById(R.id.tv_home_title);
        top_back2 = (LinearLayout) findViewById(R.id.top_back2);
        li_payinfo_all = (LinearLayout) findViewById(R.id.li_payinfo_all);
        score_all_tv = (TextView) findViewById(R.id.score_all_tv);
        iv_payinfo_img = (ImageView) findViewById(R.id.iv_payinfo_img);
        tv_payinfo_back = (TextView) findViewById(R.id.tv_payinfo_back);
        // At this point paytype is still "0", so the payment panel stays invisible until the state
        // changes.
        initTitle();

        buy_score_bt = (Button) findViewById(R.id.buy_score_bt);
        recharge_score_bt = (Button) findViewById(R.id.recharge_score_bt);

        li_payinfo_button = (LinearLayout) findViewById(R.id.li_payinfo_button);
        li_payinfo_ture = (LinearLayout) findViewById(R.id.li_payinfo_ture);
        li_payinfo_success = (LinearLayout) findViewById(R.id.li_payinfo_success);

        recharge_score_bt.setOnClickListener(this);
        buy_score_bt.setOnClickListener(this);
        top_back2.setOnClickListener(this);
        mViewParent = (ViewGroup)findViewById(R.id.webView1);
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        referer = "https://www.shop.example";
        // Returning true in both branches stops the web view from loading the URL itself. Pay
        // links become an ACTION_VIEW intent for the system, and every other link is reloaded here
        // with the Referer header attached.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //微信支付链接交给系统打开，其余页面带上Referer加载
                if(url.startsWith("weixin://wap/pay?")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                }else{
                    Map<String, String> extraHeadersweb = new HashMap<String, String>();
                    extraHeadersweb.put("Referer", referer);
                    view.loadUrl(url,extraHeadersweb);
                    return true;
                }
            }
        });
    }
    /**
     * Callers set paytype before calling this method; any value other than "0" to "3" leaves the
     * screen unchanged. State "2" sets stop to true before its caller starts a TimeThread. State
     * "3" ends polling, starts the countdown and turns the second button into "返回".
     */
    public void initTitle(){
        switch (paytype){
            case "0":
//                "0"正在跳转页面
                title.setText("正在调起微信...");
                li_payinfo_all.setVisibility(View.INVISIBLE);;
                break;
            case "1":
//                "1"跳转成功
                title.setText("确认支付");
                iv_payinfo_img.setImageResource(R.drawable.iv_payinfo_ture);
                li_payinfo_all.setVisibility(View.VISIBLE);
                li_payinfo_button.setVisibility(View.VISIBLE);
                li_payinfo_ture.setVisibility(View.VISIBLE);
                li_payinfo_success.setVisibility(View.GONE);
                tanchuang="请检查支付结果";
                break;
            case "2":
//                "2"点击按钮 查询支付结果
                title.setText("查询支付结果");
                li_payinfo_button.setVisibility(View.INVISIBLE);;
                iv_payinfo_img.setImageResource(R.drawable.iv_payinfo_search);
                li_payinfo_ture.setVisibility(View.VISIBLE);
                li_payinfo_success.setVisibility(View.GONE);
                // timeInterval is only assigned here and in state "3"; the threads use their own
                // fixed sleeps.
                timeInterval = 2;
                score_all_tv.setText("正在查询支付结果，请稍等...");
                stop=true;
                tanchuang="还未查询到支付结果\n如果退出可能导致支付失败";
                break;
            case "3":
//                "3"查询到支付成功
                title.setText("查询支付结果");
                timeInterval = 1;
                stop=false;
                stopf=true;
                // The thread sleeps one second before its first tick, so the timeback reset below
                // is done before the handler reads it.
                fmt = new TimeThreadfinish();
                fmt.start();
                li_payinfo_success.setVisibility(View.VISIBLE);
                li_payinfo_ture.setVisibility(View.GONE);
                iv_payinfo_img.setImageResource(R.drawable.iv_payinfo_success);
                li_payinfo_button.setVisibility(View.VISIBLE);;
                buy_score_bt.setVisibility(View.GONE);
                timeback=3;
                recharge_score_bt.setText("返回");
                break;
        }

    }
    /**
     * Only three views are registered: the close bar, the reload button and the check or return
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back2:
//                下方是关闭按钮
                if("2".equals(paytype)){
//                    在第二个界面的状态--查询，不能关闭，只能点击按钮查询之后才可以返回
                    showBackDialog();
                }else{
                    userBackPay();
                }
                break;

            case R.id.buy_score_bt:
                // Reloads the trade page with the Referer header; trade_url is null if userinitPay
                // has not yet succeeded.
                mWebView.loadUrl(trade_url,extraHeaders);      //重新加载
                break;

            case R.id.recharge_score_bt:
//                返回按钮
                if("3".equals(paytype)){
                    userBackPay();
                }else{
//                    不是返回按钮  查询支付结果
                    paytype="2";
                    initTitle();
                    mt  = new TimeThread();
                    mt.start();
                }
                break;
        }
    }


    /**
     * Builds the request from the user id, key, type and money. payinfotype "1" adds video_type
     * and goods_id, "2" adds spoken_goods_id, "4" adds goods_id, and any other value adds nothing
     * more.
     */
    public void userinitPay(){

        Map params = new HashMap();
        params.put("uid", SharepUtils.getUserUSER_ID(PayInfoActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(PayInfoActivity.this));
        params.put("type", type);
        params.put("money",money);

        if("1".equals(payinfotype)){
            params.put("video_type",video_type);
            params.put("goods_id",goods_id);
        }else if("2".equals(payinfotype)){
            //            点度英语的是传的spoken_goods_id，视频是goods_id
            params.put("spoken_goods_id",spoken_goods_id);
        }else if("4".equals(payinfotype)){
            params.put("goods_id",goods_id);
        }
        LogU.Le("goods_id","goods_id="+goods_id);
        LogU.Le("goods_id","payinfotype="+payinfotype);
        String url = NetConfig.MAIN_h5_wxpay_pay;
        // This local map shadows the extraHeaders field: these headers go with the API request,
        // while the field's Referer goes with page loads.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("APP-Key", "APP-Secret");
        extraHeaders.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get()//
                .url(url)//
                .params(params)//
                .headers(extraHeaders)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(PayInfoActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        LogU.Le("response1","A" + response);
                        Payinfo payinfo = gson.fromJson(response, Payinfo.class);
                        int code = payinfo.getCode();
                        // 2000 stores the trade and moves to state "1" without redrawing; the
                        // confirm panel appears through onResume when the user comes back from the
                        // payment app. 2099 and 1002 lead to a fresh login, and any other code
                        // shows the server's message.
                        switch (code) {
                            case 2000:
                                trade_url = payinfo.getData().getTrade_url();
                                trade_no = payinfo.getData().getTrade_no();
                                paytype="1";
                                // The field is named explicitly because the local headers map
                                // above shadows it.
                                mWebView.loadUrl(trade_url,PayInfoActivity.this.extraHeaders);      //重新加载
                                break;
                            case 2099:
                            case 1002:
                                localAgainLogin();
                                break;
                            default:
                                ToastUtil.show_center(PayInfoActivity.this,payinfo.getMsg());
                                break;
                        }
                    }
                });
    }

    /**
     * State "1" here means the user has returned from the payment app, so the confirm panel is
     * drawn.
     */
    public void onResume() {
        super.onResume();
        if("1".equals(paytype)){
            initTitle();
        }else if("2".equals(paytype)){
            // The flag is set here, and a new TimeThread is started when the old one has already
            // left its loop and no dialog is open.
            stop=true;
            if(is_show && (mt==null || !mt.isAlive())){
                mt  = new TimeThread();
                mt.start();
            }
        }else if("3".equals(paytype) && jumpstop){
            stopf=true;
            if(fmt==null || !fmt.isAlive()){
                fmt = new TimeThreadfinish();
                fmt.start();
            }
        }
    }

/*退出以后停止执行任务*/
    public void onPause() {
        // Clearing both flags lets each thread exit after its current sleep, but each still posts
        // one more message before it checks the flag.
        super.onPause();
        stop = false;
        stopf=false;
    }

    /**
     * Asks the server about trade_no. A network error only shows a toast and does not count as a
     * failed check.
     */
    public void userCheckPay(){

        Map params = new HashMap();
        params.put("trade_no",trade_no);

        String url = NetConfig.MAIN_h5_check_pay;
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("APP-Key", "APP-Secret");
        extraHeaders.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get()//
                .url(url)//
                .params(params)//
                .headers(extraHeaders)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(PayInfoActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        GsonResultok gsonResultok = gson.fromJson(response, GsonResultok.class);
                        int code = gsonResultok.getCode();
                        if (code == 2000) {
                            // The check for state "3" keeps repeated successful responses from
                            // restarting the countdown; while a dialog is open (is_show false) a
                            // success is ignored.
                            if(is_show && !"3".equals(paytype)){
                                paytype="3";
                                initTitle();
                                stop=false;
                            }
                        }else{
                            checkNum++;
                            // Only exactly the 4th failed check opens the dialog. At one poll
                            // every 2 seconds, that is about 8 seconds of failures, and the dialog
                            // resets the count.
                            if (checkNum == 4) {
                                    showreBackDialog();
                            }
                        }
                    }
                });
    }


/*关闭按钮，退出界面*/
    public void userBackPay(){

        // Clearing all three flags ends both loops and keeps the countdown from calling this
        // method again.
        stop=false;
        stopf=false;
        jumpstop=false;
        // This reads a stored preference, which is separate from the paytype field. "3" and "6"
        // take their own exits, with "6" also opening CourseCoverActivity with the stored vid; any
        // other value sets result 1 before the exits.
        if("3".equals(SharepUtils.getPaytype(PayInfoActivity.this))){
            MyApplication.getInstance().Cepingexit();
        }else if("6".equals(SharepUtils.getPaytype(PayInfoActivity.this))){
            //            课程播放
            MyApplication.getInstance().Courseexit();
            Bundle b2=new Bundle();
            Intent intent1=new Intent(PayInfoActivity.this,CourseCoverActivity.class);
            b2.putString("vid",SharepUtils.getUserCOURSE_COVER(PayInfoActivity.this));
            intent1.putExtras(b2);
            startActivity(intent1);
        }else{
            setResult(1);
            MyApplication.getInstance().Wxpayexit();
            MyApplication.getInstance().Cepingexit();

        }
        finish();
    }


    /**
     * Both loops are paused before is_show is checked, so a repeated call still stops polling
     * without opening a second dialog.
     */
    public void showBackDialog(){//支付提示的
        if(isFinishing()){
            return;
        }
        stop=false;
        stopf=false;
        if(!is_show){
            return;
        }
        is_show=false;
        final AlertDialog myDialog = new AlertDialog.Builder(PayInfoActivity.this).create();
        myDialog.show();
        // The layout is put on the window after show(), replacing the dialog's default content;
        // its buttons are then looked up from that window.
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv_yes = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView tv_title = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView tv_no = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv_title.setText(tanchuang);
        tv_no.setText("确定退出");
        tv_yes.setText("取消");
        // The dialog cannot be cancelled, so only its two buttons close it: "确定退出" leaves the
        // screen and "取消" resumes polling with a new thread.
        myDialog.setCancelable(false);
        myDialog.getWindow()
                .findViewById(R.id.buyactivity_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop=false;
                        is_show=true;
                        myDialog.dismiss();
                        userBackPay();
                    }
                });
        myDialog.getWindow()
                .findViewById(R.id.buyactivity_sure)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop=true;
                        myDialog.dismiss();
                        is_show=true;
                        mt  = new TimeThread();
                        mt.start();
                    }
                });

    }

    /**
     * Opened by userCheckPay after the 4th failed check, it pauses polling and resets checkNum, so
     * the next prompt again needs four failures. "取消查询" leaves the screen and "继续查询" starts a new
     * TimeThread.
     */
    public void showreBackDialog(){//支付提示的
        if(isFinishing()){
            return;
        }
        if(!is_show){
            return;
        }
        is_show=false;
        stopf=false;
        final AlertDialog myDialog = new AlertDialog.Builder(PayInfoActivity.this).create();
        myDialog.show();
        checkNum=0;
        stop=false;
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv_yes = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView tv_title = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView tv_no = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv_title.setText("暂时未查询到支付结果，\n是否继续查询？");
        tv_no.setText("取消查询");
        tv_yes.setText("继续查询");
        myDialog.setCancelable(false);
        myDialog.getWindow()
                .findViewById(R.id.buyactivity_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop=false;
                        myDialog.dismiss();
                        is_show=true;
                        userBackPay();
                    }
                });
        myDialog.getWindow()
                .findViewById(R.id.buyactivity_sure)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop=true;
                        myDialog.dismiss();
                        is_show=true;
                        mt  = new TimeThread();
                        mt.start();
                    }
                });

    }

    /**
     * Posts what=1 every second; the do-while posts at least one tick even if stopf is already
     * false when it starts.
     */
    public class TimeThreadfinish extends Thread {//这个线程作为一个新的类
        @Override
        public void run(){
            do{
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }while(stopf);
        }

    }

    /**
     * Posts what=8 every 2 seconds until stop is false, with the same post-before-check order as
     * TimeThreadfinish.
     */
    public class TimeThread extends Thread {//这个线程作为一个新的类
        @Override
        public void run(){
            do{
                try {
                    Thread.sleep(2000);
                    Message msg = new Message();
                    msg.what = 8;
                    mHandler.sendMessage(msg);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }while(stop);
        }
    }
    /**
     *返回键动作
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // While polling, Back only opens the confirm dialog and returns false. Other keys get
            // the default handling.
            if("2".equals(paytype)){
                showBackDialog();
                return false;
            }else{
                userBackPay();
            }
        }
        // Back outside state "2" returns true after userBackPay has already finished the activity,
        // so the default Back handling does not run as well.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

/*登录失效：清理本地登录数据并提示重新登录*/
    public void localAgainLogin(){
//        清理下腾讯浏览器的Cookies
        try {
            // Failures while clearing the X5 web storage are only logged, so the local logout
            // below still runs.
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String name = SharepUtils.getUserphone(PayInfoActivity.this);
        String pwd = SharepUtils.getUser_psw(PayInfoActivity.this);
        SharepUtils.deleLogin(PayInfoActivity.this);
        DataCleanManager.cleanSharedPreference(PayInfoActivity.this);
        SharepUtils.deleleShDataList(PayInfoActivity.this,"HomeMoreSelectlist");
        SharepUtils.setAgainLogin(PayInfoActivity.this);
        SharepUtils.setUserUSER_NAME(PayInfoActivity.this,"");
        SharepUtils.clearUserInfo(PayInfoActivity.this);
        SharepUtils.setUserphone(PayInfoActivity.this, name);
        SharepUtils.setUser_psw(PayInfoActivity.this, pwd);
        SharepUtils.setString_info(PayInfoActivity.this,"1", CacheConfig.HOME_USERINFO_REFRESH);
        if(!isFinishing()){
            final com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog dialog = new com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog.Builder(this)
                    .setContentView(R.layout.dialog_ai_diandu)
                    .setText(R.id.buyactivity_sure,"去登录")
                    .setText(R.id.buyactivity_sure_aler_tv1,"检测到账号在其他设备登录，请重新登录")
                    .show();
            dialog.setCancelable(false);
            dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login screen gets "isfinish" set to "1", and this activity finishes
                    // after starting it.
                    Intent homeintent=new Intent(PayInfoActivity.this,LoginActivityNew.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("isfinish","1");
                    homeintent.putExtras(bundle);
                    PayInfoActivity.this.startActivity(homeintent);
                    dialog.dismiss();
                    finish();
                }
            });
            // Cancelling the dialog also finishes this activity, since the stored login has
            // already been cleared.
            dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

}
