/*
 * Shows a feedback form, checks that the trimmed text is 10 to 150 characters long, and posts it
 * with the user's id, key and device details to the feedback endpoint. onClick validates the text
 * and calls userOpinionType. Its callback shows the server message and, on success code 2000,
 * posts a message to MyHandler, which closes the screen after 500 ms. Code 2099 hands off to
 * HttpUtils.AgainLogin, and any other code or an unparsable body shows an error toast. The handler
 * is created in onCreate, before the submit button can be tapped.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.PostFormBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SettingFanActivity extends BaseActivity implements View.OnClickListener {

    private EditText text;
    private Button summit;
    private TextView tv_home_title;
    private String vlue;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_setting_fankui);
        initView();
        // The toolbar's navigation icon finishes the screen, acting as a back button.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created here so that it exists before any response callback can post to it.
        handler = new MyHandler();


    }

    private Toolbar toolbar;

    private void initView() {
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("意见反馈");
        text = (EditText) findViewById(R.id.et_me_text);
        summit = (Button) findViewById(R.id.bt_me_self_summit);


        summit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_me_self_summit:
                //内容发送给服务器

                vlue = text.getText().toString().trim();
                // Checks run on the trimmed text: empty first, then length. Nine characters are
                // rejected, 10 and 150 are sent, and 151 is rejected.
                if (!TextUtils.isEmpty(vlue)) {
                    if (vlue.length() < 10) {
                        Toast.makeText(SettingFanActivity.this, "输入的字数不得小于10个字", Toast.LENGTH_SHORT).show();
                    } else if (vlue.length() > 150) {
                        Toast.makeText(SettingFanActivity.this, "最多可以输入150个字", Toast.LENGTH_SHORT).show();
                    } else {
                        userOpinionType();
                    }
                } else {
                    Toast.makeText(SettingFanActivity.this, "您的输入为空！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private Handler handler;


    public void userOpinionType() {

        Map<String, String> params = new HashMap<>();
        // uid and key identify the signed-in user from stored preferences.
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("type", "1");

        // Appending an empty string turns a null result into the text "null", so the map never
        // holds a null value here.
        params.put("devicebrand", SystemUtil.getDeviceBrand() + "");
        params.put("systemmodel", SystemUtil.getSystemModel() + "");
        params.put("systemversion", SystemUtil.getSystemVersion() + "");
        params.put("appversion", SystemUtil.getAppVersion(this) + "");

        params.put("content", vlue + "");


        String key = "APP-Key";
        String secert = "APP-Secret";
        Map<String, String> map = new HashMap<>();
        map.put(key, secert);
        map.put(secert, secert);

        String url = NetConfig.FanKui;
        // params go out as POST form fields and map as request headers.
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .headers(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.showShort(SettingFanActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e("zjq-fan", "66" + response);

                        GsonResultok obj = null;
                        try {
                            obj = new Gson().fromJson(response, GsonResultok.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        // A missing or unparsable body gives code 0, which falls to the last
                        // branch, so obj is non-null whenever code is 2000 or any other server
                        // code.
                        final int code = obj == null ? 0 : obj.getCode();

                        Message message = new Message();

                        if (code == 2000) {
                            // Closing is deferred through the handler by 500 ms instead of calling
                            // finish here.
                            Toast.makeText(SettingFanActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                            message.what = 1;
                            handler.sendMessageDelayed(message, 500);
                        } else if (code == 2099) {
                            //重新登录
                            HttpUtils.AgainLogin();
                        } else {
                            // A null obj here means the body could not be parsed, so the network
                            // error text is shown in place of a server message.
                            ToastUtil.showShort(SettingFanActivity.this, obj == null ? "网络连接失败,请稍后再试" : obj.getMsg());
                        }
                    }
                });
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, sent after a successful submit, closes the screen; a stored toast,
            // if any, is cancelled first.
            if (msg.what == 1) {
                if (toast != null) {
                    toast.cancel();
                }
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
