/*
 * Shows the purchase screen for one course and lets the user buy it with points, pay for it
 * through WeChat, or claim it free. onCreate reads the course id from the "vid" extra and calls
 * GetPayInfo. GetPayInfo fetches the course details, stores the user's points balance and the
 * course's points cost in fields, and picks payType. onRestart repeats that fetch so the balance
 * and the preselected method are refreshed when the user returns. Taps on the two payment rows
 * switch payType and the confirm label. The confirm button then either calls GetBuyVideoType for
 * points or free purchases, or hands the cash price to PayInfoActivity. A 2099 code from the
 * detail request leads to mainAgainLogin, which clears stored login data and asks the user to sign
 * in again.
 */
package com.jalririo.yingyudiandu.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.smtt.sdk.WebStorage;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.course.bean.CourseVideoInfoBean;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.pay.PayInfoActivity;
import com.jalririo.yingyudiandu.utils.DataCleanManager;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideRoundedCorners;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 课程封面支付页面
 */

public class CourseCoverPayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MasterInfoActivity";
    private TextView tv_home_title;
    private Toolbar toolbar;
    /**
     * Course id taken from the "vid" extra; it stays null when the extra is missing, and is then
     * sent as cid and as video_type in the requests below.
     */
    private String id;
    /**
     * Last parsed detail response. It is null until the first response arrives, and set to null
     * again when a response body cannot be parsed.
     */
    private CourseVideoInfoBean packlist;
    private ImageView iv_course_title_img;
    private TextView tv_course_title, tv_course_price, tv_course_pay_jifen, tv_course_cover_notice;
    private RelativeLayout re_pay_weixin, re_pay_jifen;
    private ImageView iv_course_pay_type_1, i_course_pay_type_1;//支付方式
    private TextView tv_course_pay_sure, tv_course_pay_type;
    private RelativeLayout re_pay,re_course_pay;
    /**
     * intrgral holds the user's points balance and realntrgral the course's points cost, both
     * copied from a 2000 response. While both are 0, the check intrgral < realntrgral is false.
     */
    private int intrgral = 0, realntrgral = 0;
    /**
     * String form of the goods id from the detail response, passed on to both the purchase request
     * and PayInfoActivity.
     */
    private String goods_id;
    String payType = "1";//0 微信 1积分 3免费

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_cover_pay);
        // Registers this screen with the application. GetBuyVideoType later calls Courseexit on
        // the same instance after a successful purchase.
        MyApplication.getInstance().addCourseActivity(this);
        //视频类型类型
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("vid")) {
                id = extras.getString("vid");
            }
        }
        // Views must be bound before GetPayInfo runs, because its callback writes straight into
        // them.
        initViewTitle();
        initView();
        GetPayInfo(id);
    }


    private void initViewTitle() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The navigation icon only finishes this screen; no result is passed back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_home_title = findViewById(R.id.tv_home_title);
        tv_home_title.setText("购买");
    }

    private void initView() {

        tv_course_pay_type = findViewById(R.id.tv_course_pay_type);
        re_course_pay = findViewById(R.id.re_course_pay);//布局
        iv_course_title_img = findViewById(R.id.iv_course_title_img);
        tv_course_title = findViewById(R.id.tv_course_title);
        tv_course_price = findViewById(R.id.tv_course_price);
        tv_course_pay_jifen = findViewById(R.id.tv_course_pay_jifen);
        tv_course_cover_notice = findViewById(R.id.tv_course_cover_notice);
        re_pay_weixin = findViewById(R.id.re_pay_weixin);
        re_pay_jifen = findViewById(R.id.re_pay_jifen);
        iv_course_pay_type_1 = findViewById(R.id.iv_course_pay_type_1);
        i_course_pay_type_1 = findViewById(R.id.i_course_pay_type_1);
        tv_course_pay_sure = findViewById(R.id.tv_course_pay_sure);
        re_pay = findViewById(R.id.re_pay);
        tv_course_pay_sure.setOnClickListener(this);
        re_pay_weixin.setOnClickListener(this);
        re_pay_jifen.setOnClickListener(this);
        // The whole purchase layout stays hidden until a detail response with code 2000 makes it
        // visible. A failed or unparsable response therefore leaves an empty screen apart from the
        // toolbar.
        re_course_pay.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.re_pay_jifen://积分

                // Points can be chosen only when the balance covers the cost. Example: with a
                // balance of 80 and a cost of 100, the dialog says 100 points are needed, and
                // payType is left as it was.
                if (intrgral < realntrgral) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setContentView(R.layout.common_task_alert)
                            .setText(R.id.buyactivity_sure, "做任务赚积分")
                            .setText(R.id.tv_ceping_prompt, "积分不足\n" + "购买此课程需要" + realntrgral + "分")
                            .show();
                    dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Goes to the task screen and leaves this one open, so onRestart
                            // refetches the balance when the user comes back.
                            Intent intent = new Intent(CourseCoverPayActivity.this, TaskActivity.class);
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
                } else {
                    // Marks the points row as selected and the WeChat row as unselected; the two
                    // image views always show opposite states.
                    payType = "1";
                    iv_course_pay_type_1.setImageResource(R.drawable.iv_course_pay_on);
                    i_course_pay_type_1.setImageResource(R.drawable.iv_course_pay_over);
                    tv_course_pay_sure.setText(packlist.getData().getIntegral() + "积分/确认支付");
                }
                break;
            case R.id.re_pay_weixin://微信
                // WeChat can be chosen whatever the points balance is.
                payType = "0";

                iv_course_pay_type_1.setImageResource(R.drawable.iv_course_pay_over);
                i_course_pay_type_1.setImageResource(R.drawable.iv_course_pay_on);
                tv_course_pay_sure.setText("￥" + packlist.getData().getPrice() + "/确认支付");
                break;
            case R.id.tv_course_pay_sure:
                // Both "1" (points) and "3" (free) are settled by a server request in
                // GetBuyVideoType. Any other value, in practice "0", goes through the WeChat flow
                // below.
                if (payType.equals("1")) {
                    GetBuyVideoType(id, goods_id, payType);
                } else if (payType.equals("3")) {
                    GetBuyVideoType(id, goods_id, payType);
                } else {
                    // The WeChat app's presence is checked through the UMShareAPI instance for
                    // this context. If it is missing, a toast is shown and nothing else happens.
                    if (!UMShareAPI.get(mContext).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.showShort(this,"您未安装微信");
                        return;
                    }
                    // Stores "6" as the pay type in shared preferences before PayInfoActivity
                    // starts.
                    SharepUtils.setPaytype(this, "6");
                    Intent intent = new Intent(this, PayInfoActivity.class);
                    Bundle b1 = new Bundle();
                    b1.putString("type", "buyvideo");
                    // The price string from the detail response is forwarded unchanged as "money",
                    // with the course id under "video_type".
                    b1.putString("money", "" + packlist.getData().getPrice());
                    b1.putString("video_type", id);
                    b1.putString("goods_id", goods_id);
                    intent.putExtras(b1);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //重新获取支付方式
        GetPayInfo(id);
    }

    /**
     * Loads the course details for cid with the stored user id and key. On code 2000 it fills
     * every label, sets the balance, cost, goods id and payType, and loads the cover image. Code
     * 2099 starts the re-login flow; other codes are ignored without a message.
     */
    public void GetPayInfo(String cid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("cid", cid);
        Map<String, String> map = new HashMap<String, String>();
        // The same two fixed header entries are sent with both requests in this class.
        map.put("APP-Key", "APP-Secret");
        map.put("APP-Secret", "APP-Secret");
        String url = NetConfig.COURSE_COURSEDETAIL;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(CourseCoverPayActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        try {
                            packlist = gson.fromJson(response, CourseVideoInfoBean.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                            packlist = null;
                        }
                        // A null packlist maps to code 0, so an unreadable body falls through both
                        // branches without touching the views.
                        int reponseID = packlist == null ? 0 : packlist.getCode();
                        if (reponseID == 2000) {
                            tv_course_title.setText(packlist.getData().getTitle());
                            intrgral = packlist.getData().getUser_integral();
                            realntrgral = packlist.getData().getIntegral();
                            tv_course_pay_jifen.setText("剩余：" + intrgral);
                            String notice = packlist.getData().getNotice();
                            tv_course_cover_notice.setText(notice);
                            goods_id = packlist.getData().getGoods_id() + "";

                            // A points cost of 0 or less hides the payment choice row and makes
                            // the purchase free.
                            if (packlist.getData().getIntegral() <= 0) {
                                re_pay.setVisibility(View.GONE);
                                payType = "3";
                            }
                            // A price such as "0.00" parses to 0.0 and also makes the course free.
                            // A price string that is not a number makes parseDouble throw
                            // NumberFormatException, and this callback does not catch it.
                            if (Double.valueOf(Double.parseDouble(packlist.getData().getPrice())) <= 0) {
                                re_pay.setVisibility(View.GONE);
                                payType = "3";
                            }

                            // A free course keeps payType "3". Otherwise payType ends as "0" when
                            // the balance is short and "1" otherwise. Example: balance 30 with a
                            // price of 50 points selects WeChat and greys the points label.
                            if (!"3".equals(payType) && intrgral < realntrgral) {
                                tv_course_pay_type.setTextColor(getResources().getColor(R.color.text_c3_a8a8a8));
                                payType = "0";

                                iv_course_pay_type_1.setImageResource(R.drawable.iv_course_pay_over);
                                i_course_pay_type_1.setImageResource(R.drawable.iv_course_pay_on);
                                tv_course_pay_sure.setText("￥" + packlist.getData().getPrice() + "/确认支付");
                            } else {
                                // Keeps "3" once a free case was found above. Otherwise points
                                // become the default, because the balance covers the cost.
                                payType = "3".equals(payType) ? "3" : "1";
                                tv_course_pay_type.setTextColor(getResources().getColor(R.color.text_333333));
                                iv_course_pay_type_1.setImageResource(R.drawable.iv_course_pay_on);
                                i_course_pay_type_1.setImageResource(R.drawable.iv_course_pay_over);
                                tv_course_pay_sure.setText(packlist.getData().getIntegral() + "积分/确认支付");
                            }

                            // The price label shows the points cost, not the cash price.
                            tv_course_price.setText(packlist.getData().getIntegral() + "积分");

                            // The callback can arrive after the activity is destroyed, so the
                            // image load runs only while it is still alive.
                            if (!Util.isDestroy(CourseCoverPayActivity.this)) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.iv_bg_video_home)
                                        .error(R.drawable.iv_bg_video_home)
                                        .centerCrop()
                                        .optionalTransform(new GlideRoundedCorners(DisplayUtil.dip2px(mContext, 5), GlideRoundedCorners.CornerType.ALL));

                                GlideTry.glideTry(CourseCoverPayActivity.this, packlist.getData().getImg(), options, iv_course_title_img);
                            }
                            re_course_pay.setVisibility(View.VISIBLE);
                        } else if (reponseID == 2099) {
                            mainAgainLogin();
                        }
                    }
                });
    }

    /**
     * Buys the course with points when type is "1", or claims it free when type is "3". The
     * endpoint is chosen from type, and url stays empty for any other value. Both callers pass
     * only "1" or "3".
     */
    public void GetBuyVideoType(String cid, String goods_id, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put("video_type", cid);
        params.put("goods_id", goods_id);
        Map<String, String> map = new HashMap<String, String>();
        map.put("APP-Key", "APP-Secret");
        map.put("APP-Secret", "APP-Secret");

        String url = "";
        if (type.equals("1")) {
            url = NetConfig.MAIN_COURSELIST_BUYVIDEOINTEGRAL;
        } else if (type.equals("3")) {
            url = NetConfig.MAIN_COURSELIST_BUYFREEVIDEOTYPE;
        }
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(CourseCoverPayActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // Stays null when parsing fails, so the code below becomes 0 and the
                        // generic network message is shown instead of a server message.
                        GsonResultok resultok = null;
                        try {
                            resultok = gson.fromJson(response, GsonResultok.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        int code = resultok == null ? 0 : resultok.getCode();
                        if (code == 2000) {
                            // On success, writes "2" under the HOME_M4_REFRESH key. It then opens
                            // CourseCoverActivity with the vid held in shared preferences rather
                            // than this screen's id, and finally calls Courseexit.
                            SharepUtils.setString_info(CourseCoverPayActivity.this, "2", CacheConfig.HOME_M4_REFRESH);
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(mContext, CourseCoverActivity.class);
                            bundle.putString("vid", SharepUtils.getUserCOURSE_COVER(CourseCoverPayActivity.this));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            MyApplication.getInstance().Courseexit();
                        } else {
                            ToastUtil.showShort(CourseCoverPayActivity.this, resultok == null ? "网络连接失败,请稍后再试" : resultok.getMsg() + "");
                        }
                    }
                });
    }

    /**
     * Clears the local session after the server reports code 2099, then offers a dialog either to
     * go to the login screen or to close this one.
     */
    public void mainAgainLogin() {

        // Clearing web storage is wrapped in try so that a failure there does not stop the rest of
        // the logout.
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Phone and password are read before the preference data is wiped and written back
        // afterwards. This is the only login data kept, and the order matters: reading after the
        // clean would restore nothing.
        String pho = SharepUtils.getUserphone(this);
        String psw = SharepUtils.getUser_psw(this);
        SharepUtils.deleLogin(this);
        DataCleanManager.cleanSharedPreference(this);
        SharepUtils.setAgainLogin(this);
        SharepUtils.setUserUSER_NAME(this, "");
        SharepUtils.clearUserInfo(this);
        SharepUtils.setUserphone(this, pho);
        SharepUtils.setUser_psw(this, psw);
        // Writes "1" under HOME_USERINFO_REFRESH after the wipe, so the flag survives the cleanup.
        SharepUtils.setString_info(this, "1", CacheConfig.HOME_USERINFO_REFRESH);//个人中心
        LogU.Le("AgainLogin", "AgainLogin");


        AlertDialog dialog = new AlertDialog.Builder(this)//必须传入上下文
                .setContentView(R.layout.dialog_ai_diandu)//设置弹窗布局
                .setText(R.id.buyactivity_sure, "去登录")
                .setText(R.id.buyactivity_sure_aler_tv1, "检测到账号在其他设备登录，请重新登录")
                .show();


        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseCoverPayActivity.this, LoginActivityNew.class);
                Bundle b = new Bundle();
                // Passes "isfinish" as "1" to the login screen, and this screen stays open
                // underneath.
                b.putString("isfinish", "1");
                intent.putExtras(b);
                startActivity(intent);
                dialog.dismiss();
            }
        });


        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes this purchase screen as well as the dialog.
                CourseCoverPayActivity.this.finish();
                dialog.dismiss();
            }
        });


    }

}
