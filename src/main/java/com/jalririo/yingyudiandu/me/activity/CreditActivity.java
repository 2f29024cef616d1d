/*
 * Shows the user's points balance and links to recharging, the points history and tasks. The
 * balance is first filled from the value cached by SharepUtils. On every onResume, Getintegral
 * asks the server and, on code 2000, writes the new value both to the screen and back to the
 * cache. Code 2099 calls HttpUtils.AgainLogin, and any other outcome shows a toast while the
 * cached figure stays on screen. Both the toolbar's back arrow and the system back key set result
 * 3 before finishing, so the caller sees the same result either way.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.bean.MyDataBean;
import com.jalririo.yingyudiandu.pay.WXPayActivity;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CreditActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_home_title;
    private Button bt_quit_chare;
    private RelativeLayout re_me_xuefen_jilu;
    private Button btn_task;
    private TextView Tvintegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_main);
        MyApplication.getInstance().addADActivity(this);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");//设置主标题不显示
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(3);
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("我的积分");

        Tvintegral = (TextView) findViewById(R.id.tv_me_integral);
        // The cached value is shown at once and stays until a successful response in Getintegral
        // replaces it.
        Tvintegral.setText(SharepUtils.getINTERGRAL(this));
        LogU.Le("MainActivity", "DDDDDDDDDDDDDDD" + SharepUtils.getINTERGRAL(this));
        bt_quit_chare = (Button) findViewById(R.id.bt_quit_chare);
        re_me_xuefen_jilu = (RelativeLayout) findViewById(R.id.re_me_xuefen_jilu);
        btn_task = (Button) findViewById(R.id.btn_task);
        btn_task.setOnClickListener(this);
        re_me_xuefen_jilu.setOnClickListener(this);
        bt_quit_chare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_quit_chare:
                // The dialog is shown before its buttons are wired. "去充值" opens WXPayActivity, and
                // both buttons dismiss the dialog.
                final AlertDialog dialog = new AlertDialog.Builder(this).setContentView(R.layout.dialog_ai_diandu).
                        setText(R.id.buyactivity_sure_aler_tv1, "此商品为虚拟电子商品\n不支持退换")
                        .setText(R.id.buyactivity_sure, "去充值").setText(R.id.buyactivity_cancel, "再想想").show();
                dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //去充值
                        Intent intent = new Intent(CreditActivity.this, WXPayActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.re_me_xuefen_jilu:
                // History and tasks open without finishing this screen, so returning to it runs
                // onResume and refreshes the balance.
                startActivity(new Intent(CreditActivity.this, IntegralListActivity.class));

                break;
            case R.id.btn_task:
                startActivity(new Intent(CreditActivity.this, TaskActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first display as well as on every return, for example after recharging
        // through WXPayActivity, so the balance is fetched each time the screen comes to the
        // front.
        Getintegral();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        setResult(3);
        super.onBackPressed();
    }

    /**
     * 我的积分
     */
    private void Getintegral() {
        // Sends the stored uid and key as request parameters; the answer is handled in the
        // callback below.
        Map<String, String> patamerts = new HashMap<>();
        patamerts.put("uid", SharepUtils.getUserUSER_ID(this));
        patamerts.put("key", SharepUtils.getUserUSER_KEY(this));

        Map<String, String> headParams = new HashMap<>();
        //customHeaders
        headParams.put("APP-Key", "APP-Secret");
        headParams.put("APP-Secret", "APP-Secret");
        String url = NetConfig.MAIN_USERINFO_MYINTEGRAL;
        OkHttpUtils.get().url(url)
                .params(patamerts)
                .headers(headParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; the text keeps the value already
                        // displayed.
                        ToastUtil.showShort(CreditActivity.this, getResources().getString(R.string.server_error));

                    }

                    @Override
                    public void onResponse(String json, int i) {
                        Gson gson = new Gson();
                        MyDataBean ss = null;
                        try {
                            ss = gson.fromJson(json, MyDataBean.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        if (ss != null && ss.getCode() == 2000) {
                            // getData is turned into a string by concatenation before it is shown
                            // and cached, so the next onCreate starts from this value.
                            Tvintegral.setText(ss.getData() + "");
                            SharepUtils.setINTERGRAL(CreditActivity.this, ss.getData() + "");
                        } else if (ss != null && ss.getCode() == 2099) {
                            HttpUtils.AgainLogin();
                        } else {
                            // When the body could not be parsed, the generic server_error text is
                            // used; otherwise the server's own msg is shown. "!" is appended in
                            // both cases.
                            Toast.makeText(CreditActivity.this, (ss == null ? getResources().getString(R.string.server_error) : ss.getMsg()) + "!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
