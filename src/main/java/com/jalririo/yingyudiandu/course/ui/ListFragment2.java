/*
 * Fetches a course's detail with the user's stored uid and key plus the "vid" argument sent as
 * cid, and loads the detail's description page into the web view. onCreateView binds the three
 * views before it starts the request, so both callbacks can use them. A network error, an
 * unreadable or empty body, a code other than 2000 or an empty description URL all end in
 * showEmpty, which hides the web view and shows a message in the empty view instead.
 */
package com.jalririo.yingyudiandu.course.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.smtt.sdk.WebView;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.course.bean.CourseVideoPayBean;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 课程介绍: the course's description page, whose address comes with the course detail ("vid"
 * argument sent as cid).
 */
public class ListFragment2 extends Fragment {
    private WebView web_intro;
    private View mEmptyView;
    private TextView tv_empty_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment2, container, false);
        web_intro = view.findViewById(R.id.web_intro);
        mEmptyView = view.findViewById(R.id.empty_view);
        tv_empty_content = view.findViewById(R.id.tv_empty_content);
        // The three views must be bound before this call, because both request callbacks write to
        // them.
        getIntroduce(getArguments().getString("vid"));
        return view;
    }

    private void getIntroduce(String vid) {
        Map<String, String> params = new HashMap<>();
        // uid and key are read from the stored login on each request and are sent as query
        // parameters of the GET, next to cid.
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        params.put("cid", vid);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(NetConfig.COURSE_COURSEDETAIL).params(params).headers(headers).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showEmpty("网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CourseVideoPayBean bean = null;
                        try {
                            bean = new Gson().fromJson(response, CourseVideoPayBean.class);
                        } catch (JsonParseException e) {
                            // An unreadable body is handled like a failed code below.
                        }
                        // The checks short-circuit from left to right, so a null bean never
                        // reaches getCode. Gson gives null for an empty body, and a parse failure
                        // also leaves bean null.
                        if (bean != null && bean.getCode() == 2000 && StringUtils.isNotEmptypro(bean.getData().getDescription_url())) {
                            web_intro.loadUrl(bean.getData().getDescription_url());
                        } else {
                            showEmpty("内容正在制作中");
                        }
                    }
                });
    }

    private void showEmpty(String text) {
        // The reply can arrive after the fragment's view is gone; getView() is then null and the
        // method returns without touching the views.
        if (getView() == null) {
            return;
        }
        web_intro.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        tv_empty_content.setText(text);
    }
}
