/*
 * Shows a grid of books for one grade, fetched over HTTP with Gson parsing into
 * HomeSelectBookAdapter. Once the list is laid out, a banner ad is attached as a list footer.
 * onCreate builds the views, starts the request and then creates the handler. The response
 * callback posts a height measurement and then sends message 1. MyHandler reacts to that message
 * by adding the ad footer and checking the phone-state permission. Loading the ad happens only
 * when the stored user flag is not "0" and, on Android 6.0 and above, the permission is granted.
 * The activity itself listens to the ad callbacks, which swap the single ad view into
 * bannerContainer.
 */
package com.jalririo.yingyudiandu.englishreading.activity;

import static android.Manifest.permission.READ_PHONE_STATE;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.englishreading.adapter.HomeSelectBookAdapter;
import com.jalririo.yingyudiandu.englishreading.bean.HomeBookBean;
import com.jalririo.yingyudiandu.englishreading.bean.ReadingVersionBean;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

//读书
public class ReadingBookActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {

	private ProgressBar progressbar;
	private HomeSelectBookAdapter ciAdapter;
	private LRecyclerView recyclerView;
	// 呈现数据的对象
	private String grade, banben_name;
	private TextView tv_home_title, select;
	private Toolbar toolbar;
	private String name;
	private ImageView tv_web_off;
	private SpannableStringBuilder stringBuilder;
	private RelativeLayout adView;
	private LinearLayout lrc, li_homemain_top;
	private List<ReadingVersionBean.DataBean> list;
	private int r_height, lrc_height;
	/**
	 * Lives inside the separately inflated adView, not the activity layout. It holds the single
	 * rendered ad.
	 */
	ViewGroup bannerContainer;
	private LinearLayout li_homemain_divider;
	private RelativeLayout re_ads_close;
	private RelativeLayout re_ads;
	// 广告
	NativeExpressAD nativeExpressAD;
	/**
	 * Per instance, created in onCreate.
	 */
	private MyHandler handler;
	/**
	 * Kept so a previously loaded ad can be destroyed when a new one arrives and again in
	 * onDestroy.
	 */
	private NativeExpressADView nativeExpressADView;
	private View mEmptyView;
	private TextView tv_empty_content;


