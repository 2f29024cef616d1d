/*
 * Renders a task list in which each row shows a task's name, its score label, a status-coloured
 * action button and a help icon, and decides what a tap on that button does. A tap needs login. A
 * claimable task (status "1") calls GetIntegral, which sends a GET request with the user's id and
 * key; on result code 2000 it posts a MessageInfo of type 12 on EventBus and clears stored task
 * data. Other taps open the edit-data screen, start a video prompt that reports through EventBus
 * messages of types 10 and 11, or open a page resolved from the task URL.
 */
package com.jalririo.yingyudiandu.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.me.activity.EditDataActivity;
import com.jalririo.yingyudiandu.me.bean.MyTaskBean;
import com.jalririo.yingyudiandu.utils.ActivityUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MyTaskAdapter extends ListBaseAdapter<MyTaskBean.DataBean> {

    public MyTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // item is final because the click listeners created below capture it. Each bind sets new
        // listeners on the recycled views, so a tap acts on the row's current entry.
        final MyTaskBean.DataBean item = mDataList.get(position);
        //绘制Item的UI

        //item名称
        TextView tv_task_name = holder.getView(R.id.tv_task_name);
        //获取积分数
        TextView tv_task_num = holder.getView(R.id.tv_task_num);
        //最右侧的按钮
        TextView bt_me_task_na = holder.getView(R.id.bt_me_task_na);
        //最右侧的icon点击事件
        ImageView iv_me_task_help = holder.getView(R.id.iv_me_task_help);

        // Statuses "0", "1" and "999" each pick a button background, while the label always comes
        // from getText and the text is white. For any other status, the button keeps the
        // background and text it already had.
        if ("0".equals(item.getStatus())) {
            //未完成
            bt_me_task_na.setBackgroundResource(R.drawable.bg_me_task_bt2);
            bt_me_task_na.setText(item.getText());
            bt_me_task_na.setTextColor(mContext.getResources().getColor(R.color.white));
            // Within status "0", a label containing "去完成" switches to bg_me_task_bt instead of
            // bg_me_task_bt2, which gives that row the same look as status "1".
            if (item.getText().contains("去完成")) {
                bt_me_task_na.setText(item.getText());
                bt_me_task_na.setBackgroundResource(R.drawable.bg_me_task_bt);
                bt_me_task_na.setTextColor(mContext.getResources().getColor(R.color.white));
            }

        } else if ("1".equals(item.getStatus())) {
            //可领取
            bt_me_task_na.setBackgroundResource(R.drawable.bg_me_task_bt);
            bt_me_task_na.setText(item.getText());
            bt_me_task_na.setTextColor(mContext.getResources().getColor(R.color.white));

        } else if ("999".equals(item.getStatus())) {
            //已领取或已兑换
            bt_me_task_na.setBackgroundResource(R.drawable.bg_me_task_bt2);
            bt_me_task_na.setText(item.getText());
            bt_me_task_na.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        tv_task_name.setText(item.getName());
        tv_task_num.setText(item.getShowscore());


        // When isLogin2 returns anything other than "999", a row labelled "领取" gets the status "1"
        // look whatever its status is. A tap on that row then takes the not-logged-in branch in
        // the click handler.
        if (!SharepUtils.isLogin2(mContext).equals("999")) {
            if ("领取".equals(item.getText())) {
                bt_me_task_na.setBackgroundResource(R.drawable.bg_me_task_bt);
                bt_me_task_na.setText("领取");
                bt_me_task_na.setTextColor(mContext.getResources().getColor(R.color.white));
            }

        }


        bt_me_task_na.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogU.Le("积分", "点击事件1");
                // The login check runs again at click time rather than reusing the bind-time
                // result, so a login made after the row was drawn takes effect on the next tap.
                if (SharepUtils.isLogin2(mContext).equals("999")) {


                    // Only status "1" claims points. The task's id is sent to the server as the
                    // type parameter.
                    if ("1".equals(item.getStatus())) {

                        String score = item.getScore();
                        int id = item.getId();
                        LogU.Le("积分", "点击事件2");
                        GetIntegral(score, id);


                    } else {
                        String url = item.getUrl();
                        LogU.Le("积分", "点击事件3s" + url);
                        // Id 5 opens EditDataActivity whatever the status, and the return keeps
                        // any later branch from running.
                        if (5 == item.getId()) {
                            Intent intent = new Intent(mContext, EditDataActivity.class);
                            mContext.startActivity(intent);
                            return;

                        } else if (83 == item.getId() && "0".equals(item.getStatus())) {
                            //观看看广告视频获得积分
                            String score = item.getScore();
                            // For id 83 with status "0", a MessageInfo of type 10 carrying
                            // getValueshow is posted first, and then a prompt dialog shows the
                            // same value in its text.
                            MessageInfo messageInfo = new MessageInfo();
                            messageInfo.setType(10);
                            messageInfo.setContent(item.getValueshow());
                            EventBus.getDefault().post(messageInfo);

                            //创建弹窗，给予提示，如果取消按钮则跳出弹窗
                            final AlertDialog dialog = new AlertDialog.Builder(mContext)
                                    .setContentView(R.layout.common_prompt_alert_video)
                                    .setText(R.id.buyactivity_sure, "去观看")
                                    .setText(R.id.tv_task_explain, "观看广告视频\n奖励" + item.getValueshow() + "积分")
                                    .show();

                            // Cancel only closes the dialog, and no EventBus message is posted.
                            dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            // Confirming posts a content-less MessageInfo of type 11 and then
                            // closes the dialog; the EventBus subscriber decides what happens
                            // next.
                            dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MessageInfo messageInfo = new MessageInfo();
                                    messageInfo.setType(11);
                                    EventBus.getDefault().post(messageInfo);
                                    dialog.dismiss();
                                }
                            });



                        } else {
                            // A URL is acted on only when isNotEmptypro accepts it, it is not the
                            // literal "0", and the status is "0". For example, a status "999" row
                            // with a URL does nothing on tap.
                            if (StringUtils.isNotEmptypro(url) && !"0".equals(url)) {

                                if ("0".equals(item.getStatus())) {
                                    //打开activity页面工具类
                                    Intent intent = new Intent(mContext, ActivityUtils.openActivity(item.getUrl()));
                                    // ActivityUtils.openActivity picks the target activity class
                                    // from the URL. The task name and URL travel in the extras
                                    // under the keys "title" and "URL".
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", item.getName());
                                    bundle.putString("URL", item.getUrl());
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }

                            }
                        }


                    }
                } else {
                    // When not logged in, Util.IsLogin is called with the context and no task
                    // action runs.
                    Util.IsLogin(mContext);
                }

            }
        });

        // Shows the task's getExplain text in a dialog whose cancel row is hidden, which leaves a
        // single "确定" button that only dismisses it.
        iv_me_task_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_ai_diandu)
                        .setText(R.id.buyactivity_sure, "确定")
                        .setText(R.id.buyactivity_sure_aler_tv1, item.getExplain())
                        .show();
                dialog.findViewById(R.id.li_alert_cancel).setVisibility(View.GONE);
                dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * 获取完成任务的积分
     *
     * @param score 领取的积分
     */
    public void GetIntegral(String score, final int type) {


        // uid and key come from SharepUtils storage. type is the task id as decimal text, so id 83
        // becomes "83", and score is passed through unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(mContext));
        params.put("key", SharepUtils.getUserUSER_KEY(mContext));
        params.put("type", type + "");
        params.put("score", score);


        LogU.Le("TaskActivity", "点击事件领取");
        //添加公共头参数
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = NetConfig.MAIN_USERINFO_INTEGRALTASK_NEW;

        // The request is asynchronous and its result arrives in the StringCallback, so this method
        // returns before the claim is known to have succeeded.
        OkHttpUtils
                .get()
                .url(url)
                .params(params)//请求参数
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only shows a short toast; nothing is posted on
                        // EventBus and the stored task data is kept.
                        ToastUtil.showShort(mContext, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GsonResultok result = null;
                        try {
                            result = new Gson().fromJson(response, GsonResultok.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        // Gson also returns null for an empty body, and this null check covers
                        // that case too. Only code 2000 counts as success.
                        int code = result == null ? 0 : result.getCode();
                        LogU.Le("TaskActivity", "领取成功");
                        if (code == 2000) {
                            MessageInfo messageInfo = new MessageInfo();
                            messageInfo.setType(12);
                            EventBus.getDefault().post(messageInfo);

                            SharepUtils.deleTASK(mContext);

                            // The success toast is skipped for type 83, but the EventBus post and
                            // the clearing of task data still happen.
                            if (type != 83) {
                                Toast.makeText(mContext, "领取成功！", Toast.LENGTH_SHORT).show();
                            }

                            SharepUtils.deleTASK(mContext);

                        } else {
                            // With a parsed result, the server's msg is shown, and a null msg
                            // appears as "null" through the concatenation. Without a parsed
                            // result, the network-failure text is shown.
                            Toast.makeText(mContext, result == null ? "网络连接失败,请稍后再试" : "" + result.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_task_item;
    }
}
