/*
 * Runs three phone-verified flows on one screen, chosen by the from extra: registration, changing
 * the phone number, and changing or recovering the password. onCreate adjusts the title, hints and
 * fields for the mode. onClick validates input and builds the request for either the send-code
 * link or the submit button. send posts the request and acts on the reply code. A successful code
 * request starts a 60-second resend lockout. A successful submit stores the new phone and either
 * the password or the account name, then returns RESULT_OK.
 */
package com.jalririo.yingyudiandu.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 注册（不带 from）、修改手机号（from="updatephone"）、修改/找回密码（from="updatepassword"），
 * 都要先用手机收到的验证码。成功后保存新的手机号或密码，RESULT_OK 返回。
 */
public class RegisterActivityNew extends BaseActivity implements View.OnClickListener {

    private EditText et_register_phone, et_register_code, et_register_password;
    private TextView tv_register_code;
    /**
     * This is null for registration; the exact strings "updatephone" and "updatepassword" select
     * the other modes.
     */
    private String from;
    /**
     * Holds the current resend countdown so it can be cancelled on a new request or on destroy.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        from = getIntent().getStringExtra("from");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        et_register_password = (EditText) findViewById(R.id.et_register_password);
        tv_register_code = (TextView) findViewById(R.id.tv_register_code);
        Button bt_register_summit = (Button) findViewById(R.id.bt_register_summit);
        if ("updatephone".equals(from)) {
            tv_home_title.setText("修改手机号");
            et_register_phone.setHint("请输入新手机号");
            // Changing the phone needs no password, so this field is hidden and never read in that
            // mode.
            et_register_password.setVisibility(View.GONE);
            bt_register_summit.setText("确认修改");
        } else if ("updatepassword".equals(from)) {
            tv_home_title.setText("修改密码");
            // The stored phone is pre-filled for password changes.
            et_register_phone.setText(SharepUtils.getUserphone(this));
            et_register_password.setHint("请设置6-16位新密码");
            bt_register_summit.setText("确认修改");
        } else {
            tv_home_title.setText("注册");
            bt_register_summit.setText("注册");
        }
        tv_register_code.setOnClickListener(this);
        bt_register_summit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = et_register_phone.getText().toString().trim();
        // The 11-character length check guards both buttons, so even requesting a code needs a
        // full-length number.
        if (phone.length() != 11) {
            ToastUtil.showShort(this, "请输入正确的手机号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("phone", phone);
        if (v.getId() == R.id.tv_register_code) {
            // 验证码用途：1 注册，2 修改密码，3 修改手机号
            params.put("type", from == null ? "1" : "updatepassword".equals(from) ? "2" : "3");
            // The code request goes through send with no password; send identifies it by its URL.
            send(NetConfig.USER_SENDCODE, params, phone, null);
            return;
        }
        String code = et_register_code.getText().toString().trim();
        if (code.isEmpty()) {
            ToastUtil.showShort(this, "请输入验证码");
            return;
        }
        params.put("code", code);
        if ("updatephone".equals(from)) {
            // A phone change is submitted with no password, which later makes send store the phone
            // as the account name.
            send(NetConfig.USER_UPDATEPHONE, params, phone, null);
            return;
        }
        String password = et_register_password.getText().toString().trim();
        // Length is counted after trimming, so "12345 ", for example, becomes 5 characters and is
        // refused.
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showShort(this, "请设置6-16位密码");
            return;
        }
        params.put("password", password);
        // Registration and password change share one request shape and differ only in the
        // endpoint.
        send("updatepassword".equals(from) ? NetConfig.USER_UPDATEPASSWORD : NetConfig.USER_REGISTER, params, phone, password);
    }

    /**
     * 发验证码时 password 为 null；其余请求成功后保存手机号（和密码）并返回。
     */
    private void send(final String url, Map<String, String> params, final String phone, final String password) {
        // Both headers are fixed values sent on every request from this screen.
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.post().url(url).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(RegisterActivityNew.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                GsonResultok result = new Gson().fromJson(response, GsonResultok.class);
                // The server's msg is shown for every reply, successful or not.
                ToastUtil.showShort(RegisterActivityNew.this, result.getMsg());
                if (result.getCode() == 2099) {
                    // Code 2099 hands off to HttpUtils.AgainLogin, and nothing else happens here.
                    HttpUtils.AgainLogin();
                } else if (result.getCode() == 2000 && url.equals(NetConfig.USER_SENDCODE)) {
                    // The URL, not the password, identifies a code request, so its success only
                    // starts the countdown and keeps the screen open.
                    countDown();
                } else if (result.getCode() == 2000) {
                    SharepUtils.setUserphone(RegisterActivityNew.this, phone);
                    // A password is present only for registration and password change; a phone
                    // change stores the phone as the user name instead.
                    if (password != null) {
                        SharepUtils.setUser_psw(RegisterActivityNew.this, password);
                    } else {
                        // 设置页显示的账号就是手机号
                        SharepUtils.setUserName(RegisterActivityNew.this, phone);
                    }
                    // LoginActivityNew reacts to RESULT_OK by logging in with the stored
                    // credentials.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void countDown() {
        // The link stays disabled until onFinish, and starting again cancels any older timer so
        // that two countdowns never write the label.
        tv_register_code.setEnabled(false);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction; for example, 42500 ms left shows 42.
                tv_register_code.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                tv_register_code.setEnabled(true);
                tv_register_code.setText("获取验证码");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise update the views of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
