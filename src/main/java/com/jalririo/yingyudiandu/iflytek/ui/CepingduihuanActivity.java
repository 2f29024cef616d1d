/*
 * Lets the user trade points for evaluation attempts at a rate of money points per attempt, 2
 * unless the intent carries "money". The current point balance is fetched on each onResume. As the
 * user types, the total cost is shown. The exchange button checks the count, sends it, and on
 * success toasts and closes the evaluation screens. A code meaning too few points opens a dialog
 * that leads to the task screen.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.bean.MyDataBean;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CepingduihuanActivity extends BaseActivity {
    private TextView title;
    private Button bt_ceping_duihuan;
    private EditText et_ceping_num;
    private String num;
    private TextView tv_ceping_cishu;
    private TextView tv_ceping_integral;
    private TextView tv_ceping_price;
    private TextView tv_home_title;
    private Toolbar toolbar;
    private Unbinder unbinder;
    /**
     * Points per attempt. With money 3, entering 12 shows a need of 36 points.
     */
    private int money = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceping_duihuan);
        unbinder = ButterKnife.bind(this);
        // Registration lets MyApplication.Cepingexit() close this screen together with the other
        // evaluation screens after a successful exchange.
        MyApplication.getInstance().addCepingActivity(this);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if(extras.containsKey("money")) {
                money = extras.getInt("money");
            }
        }

        initView();
        // Stores "1" under the home user-info refresh key right away, whether or not an exchange
        // follows.
        SharepUtils.setString_info(this, "1", CacheConfig.HOME_USERINFO_REFRESH);
    }

    private void initView() {
        //标题栏
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_home_title = (TextView)findViewById(R.id.tv_home_title);
        tv_home_title.setText("积分兑换");
        bt_ceping_duihuan =  (Button)findViewById(R.id.bt_ceping_duihuan);
        et_ceping_num =  (EditText)findViewById(R.id.et_ceping_num);
        tv_ceping_cishu =  (TextView)findViewById(R.id.tv_ceping_cishu);
        tv_ceping_integral =  (TextView)findViewById(R.id.tv_ceping_integral);
        tv_ceping_price =  (TextView)findViewById(R.id.tv_ceping_price);
        tv_ceping_price.setText("1次=" + money + "积分");

        bt_ceping_duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is kept in num and later sent unchanged as the "num" parameter, so
                // the server receives exactly what passed these checks.
                num = et_ceping_num.getText().toString();

                int unum;
                try {
                    // Text that is not an int, such as "abc", " 12" with spaces or "99999999999"
                    // which overflows, parses to 0 and is then rejected by the minimum check.
                    unum = Integer.parseInt(num);
                } catch(NumberFormatException e) {
                    e.printStackTrace();
                    unum = 0;
                }

                // Empty input is tested after parsing, so its parse failure is simply ignored. For
                // example, "9" is rejected as under 10, "10" passes, and the request also needs
                // isClickAllowed() to be true.
                if ("".equals(num)) {
                    ToastUtil.showShort(CepingduihuanActivity.this, "请填写兑换次数");
                    return;
                } else if (unum < 10) {
                    ToastUtil.showShort(CepingduihuanActivity.this, "最少兑换10次");
                    return;
                } else if (SystemUtil.isClickAllowed()) {
                    Integralduihuan();
                }
            }
        });

        et_ceping_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Unlike the button handler, this trims the text first, so " 5 " shows 10 points
                // at the default rate. Text that cannot be parsed shows 0.
                String textnum = et_ceping_num.getText().toString().trim();
                if (!"".equals(textnum)) {
                    int num = 0;
                    try {
                        num = Integer.parseInt(textnum);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    tv_ceping_cishu.setText("需要积分：" + num * money);

                } else {

                    tv_ceping_cishu.setText("需要积分：0");
                }
            }
        });
    }

    /**
     * Sends the exchange for the count held in num. Code 2000 toasts the server message, closes
     * the evaluation screens and finishes this one. Code 6001 shows the low-points dialog, and any
     * other code toasts the server message.
     */
    public void Integralduihuan() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(CepingduihuanActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(CepingduihuanActivity.this));
        params.put("num", num);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = NetConfig.Exchange;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(CepingduihuanActivity.this, "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GsonResultok gsonResultok = null;
                        try {
                            gsonResultok = new Gson().fromJson(response, GsonResultok.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        int code = gsonResultok == null ? 0 : gsonResultok.getCode();
                        if (code == 2000) {
                            ToastUtil.showShort(CepingduihuanActivity.this, gsonResultok.getMsg());
                            MyApplication.getInstance().Cepingexit();
                            finish();//关闭本页面
                        } else if(code == 6001) { /*积分不足返回 6001*/
                            showIntegralDialogtask();
                        } else
                            ToastUtil.showShort(CepingduihuanActivity.this, gsonResultok == null ? "网络连接失败,请稍后再试" : gsonResultok.getMsg());
                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume refreshes the balance after returning from TaskActivity, where
        // points can be earned.
        Getintegral();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //获取当前积分
    private void Getintegral() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(CepingduihuanActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(CepingduihuanActivity.this));

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.MAIN_USERINFO_MYINTEGRAL;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(CepingduihuanActivity.this, CepingduihuanActivity.this.getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        MyDataBean bookBean = null;
                        try {
                            bookBean = new Gson().fromJson(response, MyDataBean.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }

                        int code = bookBean == null ? 0 : bookBean.getCode();
                        if (code == 2000) {
                            tv_ceping_integral.setText(bookBean.getData() + "");
                            SharepUtils.setINTERGRAL(CepingduihuanActivity.this, bookBean.getData() + "");
                        } else if (code == 2099) {
                            HttpUtils.AgainLogin();
                        } else {
                            Toast.makeText(CepingduihuanActivity.this, (bookBean == null ? CepingduihuanActivity.this.getResources().getString(R.string.server_error) : bookBean.getMsg()) + "!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 积分不足弹窗
     */

    public void showIntegralDialogtask() {
        // Built by the custom dialog builder. The confirm button opens TaskActivity and dismisses
        // the dialog; the cancel button only dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.common_task_alert)
                .setText(R.id.buyactivity_sure,"做任务赚积分")
                .setText(R.id.tv_ceping_prompt,"积分不足，请先充值或做任务\n赚积分")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CepingduihuanActivity.this, TaskActivity.class);
                startActivity(intent);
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
