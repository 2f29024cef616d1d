package com.jalririo.yingyudiandu.course.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebView;

/**
 * One web tab under the course player: shows the page given as the "url" argument.
 */
public class ChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getArguments().getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
