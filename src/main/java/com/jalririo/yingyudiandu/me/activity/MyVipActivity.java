/*
 * Shows the membership page. On creation, and again when the user comes back, it loads the
 * membership goods. Only when that load succeeds does it query the user's membership status, and
 * the result code decides which header image, day count, expiry text and button appear. The single
 * button either opens login or, after a confirm dialog, opens payment with the loaded goods id.
 * The network callbacks set is_login and goods_id, and the click handler reads them.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.bean.VipGoodsInfoBean;
import com.jalririo.yingyudiandu.me.bean.VipInfoBean;
import com.jalririo.yingyudiandu.pay.PayInfoActivity;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MyVipActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_home_title;
    /**
     * Set to false just before login is launched, so the next onRestart skips one refresh and
     * resets it to true; after a non-cancelled login, onActivityResult does the refresh.
     */
    private Boolean is_need_login = true;
    private ImageView iv_me_vip;
    private TextView tv_vip_description;
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_PAY_CODE = 2;
    private TextView tv_top_tips;
    private TextView tv_top_tips_time;
    private Button bt_me_vip_summit;
    private RelativeLayout re_me_vip_top;
    /**
     * Sent to the payment screen; vipGoodsInfo replaces it with the first goods entry's id when
     * the goods load succeeds.
     */
    private String goods_id = "1";
    /**
     * Chooses the button action: 0 opens login, 1 opens the purchase dialog. It becomes 1 only on
     * membership code 2001 and goes back to 0 on code 1002.
     */
    private int is_login = 0; //默认未登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_vip);
        initView();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button stays invisible until isVipUser shows it, so this text only appears if that
        // response does not change it first.
        if (!SharepUtils.IsLogin(this)) {
            bt_me_vip_summit.setText("立即登录");
        }

        SharepUtils.setString_info(this, "0", "is_need_resfresh");
        // Starts the load chain: goods first, then membership status from inside the goods
        // callback.
        vipGoodsInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches on every return from another screen except the one right after a login launch.
        if (is_need_login) {
            vipGoodsInfo();
        } else {
            is_need_login = true;
        }
    }

    private void initView() {
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_vip_description = (TextView) findViewById(R.id.tv_vip_description);
        tv_top_tips = (TextView) findViewById(R.id.tv_top_tips);
        tv_top_tips_time = (TextView) findViewById(R.id.tv_top_tips_time);
        bt_me_vip_summit = (Button) findViewById(R.id.bt_me_vip_summit);
        re_me_vip_top = (RelativeLayout) findViewById(R.id.re_me_vip_top);
        iv_me_vip = (ImageView) findViewById(R.id.iv_me_vip);
        // The header, button and expiry line stay hidden until the membership response arrives, so
        // no default state flashes before the server answers.
        iv_me_vip.setVisibility(View.INVISIBLE);
        re_me_vip_top.setVisibility(View.INVISIBLE);
        tv_home_title.setText("我的会员");
        bt_me_vip_summit.setOnClickListener(this);
        bt_me_vip_summit.setVisibility(View.INVISIBLE);
        tv_top_tips_time.setVisibility(View.INVISIBLE);
        // 顶部区域高度：屏幕宽度的0.351倍加8dp
        ViewGroup.LayoutParams imgLayoutParams = re_me_vip_top.getLayoutParams();
        float scale = this.getResources().getDisplayMetrics().density;
        // The density-scaled 8 is rounded to whole pixels before the width share is added, then
        // the sum is truncated; for example, density 3 and width 1080 give 24 + 379.08, so a
        // height of 403 px.
        imgLayoutParams.height = (int) ((int) (8 * scale + 0.5) + DisplayUtil.getMobileWidth(this) * 0.351);
        imgLayoutParams.width = DisplayUtil.getMobileWidth(this);
        re_me_vip_top.setLayoutParams(imgLayoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_me_vip_summit:
                if (is_login == 0) {//未登录
                    // Suppresses the onRestart refresh; onActivityResult reloads instead, and only
                    // when login did not return RESULT_CANCELED.
                    is_need_login = false;
                    Intent intent1 = new Intent(MyVipActivity.this, LoginActivityNew.class);
                    Bundle bundle1 = new Bundle();
                    // Passes "isfinish" as "1" in the extras bundle that LoginActivityNew
                    // receives.
                    bundle1.putString("isfinish", "1");
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, REQUEST_CODE);
                } else {//已登录
                    // 自定义dialog样式，设置按钮的点击事件
                    final AlertDialog dialog = new AlertDialog.Builder(this).setContentView(R.layout.dialog_ai_diandu)
                            .setText(R.id.buyactivity_sure_aler_tv1, "此商品为虚拟电子商品\n不支持退换")
                            .setText(R.id.buyactivity_sure, "确认购买").setText(R.id.buyactivity_cancel, "再想想").show();
                    // 确定
                    dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores pay type "4" and also sends it as "payinfotype", so the
                            // payment screen can read it from either place.
                            SharepUtils.setPaytype(mContext, "4");
                            Intent intent = new Intent(mContext, PayInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "buyvip");
                            bundle.putString("goods_id", goods_id);
                            bundle.putString("payinfotype", "4");
                            intent.putExtras(bundle);
                            // Uses REQUEST_CODE like the login launch, so onActivityResult reloads
                            // goods and status after any payment result other than cancel.
                            startActivityForResult(intent, REQUEST_CODE);
                            dialog.dismiss();
                        }
                    });
                    // 取消
                    dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests the user's membership state with the stored uid and key, then updates the header
     * for the codes 2099, 2000, 2001 and 1002. Any other code, including a parse failure, leaves
     * the text and button unchanged but still reveals the header.
     */
    public void isVipUser() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.USER_ISVIPUSER;
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(url).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtil.showShort(MyVipActivity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String s, int i) {
                VipInfoBean bean = null;
                try {
                    bean = new Gson().fromJson(s,
                            VipInfoBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                LogU.Le("MyVipActivity", s);
                // A null bean maps to 0, which matches no branch, so bean is non-null in the 2000
                // branch where getData() is read.
                int code = bean == null ? 0 : bean.getCode();
                // The header is revealed for every response, even when no branch below matches.
                iv_me_vip.setVisibility(View.VISIBLE);
                re_me_vip_top.setVisibility(View.VISIBLE);
                if (code == 2099) { // 登录过期
                    // Code 2099 only calls HttpUtils.AgainLogin(); the page text and button are
                    // left as they were.
                    HttpUtils.AgainLogin();
                } else if (code == 2000) { // 会员
                    SharepUtils.setUserIsVip(MyVipActivity.this, "0");
                    // Members get no purchase button; the header shows the remaining days and the
                    // expiry date instead.
                    bt_me_vip_summit.setVisibility(View.INVISIBLE);
                    String myString = bean.getData().getDays();
                    SpannableStringBuilder builder = new SpannableStringBuilder(myString);
                    AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(29, true);
                    AbsoluteSizeSpan dotSpan = new AbsoluteSizeSpan(16, true);
                    // The size span is added before the "天" suffix and ends exclusive, so the
                    // appended character does not take the 29dp size. For "30" the digits show at
                    // 29dp and "天" at 16dp.
                    builder.setSpan(textSpan, 0, myString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append("天");
                    builder.setSpan(dotSpan, myString.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(getString(R.string.ads_vip)));
                    // The colour span covers the digits and the suffix.
                    builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //设置颜色
                    tv_top_tips.setText(builder);
                    tv_top_tips_time.setText("到期时间：" + bean.getData().getExpire_time());
                    tv_top_tips_time.setVisibility(View.VISIBLE);
                    iv_me_vip.setImageResource(R.drawable.iv_me_buy_vip_top);
                } else if (code == 2001) {//非会员
                    // Code 2001 marks the user as logged in but not a member, so the button, now
                    // visible with the price text from vipGoodsInfo, opens the purchase dialog.
                    is_login = 1;
                    tv_top_tips.setText("您暂未开通会员");
                    bt_me_vip_summit.setVisibility(View.VISIBLE);
                    iv_me_vip.setImageResource(R.drawable.iv_me_not_vip_top_buy);
                    SharepUtils.setUserIsVip(MyVipActivity.this, "1");
                } else if (code == 1002) { // 未登录
                    tv_top_tips.setText("请登录后使用此功能");
                    bt_me_vip_summit.setText("立即登录");
                    // Code 1002 resets is_login to 0 so the button opens login even if an earlier
                    // response had set 1.
                    is_login = 0;
                    bt_me_vip_summit.setVisibility(View.VISIBLE);
                    iv_me_vip.setImageResource(R.drawable.iv_me_vip_top);
                }
            }
        });
    }

    /**
     * Loads the goods list. On code 2000 it starts the membership query, then fills the button
     * price, goods_id and description from the first entry only, which it expects to exist.
     * Failure codes or an unreadable body change nothing.
     */
    public void vipGoodsInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.USER_VIPGOODSINFO;
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(url).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtil.showShort(MyVipActivity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String s, int i) {
                VipGoodsInfoBean bean = null;
                try {
                    bean = new Gson().fromJson(s,
                            VipGoodsInfoBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                LogU.Le("MyVipActivity", s);
                if (bean != null && bean.getCode() == 2000) {
                    // The membership query runs only after a successful goods load, so a failed
                    // goods request leaves the header, button and expiry line hidden.
                    isVipUser();
                    goods_id = bean.getData().get(0).getId();
                    // The price replaces the "立即登录" text set in onCreate; code 1002 in isVipUser
                    // sets it back.
                    bt_me_vip_summit.setText("￥" + bean.getData().get(0).getPrice() + "  立即购买");
                    String str = bean.getData().get(0).getDescrip();
                    // Looks for the no-return notice inside the description so that only the
                    // notice is highlighted.
                    int index = str.indexOf("此商品为虚拟电子商品，购买后，不支持退换，请您知晓。");
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    if (index!=-1)
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1800")), index, index + 2 * 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_vip_description.setText(style);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // Any result other than RESULT_CANCELED, from login or payment, reloads goods and
                // membership so the page shows the new state.
                if (resultCode != RESULT_CANCELED) {
                    vipGoodsInfo();
                }
                break;
        }
    }
}
