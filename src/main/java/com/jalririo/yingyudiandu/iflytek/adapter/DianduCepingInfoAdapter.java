/*
 * Inner list of class names. When type is "1", tapping a name fetches that class's course content
 * with a GET request. It keeps only the picture hotspots that have English text, turns each into a
 * DianduData record, and opens IfiytekMainActivity with the records serialized as JSON. A wait
 * dialog covers the request and is closed by whichever comes first: the error callback, the
 * response callback, or an 8-second timeout message on mHandler2. mDialog is shared by the tap
 * handler, the handler and the callbacks, and while it is showing, further taps are ignored.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.iflytek.IfiytekMainActivity;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingChapter;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingTitiData;
import com.jalririo.yingyudiandu.iflytek.bean.DianduData;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *   子列表
 */
public class DianduCepingInfoAdapter extends ListBaseAdapter<DianduCepingChapter.DataBean.ClassesBean> {
    /**
     * Replaced by the server's list on each response with code 0.
     */
    private List<DianduCepingTitiData.DataBean> itemList = new ArrayList<>();
    String fenlei1;
    /**
     * Only "1" enables tap handling; the shorter constructors leave this null, so their rows do
     * nothing when tapped.
     */
    private String type;
    /**
     * Wait dialog of the current request; it is reassigned on each accepted tap.
     */
    private Dialog mDialog;

    public DianduCepingInfoAdapter(Context context, List<DianduCepingChapter.DataBean.ClassesBean> mDataList) {
        super(context);
        setDataList(mDataList);
    }



    public DianduCepingInfoAdapter(Context context, List<DianduCepingChapter.DataBean.ClassesBean> mDataList,String fenlei) {
        super(context);
        fenlei1 = fenlei;
        setDataList(mDataList);
    }

    public DianduCepingInfoAdapter(Context context, List<DianduCepingChapter.DataBean.ClassesBean> mDataList,String fenlei,String type) {
        super(context);
        fenlei1 = fenlei;
        this.type = type;
        setDataList(mDataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dianduceping_chapter_item_inner;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView tv = (TextView) holder.getView(R.id.title);
        tv.setText((getDataList().get(position)).getName());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written as "1".equals(type) so a null type simply fails the check.
                if ("1".equals(type)){
                    // A request is already in progress, so this tap is dropped instead of starting
                    // a second one.
                    if (mDialog != null && mDialog.isShowing()) {
                        return;
                    }
                    GetVersionInfo((getDataList().get(position)).getId());
                    mDialog = DialogWhiteUtils.showWaitDialog(mContext, true, true);
                    /**
                     * 超时后关闭等待框
                     */
                    mHandler2.removeMessages(1);
                    // Earlier timeout messages are removed first, so the 8000 ms countdown starts
                    // from this tap.
                    mHandler2.sendEmptyMessageDelayed(1, 8000);
                }
            }
        });
    }

    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the adapter;
     * message 1 is the dialog timeout.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Closes the dialog even while the request is still pending; the callbacks call
                // closeDialog again when they run.
                DialogWhiteUtils.closeDialog(mDialog);
            }
        }
    };
    public void GetVersionInfo(String id) {
        Map<String, String> dateMap = new HashMap<>();    //加入请求参数
        // The class id is sent as the cid query parameter.
        dateMap.put("cid", id);
        Map<String, String> headers = new HashMap<>();    //加入请求头部
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = "https://diandu.example/api/courseContent?token=" + "YOUR_TOKEN";
        OkHttpUtils
                .get()
                .url(url)
                .params(dateMap)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On failure, a toast is shown and the dialog closed; nothing is opened.
                        ToastUtil.showShort(mContext, "网络连接失败,请稍后再试");
                        DialogWhiteUtils.closeDialog(mDialog);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Gson gson= new Gson();
                        DianduCepingTitiData dianduCepingTitiData = gson.fromJson(response, DianduCepingTitiData.class);
                        int code = dianduCepingTitiData.getCode();
                        List<DianduData> mongolian_array = new ArrayList<>();
                        // Any code other than 0 leaves the record list empty, which leads to the
                        // in-production toast below.
                        if (code == 0) {
                            itemList = new ArrayList<>();
                            itemList = dianduCepingTitiData.getData();
                            // Flattens every item's pic parts in order, skipping parts with empty
                            // English. For example, two items with three parts each, one part
                            // lacking English, give five records.
                            for (int i1 = 0; i1 < itemList.size(); i1++) {
                                for (int i2 = 0;
                                     i2 < itemList.get(i1).getPic_part().size(); i2++) {
                                    if (StringUtils.isNotEmpty(itemList.get(i1).getPic_part().get(i2).getEnglish()))
                                        mongolian_array.add(new DianduData(itemList.get(i1).getPic_part().get(i2).getId(),
                                                itemList.get(i1).getPic_part().get(i2).getWidth(),
                                                itemList.get(i1).getPic_part().get(i2).getHeight(),
                                                itemList.get(i1).getPic_part().get(i2).getLeft(),
                                                itemList.get(i1).getPic_part().get(i2).getTop(),
                                                itemList.get(i1).getPic_part().get(i2).getAudiooss(),
                                                itemList.get(i1).getPic_part().get(i2).getAudiooss(),
                                                itemList.get(i1).getPic_part().get(i2).getSpoken_type(),
                                                itemList.get(i1).getPic_part().get(i2).getEnglish(),
                                                itemList.get(i1).getPic_part().get(i2).getChinese(),
                                                itemList.get(i1).getPic_part().get(i2).getOrder()));
                                }
                            }
                        }

                        // An empty list means nothing to read, so the user sees a toast instead of
                        // the activity.
                        if(mongolian_array.size()>0){
                            // The records travel as a single JSON string under the extra key
                            // "dianduData".
                            String dianduData = gson.toJson(mongolian_array);
                            Intent intent = new Intent(mContext, IfiytekMainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("dianduData", dianduData);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }else{
                            ToastUtil.showShort(mContext, "内容正在制作中");
                        }
                        // Runs for both branches; the timeout message is still queued and will
                        // close the dialog again later.
                        DialogWhiteUtils.closeDialog(mDialog);
                    }
                });
    }
}
