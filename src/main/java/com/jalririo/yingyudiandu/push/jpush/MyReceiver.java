/*
 * Receives JPush broadcasts and turns them into stored flags, in-app refresh broadcasts and screen
 * launches. Every call first runs printBundle, which logs the extras and also refreshes the static
 * kind, url and title from the EXTRA JSON. The action branches read those statics, so that call
 * must stay ahead of them. Received messages and notifications set "1" flags through SharepUtils
 * and send PushKey.ACTION. An opened notification saves kind and url and then opens a screen
 * chosen by kind, except that for a stored user StartActivity is launched instead when
 * getActivityNum reports zero or the routing throws.
 */
package com.jalririo.yingyudiandu.push.jpush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalririo.yingyudiandu.StartActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.me.activity.MessageInfoActivity;
import com.jalririo.yingyudiandu.utils.ActivityUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.OkhttpUtils;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    /**
     * These statics are set only by printBundle from the EXTRA JSON. A key missing from an EXTRA
     * payload clears its value; a broadcast without EXTRA keeps the earlier values.
     */
    static public String kind;
    static public String url;
    /**
     * Copy of url taken when a notification is opened; the launched link screen reads this value,
     * not url.
     */
    static public String jpushurl;
    static public  String title;
    /**
     * Preference key stored as true before StartActivity is launched from an opened notification.
     */
    public static final String PUSH_MSG = "pushMsg";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // This log line is also the parse step: printBundle's updates to kind, url and title
        // happen here, before any branch reads them.
        LogU.Le(TAG, "onReceive1 - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Registration only marks HOME_M4_REFRESH; nothing is broadcast for it.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            //接收Registration Id广播
            //输出消息内容
            LogU.Le(TAG, "收到了自定义消息。4消息内容是：" + intent.getAction());
            SharepUtils.setString_info(context,"1",CacheConfig.HOME_M4_REFRESH);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            //接收消息广播
            //输出消息内容
            LogU.Le(TAG, "收到了自定义消息。消息内容是：" +
                    bundle.getString("cn.jpush.android.MESSAGE"));
            // Custom messages set only the badge flag, whereas notifications also set the two home
            // refresh flags.
            SharepUtils.setString_info(context,"1","is_badge_message");

            LogU.Le(TAG, "收到了自定义消息。3消息内容是：" + intent.getAction());

            // Action-only broadcast with no extras, so receivers of PushKey.ACTION learn only that
            // something arrived.
            Intent mesIntent = new Intent();
            mesIntent.setAction(PushKey.ACTION);
            context.sendBroadcast(mesIntent);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            //接收通知广播

            LogU.Le(TAG, "收到了自定义消息。2消息内容是：" + intent.getAction());
            // All three flags are written before the broadcast below, so the stored "1" values are
            // already in place when it goes out.
            SharepUtils.setString_info(context,"1","is_badge_message");
            SharepUtils.setString_info(context,"1",CacheConfig.HOME_M4_REFRESH);
            SharepUtils.setString_info(context,"1",CacheConfig.HOME_USERINFO_REFRESH);

            Intent mesIntent = new Intent();
            mesIntent.setAction(PushKey.ACTION);
            context.sendBroadcast(mesIntent);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //点击通知打开广播
            SharepUtils.setJpshKind(context,kind);
            // The kind saved just above is the value printBundle took from this broadcast's EXTRA,
            // or an earlier one if this broadcast carried none.
            LogU.Le(TAG, "收到了自定义消息。1消息内容是1：" + intent.getAction());
            // url is copied to jpushurl and persisted, so the launch below reads jpushurl even if
            // a later broadcast changes url.
            jpushurl = url;
            SharepUtils.setJpshUrl(context,jpushurl);

            // With a stored user ID the route depends on the running activity count; without one,
            // the screen for the kind opens directly.
            if (!"".equals(SharepUtils.getUserUSER_ID(context))) {
                LogU.Le(TAG, "收到了自定义消息。1消息内容是2：" + SharepUtils.getUserUSER_ID(context));

                try {
                    // A count of zero sends the app through its launcher entry instead of opening
                    // a detail screen.
                    int count = MyApplication.getInstance().getActivityNum();
                    LogU.Le(TAG, "收到了自定义消息。1消息内容是3：" + "count=" + count);
                    if (count > 0) {
                        // Kind "1" opens the message screen with no extras and kind "2" opens a
                        // link screen; any other kind launches nothing but still reaches the
                        // broadcast below.
                        if ("1".equals(kind)) {
                            Intent intent2 = new Intent(context, MessageInfoActivity.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);

                        } else if ("2".equals(kind)) {



                            Map<String, String> params = new HashMap<>();
                            params.put("uid", SharepUtils.getUserUSER_ID(context));
                            params.put("key", SharepUtils.getUserUSER_KEY(context));
                            // Requests the badge count with the stored uid and key before the link
                            // screen is opened.
                            OkhttpUtils.OkHttpBadge(NetConfig.MAIN_USERINFO_GETBADGE, context, params);

                            //启动链接对应的页面
                            Intent intent2 = new Intent(context, ActivityUtils.openActivity(jpushurl));
                            // ActivityUtils.openActivity picks the target class from jpushurl; the
                            // screen receives title, the URL and is_share set to "1".
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("title", title);
                            bundle2.putString("URL", jpushurl);
                            bundle2.putString("is_share", "1");
                            intent2.putExtras(bundle2);
                            // NEW_TASK is required because a receiver context starts the activity
                            // outside any existing task.
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }
                    } else {
                        LogU.Le(TAG, "收到了自定义消息。1消息内容是4：" + "count=" + count);

                            final Intent intent1 = new Intent(Intent.ACTION_MAIN);
                            intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                            // The flag is stored before startActivity, so it is already set by the
                            // time StartActivity starts.
                            SharepUtils.setBoolean(context, PUSH_MSG, true);
                            intent1.setComponent(new ComponentName(context.getPackageName(), StartActivity.class
                                    .getCanonicalName()));
                            // Uses the launcher's action, category and flags, so the app comes up
                            // the way a tap on its icon would bring it up.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(intent1);





                    }
                }catch (Exception e){
                    // Any exception while counting activities or launching screens falls back to
                    // the same StartActivity launch as the zero-count case.
                    LogU.Le(TAG, "收到了自定义消息。1消息内容是55555555：" + "count=");

                    SharepUtils.setBoolean(context, PUSH_MSG, true);

                    final Intent intent1 = new Intent(Intent.ACTION_MAIN);
                    intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent1.setComponent(new ComponentName(context.getPackageName(), StartActivity.class
                            .getCanonicalName()));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent1);

                }


                // Sent after routing on both the count path and the fallback path.
                Intent mesIntent = new Intent();
                mesIntent.setAction(PushKey.ACTION);
                context.sendBroadcast(mesIntent);
            } else {


                // Without a stored user ID no activity count is checked, and the same kind routing
                // runs directly.
                if ("1".equals(kind)) {
                    Intent intent2 = new Intent(context, MessageInfoActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);

                } else if ("2".equals(kind)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", SharepUtils.getUserUSER_ID(context));
                    params.put("key", SharepUtils.getUserUSER_KEY(context));
                    OkhttpUtils.OkHttpBadge(NetConfig.MAIN_USERINFO_GETBADGE, context, params);
                    //启动链接对应的页面
                    Intent intent2 = new Intent(context, ActivityUtils.openActivity(jpushurl));
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("title", title);
                    bundle2.putString("URL", jpushurl);
                    bundle2.putString("is_share", "1");
                    intent2.putExtras(bundle2);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                }

                // The logged-out path ends with the same refresh broadcast.
                Intent mesIntent = new Intent();
                mesIntent.setAction(PushKey.ACTION);
                context.sendBroadcast(mesIntent);
            }

        } else {
            // Other JPush actions are only logged.
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据，并记录推送附加字段 url、kind、title
    private static String printBundle(Bundle bundle) {
        // Each key is read with the getter for its known type: NOTIFICATION_ID as int,
        // CONNECTION_CHANGE as boolean, EXTRA as JSON, and everything else as String.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }

                try {
                    // The statics are cleared only after this constructor succeeds, so malformed
                    // EXTRA text throws here and the old values are kept.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Example: EXTRA {"kind":"2","title":"T"} leaves url null, kind "2" and title
                    // "T".
                    url = null;
                    kind = null;
                    title = null;
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", valuev: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                        if ("url".equals(myKey)) {
                            // optString returns the value as text, so a numeric kind 2 in the JSON
                            // still becomes "2" and matches the string comparisons in onReceive.
                            url = json.optString(myKey);
                        }

                        if ("kind".equals(myKey)) {
                            kind = json.optString(myKey);
                        }
                        if ("title".equals(myKey)) {
                            title = json.optString(myKey);
                        }

                    }
                } catch (JSONException e) {
                }

            } else {
                // Bundle.getString yields null for extras that are not Strings, so those keys are
                // logged as null rather than failing.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }



}
