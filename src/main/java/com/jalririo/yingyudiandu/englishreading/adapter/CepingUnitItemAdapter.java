/*
 * Lists the lessons of one unit and, on a tap, fetches that lesson's content and opens the
 * speaking screen with it. The click passes the lesson id to GetVersionInfo, which sends an
 * asynchronous GET. The response is parsed into DianduCepingData, and its picture parts that have
 * English text are copied into DianduData objects. That list is handed to IfiytekMainActivity as
 * one JSON string under the "dianduData" extra. When nothing usable comes back, a "content is
 * being prepared" toast is shown instead of opening the screen.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitBean;
import com.jalririo.yingyudiandu.iflytek.IfiytekMainActivity;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingData;
import com.jalririo.yingyudiandu.iflytek.bean.DianduData;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

class CepingUnitItemAdapter extends ListBaseAdapter<HomeUnitBean.DataBean.ClassesBean> {
    /**
     * Replaced by the list from each successful response and only read inside that response's
     * handler.
     */
    private List<DianduCepingData.DataBean.ListBean> itemList = new ArrayList<>();

    public CepingUnitItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_books_item_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView tv = (TextView) holder.getView(R.id.tv_item);
        String string = mDataList.get(position).getkeName();
        ImageView iv = (ImageView) holder.getView(R.id.iv);
        tv.setText(string);
        RelativeLayout danyuan_back = (RelativeLayout) holder.getView(R.id.danyuan_back);
        // The last lesson row has its background cleared, while the other rows keep the layout's
        // background.
        if (position == (mDataList.size() - 1)) {
            danyuan_back.setBackground(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception raised while starting the request is caught and dropped, so a
                // failing tap leaves the screen as it is.
                try {
                    LogU.Le("okhttpurl", "mLRecyclerViewAdapter555");
                    GetVersionInfo(mDataList.get(position).getId() + "");
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends cid together with the stored user id and key as query parameters. The result arrives
     * only through the callback, so this method returns before any navigation happens.
     */
    public void GetVersionInfo(String cid) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("uid", SharepUtils.getUserUSER_ID(mContext));
        map.put("key", SharepUtils.getUserUSER_KEY(mContext));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String logUrl = NetConfig.HOME_NEIRONG;
        OkHttpUtils.get()
                .url(logUrl)
                .params(map)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a network failure the user sees a "connection failed, please try
                        // later" toast and no screen opens.
                        ToastUtil.showShort(mContext, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Gson gson = new Gson();
                        DianduCepingData readBeen = gson.fromJson(response, DianduCepingData.class);
                        int status_code = readBeen.getCode();
                        List<DianduData> dianduDatas = new ArrayList<>();
                        // Only code 2000 fills the list; any other code leaves dianduDatas empty
                        // and falls through to the "being prepared" toast.
                        if (status_code == 2000) {
                            itemList = new ArrayList<>();
                            itemList = readBeen.getData().getList();
                            for (int i1 = 0; i1 < itemList.size(); i1++) {
                                for (int j = 0; j < itemList.get(i1).getPic_part().size(); j++) {
                                    // Parts with empty English text are skipped, so a lesson whose
                                    // parts all lack English counts as having no content. The
                                    // order follows the lessons and then each lesson's parts: for
                                    // example, lesson 0 parts 0 and 1 come before lesson 1 part 0.
                                    if (StringUtils.isNotEmpty(itemList.get(i1).getPic_part().get(j).getEnglish())) {
                                        // The audio address is passed for two consecutive
                                        // constructor arguments.
                                        DianduData data = new DianduData(
                                                itemList.get(i1).getPic_part().get(j).getId(),
                                                itemList.get(i1).getPic_part().get(j).getWidth(),
                                                itemList.get(i1).getPic_part().get(j).getHeight(),
                                                itemList.get(i1).getPic_part().get(j).getLeft(),
                                                itemList.get(i1).getPic_part().get(j).getTop(),
                                                itemList.get(i1).getPic_part().get(j).getAudiooss(),
                                                itemList.get(i1).getPic_part().get(j).getAudiooss(),
                                                itemList.get(i1).getPic_part().get(j).getSpoken_type(),
                                                itemList.get(i1).getPic_part().get(j).getEnglish(),
                                                itemList.get(i1).getPic_part().get(j).getChinese(),
                                                itemList.get(i1).getPic_part().get(j).getOrder());
                                        dianduDatas.add(data);
                                    }
                                }
                            }
                        }
                        if (dianduDatas.size() > 0) {
                            // The list travels as one JSON string in a Bundle, so the receiving
                            // screen gets it under the "dianduData" key.
                            String content_data = gson.toJson(dianduDatas);
                            Intent intent = new Intent(mContext, IfiytekMainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("dianduData", content_data);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else {
                            ToastUtil.showShort(mContext, "内容正在制作中");
                        }
                    }
                });
    }
}
