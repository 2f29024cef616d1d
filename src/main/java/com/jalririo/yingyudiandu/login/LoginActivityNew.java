/*
 * Logs a user in with phone and password, then records the session and routes onward. onCreate
 * pre-fills the saved credentials and wires up the buttons. login() validates the input and posts
 * it to the login endpoint. A success code leads to loginSuccess, which saves the user and the
 * refresh flags, then either returns a result to the caller or opens the home screen. The register
 * and password-recovery screens are opened for a result, and their success triggers an immediate
 * login with the credentials they stored.
 */
package com.jalririo.yingyudiandu.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.UserInfoBean;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 手机号+密码登录。
 * 带 isfinish="1" 打开时，登录成功后带结果回到打开它的页面：resultCode 1（what="5" 时为 6），
 * data 里 isLogin、isLogin1 为 true；what="1"（课本单元页）时接着打开点读页。
 * 不带 isfinish 时登录成功后进入首页。
 * 没登录就返回时记下 is_login_cancel="1"，what="5" 时 resultCode 为 5。
 */
public class LoginActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Both the register and forgot-password launches use this request code, so onActivityResult
     * handles them the same way.
     */
    private static final int REQUEST_REGISTER = 1;
    private EditText et_login_phone;
    private EditText et_login_password;
    /**
     * These are the launch extras; when there are none, an empty Bundle is used, so later
     * getString calls return null instead of failing.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through onBackPressed, so it records the cancel flag and
                // result code the same way as the back key.
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_home_title)).setText("登录");
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        // 退出登录和重新登录都保留了手机号和密码
        et_login_phone.setText(SharepUtils.getUserphone(this));
        et_login_password.setText(SharepUtils.getUser_psw(this));
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                login();
                break;
            case R.id.tv_login_register:
                startActivityForResult(new Intent(this, RegisterActivityNew.class), REQUEST_REGISTER);
                break;
            case R.id.tv_login_forget:
                Intent intent = new Intent(this, RegisterActivityNew.class);
                intent.putExtra("from", "updatepassword");
                // This opens the same screen as registering, switched to password mode by the from
                // extra.
                startActivityForResult(intent, REQUEST_REGISTER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册或找回密码成功后，用保存下来的手机号和密码直接登录
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            et_login_phone.setText(SharepUtils.getUserphone(this));
            et_login_password.setText(SharepUtils.getUser_psw(this));
            login();
        }
    }

    @Override
    public void onBackPressed() {
        SharepUtils.setString_info(this, "1", "is_login_cancel");
        // Only what="5" gets the custom code 5; every other caller sees RESULT_CANCELED.
        setResult("5".equals(bundle.getString("what")) ? 5 : RESULT_CANCELED);
        super.onBackPressed();
    }

    private void login() {
        // Both fields are trimmed before the empty checks, so input made only of spaces is
        // rejected.
        final String phone = et_login_phone.getText().toString().trim();
        final String password = et_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(this, "请输入密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // uid and key come from stored preferences and are sent along with the typed credentials.
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("phone", phone);
        params.put("password", password);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.post().url(NetConfig.USER_LOGIN).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(LoginActivityNew.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                UserInfoBean bean = null;
                try {
                    // Gson can also return null, for example for an empty body, and that case
                    // reaches the null branch below as well.
                    bean = new Gson().fromJson(response, UserInfoBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                // Only code 2000 counts as success; any other code shows the server's msg.
                if (bean != null && bean.getCode() == 2000) {
                    loginSuccess(bean.getData(), phone, password);
                } else {
                    ToastUtil.showShort(LoginActivityNew.this, bean == null ? "网络连接失败,请稍后再试" : bean.getMsg());
                }
            }
        });
    }

    private void loginSuccess(UserInfoBean.DataBean user, String phone, String password) {
        // Saves the returned user and the credentials exactly as typed, then clears the cancel
        // flag and marks three home sections for refresh.
        SharepUtils.saveUserInfonew(this, user);
        SharepUtils.saveLogin(this);
        SharepUtils.deleAgainLogin(this);
        SharepUtils.setUserphone(this, phone);
        SharepUtils.setUser_psw(this, password);
        SharepUtils.setString_info(this, "0", "is_login_cancel");
        SharepUtils.setString_info(this, "1", CacheConfig.HOME_USERINFO_REFRESH);
        SharepUtils.setString_info(this, "1", CacheConfig.HOME_M4_REFRESH);
        SharepUtils.setString_info(this, "1", CacheConfig.HOME_BOOK_REFRESH);
        // The caller's refresh request is passed on by setting is_need_resfresh to "1"; otherwise
        // the stored value is left as it is.
        if ("1".equals(bundle.getString("is_need_resfresh"))) {
            SharepUtils.setString_info(this, "1", "is_need_resfresh");
        }
        // setAliasandTag receives one value built from the uid, with flag true, and one built from
        // the grade id, with flag false.
        setAliasandTag("beisuxuetang_" + user.getUid(), true);
        setAliasandTag("beisuxuetang_grade_" + user.getGrade_id(), false);
        // Signs the uid into the analytics profile.
        MobclickAgent.onProfileSignIn(user.getUid());
        ToastUtil.showShort(this, "登录成功");
        if ("1".equals(bundle.getString("isfinish"))) {
            if ("1".equals(bundle.getString("what"))) {
                // 课本单元页要登录的课，登录后直接打开
                Intent reading = new Intent().setClassName(this, "com.jalririo.yingyudiandu.englishreading.activity.Reading2ContentActivity");
                // The target class is named by a string, so a rename is not caught at compile
                // time; its four extras are copied unchanged from this screen's own launch extras.
                reading.putExtra("bid", bundle.getString("bid"));
                reading.putExtra("book_name", bundle.getString("book_name"));
                reading.putExtra("firstPageId", bundle.getString("firstPageId"));
                reading.putExtra("homeUnitNewBean", bundle.getString("homeUnitNewBean"));
                startActivity(reading);
            }
            Intent data = new Intent();
            data.putExtra("isLogin", true);
            data.putExtra("isLogin1", true);
            // For example, what="5" returns 6 with this data, while what="1" or no what returns 1.
            setResult("5".equals(bundle.getString("what")) ? 6 : 1, data);
        } else {
            // Without isfinish, the home screen is started and no result is set.
            startActivity(new Intent().setClassName(this, "com.jalririo.yingyudiandu.MainActivity"));
        }
        // The screen finishes in both branches, so the login screen leaves the back stack after
        // success.
        finish();
    }
}