	/**
	 * loadAD(1) requests one ad, and only the first entry is used. Any earlier ad is destroyed and
	 * the container is cleared first, so at most one ad view is ever attached.
	 */
	@Override
	public void onADLoaded(List<NativeExpressADView> list) {
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
		}
		if (bannerContainer.getVisibility() != View.VISIBLE) {
			bannerContainer.setVisibility(View.VISIBLE);
		}
		if (bannerContainer.getChildCount() > 0) {
			bannerContainer.removeAllViews();
		}
		nativeExpressADView = list.get(0);
		bannerContainer.addView(nativeExpressADView);
		nativeExpressADView.render();
	}

	/**
	 * Reveals the wrapper, the close button and the top row that initView hid. They therefore
	 * appear only after an ad has actually rendered.
	 */
	@Override
	public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
		re_ads.setVisibility(View.VISIBLE);

		re_ads_close.setVisibility(View.VISIBLE);
		li_homemain_top.setVisibility(View.VISIBLE);
	}

	@Override
	public void onADClicked(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onADExposure(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onADClosed(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onRenderFail(NativeExpressADView nativeExpressADView) {

	}

	/**
	 * Hides the whole ad wrapper so no empty space is left in the footer.
	 */
	@Override
	public void onNoAD(AdError adError) {
		re_ads.setVisibility(View.GONE);

		LogU.Le("ADS_INFO", String.format("onADError, error code: %d, error msg: %s",
				adError.getErrorCode(), adError.getErrorMsg()));
	}

	private ADSize getMyADSize() {
		return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
	}

	/**
	 * Returns early when hideAd hides the ads. Otherwise it builds a full-width, auto-height ad
	 * whose videos autoplay muted on Wi-Fi only.
	 */
	private void refreshAd() {
		if (hideAd()) {
			return;
		}
		nativeExpressAD = new NativeExpressAD(this, getMyADSize(), getPosId(), this);
		VideoOption videoOption = new VideoOption.Builder()
				.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
				.setAutoPlayMuted(true) // 自动播放时为静音
				.build(); // 构建 VideoOption 实例
		nativeExpressAD.setVideoOption(videoOption);
		LogU.Le("ReadingBookActivity", "ReadingBookActivity");
		nativeExpressAD.loadAD(1);
	}

	/**
	 * Uses the stored ad info entry for "daindu_list_bottom". A fixed fallback id is used when
	 * that entry is empty or null.
	 */
	private String getPosId() {
		String mSplashId = SharepUtils.getString_ads_info(getApplication(), "daindu_list_bottom");
		LogU.Le("adsads", TextUtils.isEmpty(mSplashId) ? "3001055484464560" : "" + mSplashId);
		return TextUtils.isEmpty(mSplashId) ? "3001055484464560" : mSplashId;
	}

	/**
	 * Below API 23 the ad loads at once. Otherwise only READ_PHONE_STATE is checked, so the
	 * lacking list holds zero or one entry. A request is made with code 1024, which
	 * onRequestPermissionsResult matches.
	 */
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Android 6.0以下，不需要动态权限校验
			refreshAd();
			return;
		}

		if (!(checkSelfPermission(READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(READ_PHONE_STATE);
		}

		if (lackedPermission.size() == 0) {
			// 权限都已经有了，那么直接调用SDK
			refreshAd();
		} else {
			// 请求所缺少的权限
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			requestPermissions(requestPermissions, 1024);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 1 from request code 1 is passed straight on to this activity's own caller.
		if (requestCode == 1) {
			if (resultCode == 1) {
				setResult(1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void Listener() {

		MyListener myListener = new MyListener();
		tv_web_off.setOnClickListener(myListener);

	}

	/**
	 * Swaps the list's empty view in and sets its message. The same view serves both the "not
	 * ready" and the failure cases.
	 */
	private void Error(String tip) {
		recyclerView.setEmptyView(mEmptyView);
		tv_empty_content.setText(tip);
	}

	// 网络请求数据
	private void InitData() {
		// Missing "gid" or "cid" extras default to 0. They are sent as the "gid" and "ceci" query
		// parameters together with the stored user id and key.
		list = new ArrayList<>();
		Intent intent = getIntent();
		int book_id = intent.getIntExtra("gid", 0);
		int book_bookid = intent.getIntExtra("cid", 0);

		tv_home_title.setText(name);

		String url = NetConfig.HOME_BOOK;
		Map<String, String> params = new HashMap<>();
		params.put("gid", book_id + "");
		params.put("ceci", book_bookid + "");
		params.put("uid", SharepUtils.getUserUSER_ID(this));
		params.put("key", SharepUtils.getUserUSER_KEY(this));

		OkHttpUtils.get().url(url).params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// A network failure only shows a toast. The progress bar and empty view are left
				// as they were.
				ToastUtil.show_center(ReadingBookActivity.this, "请稍后再试");
			}

			@SuppressLint("NewApi")
			@Override
			public void onResponse(String response, int id) {
				try {

					HomeBookBean book = (HomeBookBean) new Gson().fromJson(response, HomeBookBean.class);
					// Only code 2000 counts as success. Any other code hides the select control
					// and shows the "content in production" message.
					if (book.getCode() == 2000) {
						ciAdapter.addAll(book.getData());
						select.setVisibility(View.VISIBLE);
					} else {
						select.setVisibility(View.GONE);
						Error("内容正在制作中");
					}
					progressbar.setVisibility(View.INVISIBLE);
					// Posting waits until the list has been laid out, so getHeight returns the
					// measured height. Message 1 then moves the ad setup onto the handler.
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							r_height = recyclerView.getHeight();
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					});

				} catch (Exception e) {
					progressbar.setVisibility(View.INVISIBLE);
					Error("请稍后再试");
					Log.e("zjq=e", String.valueOf(e.getMessage()));
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_select_book);
		// Registered in three reading lists and the ad list on the application. Clicking
		// tv_web_off then finishes them together through exit_read_english.
		MyApplication.getInstance().addActivity_read_english(this);
		MyApplication.getInstance().addActivity_read_english_2(this);
		MyApplication.getInstance().addActivity_read_english_3(this);

		initView();
		InitData();
		Listener();
		MyApplication.getInstance().addADActivity(this);
		// Created after InitData has queued the request. The response's posted runnable uses this
		// field when it runs.
		handler = new MyHandler();
	}

	// 析构对象 并且释放
	@Override
	protected void onDestroy() {
		// Drops any pending message 1, so the footer and ad are not set up after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is inspected, which matches the single permission requested. When
		// the permission is denied, no ad is loaded.
		if (requestCode == 1024 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			refreshAd();
		}
	}

	@SuppressLint("SetTextI18n")
	private void initView() {
		progressbar = findViewById(R.id.progressbar); // 圈圈加载
		mEmptyView = findViewById(R.id.empty_view);
		tv_empty_content = findViewById(R.id.tv_empty_content);

		// Inflated with no parent. It stays detached until MyHandler adds it as the list footer.
		adView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_common_white, null);
		bannerContainer = adView.findViewById(R.id.bannerContainer);

		re_ads = adView.findViewById(R.id.re_ads);
		li_homemain_divider = adView.findViewById(R.id.li_homemain_divider);

		re_ads_close = adView.findViewById(R.id.re_ads_close);
		li_homemain_top = adView.findViewById(R.id.li_homemain_top);
		// INVISIBLE keeps the top row's space while hiding it. The close button is GONE until
		// onRenderSuccess.
		li_homemain_top.setVisibility(View.INVISIBLE);

		re_ads_close.setVisibility(View.GONE);
		re_ads_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MyVipActivity only when SystemUtil.isClickAllowed() returns true.
				if (SystemUtil.isClickAllowed()) {
					Intent intent = new Intent(ReadingBookActivity.this, MyVipActivity.class);
					startActivity(intent);

				}

			}
		});
		name = getIntent().getStringExtra("grade_name");

		tv_home_title = findViewById(R.id.tv_home_title);
		select = findViewById(R.id.select);

		if (!Util.isConnect(mContext)) {
			select.setVisibility(View.INVISIBLE);
		}

		tv_web_off = findViewById(R.id.tv_web_off);
		tv_web_off.setVisibility(View.VISIBLE);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		recyclerView = findViewById(R.id.lrv_ceci);
		// Three book covers per row.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

		LogU.Le("MainHomeTab", "要停止ReadingBookActivity=" + name);
		ciAdapter = new HomeSelectBookAdapter(this, name);
		adapter = new LRecyclerViewAdapter(ciAdapter);
		recyclerView.setAdapter(adapter);

		// Both paging gestures are off because the request returns the whole list at once.
		recyclerView.setPullRefreshEnabled(false); // 禁止下拉刷新

		recyclerView.setLoadMoreEnabled(false);
		lrc = findViewById(R.id.lrc);
		// Posted so the height is read after layout; reading it directly would return 0.
		lrc.post(new Runnable() {
			@Override
			public void run() {
				lrc_height = lrc.getHeight();
			}
		});

	}

	private LRecyclerViewAdapter adapter;

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_web_off) {
				MyApplication.getInstance().exit_read_english();
			}
		}
	}

	/**
	 * Runs on the main thread. On message 1 it resets the adapter and sets a 60-pixel top margin
	 * on the divider. It then adds adView as the footer and starts the permission check that may
	 * load the ad.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				recyclerView.setAdapter(adapter);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) li_homemain_divider.getLayoutParams();
				layoutParams.topMargin = 60;
				li_homemain_divider.setLayoutParams(layoutParams);

				adapter.addFooterView(adView);
				checkAndRequestPermission();
			}

		}
	}

	/**
	 * A stored flag of "0" hides the ad wrapper and tells refreshAd to skip loading. Any other
	 * value, including null, shows the wrapper.
	 */
	private boolean hideAd() {
		if ("0".equals(SharepUtils.getUserIsVip(this))) {
			re_ads.setVisibility(View.GONE);
			return true;
		} else {
			re_ads.setVisibility(View.VISIBLE);
			return false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rechecks the stored flag on return to the activity so the wrapper's visibility follows
		// any change. No new ad is requested here.
		hideAd();
	}


}
