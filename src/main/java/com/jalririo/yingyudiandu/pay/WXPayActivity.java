/*
 * Recharge screen: the user types an amount, a text watcher previews the points it buys and tints
 * the pay button, and the button click validates the amount before handing it to PayInfoActivity.
 * When the activity is created it also requests the per-recharge cap from the server. The
 * asynchronous response stores that cap in maxCharge, which the click handler reads, so the cap
 * check compares against 0 until a response with code 2000 arrives. The amount is passed on as the
 * trimmed input string, and pay type "2" is saved through SharepUtils just before the pay screen
 * opens.
 */
package com.jalririo.yingyudiandu.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.bean.MyDataBean;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 充值
 */
public class WXPayActivity extends BaseActivity {
    public TextView title;

    /**
     * ll_score holds the points preview; afterTextChanged shows it for non-empty input and hides
     * it again when the field is empty.
     */
    public LinearLayout top_back2, ll_score;
    //金额输入框
    public EditText money_et;
    public TextView score_buy_tv;
    //微信充值按钮
    public Button wx_buy_btn;
    /**
     * money holds the trimmed amount read at the last pay-button click, and it is exactly what is
     * passed on as the "money" extra.
     */
    public String money, cid;
    /**
     * Upper limit for one recharge, compared directly with the parsed amount; it is set only by a
     * config response with code 2000, so it stays 0 when the request fails.
     */
    public int maxCharge=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);

        // Registers this instance with the application through addWxpayActivity before any view is
        // bound.
        MyApplication.getInstance().addWxpayActivity(this);

        initview();
        initonclik();
        // Fired once per creation and not awaited, so a click made before the response arrives
        // still sees maxCharge as 0.
        getConfigSystem();

    }

    private void initview() {
        title = (TextView) findViewById(R.id.tv_home_title);
        top_back2 = (LinearLayout) findViewById(R.id.top_back2);
        money_et = (EditText) findViewById(R.id.money_et);
        score_buy_tv = (TextView) findViewById(R.id.score_buy_tv);
        wx_buy_btn = (Button) findViewById(R.id.wx_buy_btn);
        ll_score = (LinearLayout) findViewById(R.id.ll_score);
        title.setText("充值");

    }

    private void initonclik() {
        top_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s and trims it, so input made only of spaces
                // counts as empty.
                String s1 = money_et.getText().toString().trim();
                if (!"".equals(s1)) {
                    ll_score.setVisibility(View.VISIBLE);
                    // Only the exact string "0" gets the zero preview and the gray button; "00"
                    // falls into the else branch and previews as "0000积分".
                    if ("0".equals(s1)){
                        score_buy_tv.setText(s1 + "积分");
                        wx_buy_btn.setBackground(getResources().getDrawable(R.drawable.background_bg_banyuan_hui));
                        wx_buy_btn.setTextColor(getResources().getColor(R.color.white));

                    }else {
                        // Points are shown by appending two zeros to the text, with no number
                        // parsed, so 5 becomes 500积分 and 12 becomes 1200积分.
                        score_buy_tv.setText(s1 + "00积分");
                        // Styling changes only the look; the button stays clickable and the click
                        // handler re-checks the amount on its own.
                        wx_buy_btn.setBackground(getResources().getDrawable(R.drawable.background_bg_banyuan));
                        wx_buy_btn.setTextColor(getResources().getColor(R.color.maincolor_bg_white));

                    }



                } else {
                    // INVISIBLE keeps the row's space in the layout, so the button below does not
                    // shift when the field is cleared.
                    ll_score.setVisibility(View.INVISIBLE);
                    wx_buy_btn.setBackground(getResources().getDrawable(R.drawable.background_bg_banyuan_hui));
                    wx_buy_btn.setTextColor(getResources().getColor(R.color.white));

                }
            }
        });


        wx_buy_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                money = money_et.getText().toString().trim();

               // The install check runs before any amount validation, so without that app every
               // click ends at this toast.
               boolean isInstall = UMShareAPI.get(mContext).isInstall(WXPayActivity.this, SHARE_MEDIA.WEIXIN);
                if (!isInstall){
                    ToastUtil.showShort(WXPayActivity.this,"您未安装微信");
                    return;
                }
                int money1=0;
                try{
                    // A value that is not an int, such as 12.5, leaves money1 at 0 and only prints
                    // the stack trace.
                    money1 = Integer.parseInt(money);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
                // An empty field or exactly "0" does nothing at all and shows no message.
                if ("0".equals(money) || "".equals(money)) {

                }else {
                    if (StringUtils.isNotEmptypro(money)) {
                        // Example: with maxCharge 200, typing 300 shows the limit toast and stops,
                        // while 200 passes because the test is strictly greater.
                        if (money1 > maxCharge){
                            ToastUtil.show_center(WXPayActivity.this,"单次充值不能高于"+maxCharge+"元");
                            return;
                        }

                        // The pay screen opens only when SystemUtil.isClickAllowed() returns true.
                        if(SystemUtil.isClickAllowed()){
                            // The pay type is stored before the next screen is started, so it is
                            // already saved when PayInfoActivity runs.
                            SharepUtils.setPaytype(WXPayActivity.this,"2");
                            Intent intent = new Intent(mContext, PayInfoActivity.class);
                            Bundle bundle = new Bundle();
                            // type "cz" and the amount string are the only extras PayInfoActivity
                            // receives from this screen.
                            bundle.putString("type", "cz");
                            bundle.putString("money", money);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }

            }
        });

    }


    /**
     * 获取充值配置
     */
    private void getConfigSystem() {
        // The request carries the stored uid and key taken from SharepUtils, plus a fixed id
        // parameter.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("id", "5");
        Map<String, String> head = new HashMap<>();
        head.put("APP-Key", "APP-Secret");
        head.put("APP-Secret", "APP-Secret");
        String url = NetConfig.SITE_GETCONFIGSYSTEM;

        // Asynchronous GET: onError covers transport failures, and onResponse handles every body
        // the server returns.
        OkHttpUtils.get().url(url).headers(head)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(WXPayActivity.this, getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        MyDataBean bean = null;
                        try {
                            bean = gson.fromJson(response, MyDataBean.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        // Gson also returns null for an empty body, so that case maps to code 0
                        // and takes the error branch as well.
                        int code = bean == null ? 0 : bean.getCode();
                        if (code == 2000) {
                          // getData is used directly as the int cap and replaces any earlier
                          // value.
                          maxCharge = bean.getData();

                            LogU.Le("WXPayActivity", "maxCharge=" + maxCharge);

                        } else {
                            // Shows the server's msg when the body parsed, otherwise the
                            // server_error string, with "!" appended in both cases.
                            Toast.makeText(WXPayActivity.this, (bean == null ? getResources().getString(R.string.server_error) : bean.getMsg()) + "!", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }
}
