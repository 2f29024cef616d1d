package com.jalririo.yingyudiandu.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalririo.yingyudiandu.module.x5webview.X5WebView;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

/**
 * "商城" tab as a page inside the main screen: the shop's web page for the logged-in user.
 */
public class ShopFragment extends Fragment {

    private static final String SHOP_URL = "https://mall.example/appMall/index.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        X5WebView webView = new X5WebView(getActivity(), null);
        webView.loadUrl(SHOP_URL + "?uid=" + SharepUtils.getUserUSER_ID(getActivity())
                + "&key=" + SharepUtils.getUserUSER_KEY(getActivity()));
        return webView;
    }
}
