/*
 * Builds the profile tab: it inflates the layout, shows either a logged-in header (name, grade,
 * avatar, points and badges) or a login prompt, and sends taps to other screens. Login state and
 * user details come from stored preferences through SharepUtils; showUserInfo paints them and then
 * calls Getintegral, which fetches fresh user data, stores it back, and updates points, the task
 * badge and the share image. Screens started for a result report back through resultCode, which
 * onActivityResult uses to repaint, log out, or pass the result to the share library. onResume
 * repaints only when a stored refresh flag is "1", and a successful fetch sets that flag back to
 * "0".
 */
package com.jalririo.yingyudiandu.me;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.bean.UserInfoBean;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.activity.BuyMainActivity;
import com.jalririo.yingyudiandu.me.activity.CreditActivity;
import com.jalririo.yingyudiandu.me.activity.EditDataActivity;
import com.jalririo.yingyudiandu.me.activity.MessageInfoActivity;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.me.activity.SettingActivity;
import com.jalririo.yingyudiandu.me.activity.SettingFanActivity;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.utils.ActivityUtils;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideCircleBorderTransform;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.jalririo.yingyudiandu.utils.umshare.UmShareBean;
import com.jalririo.yingyudiandu.utils.umshare.UmsharePopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MeFragment extends Fragment {
    private View view;
    private TextView tv_me_version;
    private ImageView iv_me_photo;
    /**
     * Glide options shared by every avatar load: the default header drawable as placeholder and a
     * circular crop with a 2dp white border. They are built in onCreateView before initView,
     * because initView may already load an avatar with them.
     */
    private RequestOptions myOptions;
    private RelativeLayout re_me_vip;
    private RelativeLayout re_me_task;
    private RelativeLayout re_me_share;
    private RelativeLayout re_me_update;
    private RelativeLayout re_me_fankui;
    private RelativeLayout re_me_call;
    private RelativeLayout re_me_help;
    private TextView tv_user_name, tv_editdata, tv_grade, tv_me_integral;
    private LinearLayout ll_login, ll_user;
    private LinearLayout li_me_setting;
    private RelativeLayout re_me_pingce;
    private RelativeLayout re_me_integral;
    private ScrollView sc_m4_all;
    private ImageView iv_home_version_bar;
    private ImageView iv_home_bar, iv_me_bar, iv_me_message;
    /**
     * Set to the host activity in onCreateView and used by the Glide loads, preference reads and
     * network callbacks that follow.
     */
    public Context context;
    /**
     * Holds the last istasklistread value from the user-info response. A value of "1" clears the
     * stored task flag and hides the task badge.
     */
    String istasklistread;
    /**
     * Default image for the share popup. Each successful Getintegral response replaces it with the
     * server's share image, so later shares use that one.
     */
    String share_image = "https://cdn.example/download.png";
    private RelativeLayout li_me_message;
    /**
     * Holds the most recent share popup. initPopupWindow creates a new one on each share tap.
     */
    private  UmsharePopWindow mPopwindow;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the tab becomes visible again, the page scrolls back to the top. sc_m4_all is only
        // assigned in initView, so this depends on onCreateView having run.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            sc_m4_all.scrollTo(0, 0);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // context must be set before initView runs, because the Glide and preference calls in
        // initView and showUserInfo read it.
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_me, container, false);
        myOptions = new RequestOptions()
                .placeholder(R.drawable.iv_me_header)
                .optionalTransform(new GlideCircleBorderTransform(DisplayUtil.dip2px(context, 2), getResources().getColor(R.color.white)));
        // initView finds the views, paints the login or user state and attaches listeners. It has
        // to come before the version label and the badge below, which use fields it assigns.
        initView();
        tv_me_version.setText(SystemUtil.getAppVersion(getActivity()));
        try {
            // The installed versionCode is compared with the upgrade info from
            // Beta.getUpgradeInfo. The badge appears only when the offered code is strictly
            // greater: installed 30 against offered 31 shows it, while 30 against 30 or no upgrade
            // info hides it.
            int versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
            UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();

            if (upgradeInfo == null) {
                iv_home_version_bar.setVisibility(View.INVISIBLE);
            } else {
                if (upgradeInfo.versionCode > versionCode) {
                    iv_home_version_bar.setVisibility(View.VISIBLE);
                } else {
                    iv_home_version_bar.setVisibility(View.INVISIBLE);
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }

    private void initView() {
        tv_user_name = view.findViewById(R.id.tv_user_name);
        li_me_setting = view.findViewById(R.id.li_me_setting);
        iv_home_version_bar = view.findViewById(R.id.iv_home_version_bar);
        re_me_task = view.findViewById(R.id.re_me_task);
        re_me_update = view.findViewById(R.id.re_me_update);
        re_me_vip = view.findViewById(R.id.re_me_vip);
        re_me_share = view.findViewById(R.id.re_me_share);
        tv_me_version = view.findViewById(R.id.tv_me_version);
        tv_editdata = view.findViewById(R.id.tv_editdata);
        re_me_fankui = view.findViewById(R.id.re_me_fankui);
        tv_grade = view.findViewById(R.id.tv_grade);
        re_me_call = view.findViewById(R.id.re_me_call);
        re_me_help = view.findViewById(R.id.re_me_help);
        iv_me_photo = view.findViewById(R.id.iv_me_photo);
        sc_m4_all = view.findViewById(R.id.sc_m4_all);
        ll_login = view.findViewById(R.id.ll_login);
        ll_user = view.findViewById(R.id.ll_user);
        re_me_pingce = view.findViewById(R.id.re_me_pingce);
        re_me_integral = view.findViewById(R.id.re_me_integral);
        tv_me_integral = view.findViewById(R.id.tv_me_integral);
        iv_home_bar = view.findViewById(R.id.iv_home_bar);
        iv_me_bar = view.findViewById(R.id.iv_me_bar);
        li_me_message = view.findViewById(R.id.li_me_message);
        iv_me_message = view.findViewById(R.id.iv_me_message);
        // Views must all be found before this branch, since showUserInfo touches most of them. A
        // logged-out user sees only the login prompt and the default avatar. The points label and
        // badges are left as the layout defines them.
        if (SharepUtils.IsLogin(getContext())) {
            showUserInfo();
        } else {
            ll_login.setVisibility(View.VISIBLE);
            ll_user.setVisibility(View.GONE);
            tv_editdata.setVisibility(View.INVISIBLE);
            Glide.with(context).load(R.drawable.iv_me_header).apply(myOptions).into(iv_me_photo);
        }
        // Listeners are attached last, after the first paint, so no tap can reach a
        // half-initialised screen.
        listener();
    }

    private void listener() {
        // A single MyListener instance serves all seventeen clickable views and tells them apart
        // by view id.
        MyListener listener = new MyListener();
        tv_user_name.setOnClickListener(listener);
        li_me_setting.setOnClickListener(listener);
        tv_editdata.setOnClickListener(listener);
        tv_grade.setOnClickListener(listener);
        re_me_update.setOnClickListener(listener);
        re_me_fankui.setOnClickListener(listener);
        re_me_help.setOnClickListener(listener);
        re_me_call.setOnClickListener(listener);
        iv_me_message.setOnClickListener(listener);
        iv_me_photo.setOnClickListener(listener);
        ll_login.setOnClickListener(listener);
        re_me_pingce.setOnClickListener(listener);
        re_me_integral.setOnClickListener(listener);
        re_me_task.setOnClickListener(listener);
        re_me_share.setOnClickListener(listener);
        li_me_message.setOnClickListener(listener);
        re_me_vip.setOnClickListener(listener);
    }

    /**
     * One listener handles every clickable view by id. Most branches are gated by isClickAllowed. The
     * vip, share and update entries are not.
     */
    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_login:
                // The login area and the avatar share one branch. A logged-in user opens profile
                // editing with request code 3. Otherwise the login screen opens with request code
                // 1 and an "isfinish" extra of "1". Both screens report back through
                // onActivityResult.
                case R.id.iv_me_photo: {
                    if (SystemUtil.isClickAllowed()) {
                        if (SharepUtils.IsLogin(getContext())) {
                            Intent intent = new Intent(getContext(), EditDataActivity.class);
                            startActivityForResult(intent, 3);
                        } else {
                            Intent intent;
                            intent = new Intent(getActivity(), LoginActivityNew.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("isfinish", "1");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }

                    }
                    break;
                }
                case R.id.re_me_task: {
                    if (SystemUtil.isClickAllowed()) {
                        Intent intent = new Intent(getActivity(), TaskActivity.class);
                        startActivityForResult(intent, 3);
                        MobclickAgent.onEvent(getActivity(), "main_me_task");
                    }
                    break;
                }


                case R.id.re_me_vip: {
                    Intent intent = new Intent(getActivity(),  MyVipActivity.class);
                    startActivityForResult(intent, 3);
                    MobclickAgent.onEvent(getActivity(), "main_me_vip");
                    break;
                }

                case R.id.re_me_integral: {
                    // Util.IsLogin is evaluated first, so SystemUtil.isClickAllowed is not called
                    // when the user is not logged in. The same ordering applies to every branch
                    // gated this way below.
                    if (Util.IsLogin(getActivity()) && SystemUtil.isClickAllowed()) {
                        Intent intent = new Intent(getActivity(), CreditActivity.class);
                        startActivityForResult(intent, 3);

                    }
                    break;
                }
                // This branch calls startActivity rather than startActivityForResult, so its
                // result never reaches onActivityResult.
                case R.id.re_me_pingce: {
                    if (Util.IsLogin(getActivity()) && SystemUtil.isClickAllowed()) {
                        Intent intent = new Intent(context, BuyMainActivity.class);
                        startActivity(intent);

                    }

                    break;
                }
                case R.id.li_me_setting:
                    if (Util.IsLogin(getActivity()) && SystemUtil.isClickAllowed()) {
                        Intent intent = new Intent(getContext(), SettingActivity.class);
                        // Settings uses request code 2. onActivityResult keys on resultCode,
                        // though, so the request code only appears in log output there.
                        startActivityForResult(intent, 2);

                    }
                    break;
                case R.id.tv_editdata:
                case R.id.tv_grade:
                // Tapping the edit label, the grade or the user name opens the same edit screen as
                // the avatar branch does for logged-in users.
                case R.id.tv_user_name: {

                    if (Util.IsLogin(getActivity()) && SystemUtil.isClickAllowed()) {
                        Intent intent = new Intent(getContext(), EditDataActivity.class);
                        startActivityForResult(intent, 3);
                    }
                    break;
                }


                case R.id.re_me_share: {
                    // Each tap builds and shows a new share popup from the current share_image
                    // value.
                    initPopupWindow();
                    break;
                }
                case R.id.re_me_update: {
                    // Asks the upgrade library to check for a new version. No click throttle or
                    // login check applies here.
                    Beta.checkUpgrade();

                    break;
                }
                case R.id.re_me_fankui: {
                    if (Util.IsLogin(getActivity()) && SystemUtil.isClickAllowed()) {
                        // Two analytics events are recorded for one tap: one before the screen
                        // opens and one after. The feedback screen receives a "type" extra of "2".
                        MobclickAgent.onEvent(getActivity(), "ceshifankui", "看见");

                        Intent intent = new Intent(getActivity(), SettingFanActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "2");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "main_me_fankui");
                    }

                    break;
                }
                case R.id.re_me_help: {
                    if (SystemUtil.isClickAllowed()) {
                        Intent intent = new Intent(getActivity(), X5WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "帮助中心");
                        bundle.putString("nodata", "1");
                        bundle.putString("URL", "https://api.example/api/site/jump/id/9");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "Person_help");
                    }
                    break;
                }

                case R.id.re_me_call: {
                    if (SystemUtil.isClickAllowed()) {
                        // Unlike the help entry, the target activity class here is resolved at run
                        // time by ActivityUtils.openActivity from the same URL that is also passed
                        // as the "URL" extra.
                        Intent intent = new Intent(getActivity(), ActivityUtils.openActivity("https://api.example/api/site/jump/id/10"));
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "在线客服");
                        bundle.putString("nodata", "1");
                        bundle.putString("URL", "https://api.example/api/site/jump/id/10");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "Person_call");
                    }
                    break;
                }

                case R.id.iv_me_message:
                case R.id.li_me_message: {
                    if (Util.IsLogin(getActivity()) && SystemUtil.isClickAllowed()) {
                        Intent intent = new Intent(getActivity(), MessageInfoActivity.class);
                        // The message screen uses request code 4. Its resultCode decides how the
                        // header is repainted.
                        startActivityForResult(intent, 4);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogU.Le("dev-aaa", "11111SS" + requestCode);
        // Dispatch uses resultCode, which the started screens set, not requestCode. Codes 1, 3 and
        // 4 repaint from stored data. Code 2 switches to the logged-out view and clears the stored
        // login. Every other code, including the platform's RESULT_OK (-1) and RESULT_CANCELED
        // (0), is passed to the share library.
        if (resultCode == 1) {
            showUserInfo();
            Log.e("dev-aaa", "11111");
        } else if (resultCode == 2) {
            LogU.Le("dev-aaa", "22222SS" + requestCode);
            ll_login.setVisibility(View.VISIBLE);
            ll_user.setVisibility(View.GONE);
            tv_editdata.setVisibility(View.INVISIBLE);
            tv_me_integral.setVisibility(View.INVISIBLE);
            iv_home_bar.setVisibility(View.INVISIBLE);
            iv_me_bar.setVisibility(View.INVISIBLE);
            // This mirrors the logged-out branch of showUserInfo: the avatar is reset to the
            // default drawable before the stored login is deleted.
            Glide.with(context).load(R.drawable.iv_me_header).apply(myOptions).into(iv_me_photo);
            SharepUtils.deleLogin(context);

        } else if (resultCode == 3) {
            LogU.Le("dev-aaa", "3333SS" + resultCode);
            showUserInfo();
        } else if (resultCode == 4) {
            LogU.Le("dev-aaa", "3333SS" + resultCode);
            showUserInfo();
        } else {
            LogU.Le("dev-aaa", "4444SS" + resultCode);
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }

    }

    private void showUserInfo() {
        // Login is recognised only when isLogin2 returns exactly "999". Any other value takes the
        // logged-out branch, which also deletes the stored login.
        if (SharepUtils.isLogin2(context).equals("999")) {
            LogU.Le("MainActivity", "EEEEEEEEEEAAA");
            ll_login.setVisibility(View.GONE);
            ll_user.setVisibility(View.VISIBLE);
            tv_editdata.setVisibility(View.VISIBLE);
            String user_name = SharepUtils.getUserUSER_NAME(context);
            String gradeName = SharepUtils.getGradeName(context);
            // An empty or null stored name or grade falls back to placeholder text rather than
            // showing a blank label.
            if (TextUtils.isEmpty(user_name)) {
                tv_user_name.setText("昵称");
            } else {
                tv_user_name.setText(user_name);
            }
            if (TextUtils.isEmpty(gradeName)) {
                tv_grade.setText("年级");
            } else {
                tv_grade.setText(gradeName);
            }

            LogU.Le("MainActivity", "FFFFFFFFF" + SharepUtils.isTASK(getActivity()));

            // The task badge starts from the stored task flag. Getintegral may then overwrite both
            // the flag and the badge once the server responds.
            if (SharepUtils.isTASK(getActivity())) {
                iv_home_bar.setVisibility(View.VISIBLE);
            } else {
                iv_home_bar.setVisibility(View.INVISIBLE);

            }
            // The message badge is shown only when the stored "is_badge_message" value is exactly
            // "1". Any other value, including none, hides it.
            if ("1".equals(SharepUtils.getString_info(getActivity(), "is_badge_message"))) {
                iv_me_bar.setVisibility(View.VISIBLE);
            } else {
                iv_me_bar.setVisibility(View.INVISIBLE);
            }
            Glide.with(context).load(SharepUtils.getAvatar(context)).apply(myOptions).into(iv_me_photo);
            // The points label stays hidden until this asynchronous request succeeds and makes it
            // visible.
            Getintegral();
        } else {
            ll_login.setVisibility(View.VISIBLE);
            ll_user.setVisibility(View.GONE);
            tv_editdata.setVisibility(View.INVISIBLE);
            // The logged-out branch hides the points label and both badges. Otherwise values from
            // a previous user would stay on screen.
            tv_me_integral.setVisibility(View.INVISIBLE);
            iv_home_bar.setVisibility(View.INVISIBLE);
            iv_me_bar.setVisibility(View.INVISIBLE);
            Glide.with(context).load(R.drawable.iv_me_header).apply(myOptions).into(iv_me_photo);
            SharepUtils.deleLogin(context);

            LogU.Le("MainActivity", "EEEEEEEEEEBBBB");

        }
    }


    /**
     * Sends a GET to NetConfig.GET_USERINFO with the stored user id and key as query parameters.
     * The response JSON is parsed into UserInfoBean, and the result code picks between success,
     * re-login and an error toast.
     */
    private void Getintegral() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(context));
        params.put("key", SharepUtils.getUserUSER_KEY(context));
        Map headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.GET_USERINFO;
        OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure shows only a generic server-error toast. The header keeps
                // whatever showUserInfo painted from stored data.
                ToastUtil.showShort(context,context.getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                UserInfoBean userInfo = gson.fromJson(response, UserInfoBean.class);
                int code = userInfo.getCode();
                // Code 2000 means success. The refresh flag is first set to "0", so onResume will
                // not repaint again until another part of the app sets it back to "1".
                if (code == 2000) {
                    SharepUtils.setString_info(context, "0", CacheConfig.HOME_USERINFO_REFRESH);
                    UserInfoBean.DataBean data = userInfo.getData();
                    // The fresh user data is saved to preferences before any view is updated, so
                    // the next showUserInfo reads the new values.
                    SharepUtils.saveUserInfonew(context, data);
                    String integral = userInfo.getData().getIntegral();

                    istasklistread = userInfo.getData().getIstasklistread();
                    tv_me_integral.setText("" + integral);
                    tv_me_integral.setVisibility(View.VISIBLE);
                    SharepUtils.setINTERGRAL(context, "" + userInfo.getData().getIntegral());
                    LogU.Le("MainActivity", "CCCCCCCCCCCCCistasklistread" + istasklistread);
                    // The server's istasklistread value decides the task badge and updates the
                    // stored flag to match. For example, "1" deletes the flag and hides the badge,
                    // while "0" or null saves the flag and shows it.
                    if ("1".equals(istasklistread)) {

                        SharepUtils.deleTASK(getActivity());
                        LogU.Le("MainActivity", "CCCCCCCCC111111111ad" + SharepUtils.isTASK(getActivity()));

                        iv_home_bar.setVisibility(View.INVISIBLE);
                    } else {
                        LogU.Le("MainActivity", "CCCCCCCCC2222222222ad" + SharepUtils.isTASK(getActivity()));
                        SharepUtils.saveTASK(getActivity());
                        iv_home_bar.setVisibility(View.VISIBLE);

                    }
                    // From this point, initPopupWindow shares the server-provided image instead of
                    // the default one.
                    share_image = userInfo.getData().getShare_img();


                } else if (code == 2099) {
                    // Code 2099 hands off to HttpUtils.AgainLogin. Any other code shows the
                    // server's message followed by "!".
                    HttpUtils.AgainLogin();
                } else {
                    Toast.makeText(context, userInfo.getMsg() + "!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header repaints on resume only when the stored refresh flag is exactly "1". A
        // successful fetch in Getintegral resets it to "0".
        if ("1".equals(SharepUtils.getString_info(context, CacheConfig.HOME_USERINFO_REFRESH))) {
            showUserInfo();
        }

    }
    private void initPopupWindow() {

        UmShareBean umShareBean = new UmShareBean();
        // The share bean carries type 2 and the current share_image. The channel list below fixes
        // the order of the five targets in the popup.
        umShareBean.setType(2);
        umShareBean.setShareimgurl(share_image);

        List<UmShareBean.DataBean> list = new ArrayList<>();
        UmShareBean.DataBean dataBean = new UmShareBean.DataBean();
        dataBean.setId(R.drawable.umeng_socialize_wechat_me);
        dataBean.setName("微信");
        dataBean.setChannel(SHARE_MEDIA.WEIXIN);
        list.add(dataBean);
        UmShareBean.DataBean dataBean1 = new UmShareBean.DataBean();
        dataBean1.setId(R.drawable.umeng_socialize_wxcircle_me);
        dataBean1.setName("微信朋友圈");
        dataBean1.setChannel(SHARE_MEDIA.WEIXIN_CIRCLE);
        list.add(dataBean1);
        UmShareBean.DataBean dataBean2 = new UmShareBean.DataBean();
        dataBean2.setId(R.drawable.umeng_socialize_fav_me);
        dataBean2.setName("微信收藏");
        dataBean2.setChannel(SHARE_MEDIA.WEIXIN_FAVORITE);
        list.add(dataBean2);
        UmShareBean.DataBean dataBean3 = new UmShareBean.DataBean();
        dataBean3.setId(R.drawable.umeng_socialize_qq_me);
        dataBean3.setName("QQ");
        dataBean3.setChannel(SHARE_MEDIA.QQ);
        list.add(dataBean3);
        UmShareBean.DataBean dataBean4 = new UmShareBean.DataBean();
        dataBean4.setId(R.drawable.umeng_socialize_ding_me);
        dataBean4.setName("钉钉");
        dataBean4.setChannel(SHARE_MEDIA.DINGTALK);
        list.add(dataBean4);


        umShareBean.setData(list);

        mPopwindow = new UmsharePopWindow(getActivity(), umShareBean);
        // The popup is anchored to the scroll view and placed at the bottom, centred horizontally,
        // with no offset.
        mPopwindow.showAtLocation(sc_m4_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }
    /**
     * Shared between the callbacks below. onStart sets it to false when the chosen app is not
     * installed, and from then on onError shows no failure toast.
     */
    private Boolean share = true;
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
//分享开始的回调
            boolean install = UMShareAPI.get(getActivity()).isInstall(getActivity(), platform);
            if (install) {
                Toast.makeText(getActivity().getApplication(), "准备分享...", Toast.LENGTH_SHORT).show();

            } else {
                share = false;
                Toast.makeText(getActivity().getApplication(), "未安装该应用", Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(getActivity().getApplication(), " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            // The failure toast is shown only while share is still true, so a missing-app case
            // does not produce both a "not installed" toast and a failure toast.
            if (share) {
                Toast.makeText(getActivity().getApplication(), " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Unlike the other callbacks, this toast uses the activity itself rather than the
            // application as its context.
            Toast.makeText(getActivity(), " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
