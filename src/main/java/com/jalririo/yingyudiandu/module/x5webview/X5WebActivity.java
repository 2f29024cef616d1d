/*
 * Shows one web page, whose address arrives in the intent extras, inside an X5 web view, and
 * connects that page to native screens. Unless "nodata" is "1", the user's id, key, version and
 * channel are added to the address as query parameters. Page script calls the JSInterface bridge
 * to share, pay, log in, open the VIP or reading screens and change share content. The activity
 * answers by loading "javascript:" calls such as weChatPaySuccess, memberBuySuccess,
 * appCancelLogin and getAndroidLoginData. Bridge methods set the flags is_stop, is_re,
 * is_new_web_pro, is_reload and AutoPlay before they leave the page, and onPause and onRestart
 * read those flags to decide whether to reload, pause or report a login result.
 */
package com.jalririo.yingyudiandu.module.x5webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.jalririo.yingyudiandu.MainActivity;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.AppLoginBean;
import com.jalririo.yingyudiandu.bean.ShareBean;
import com.jalririo.yingyudiandu.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.iflytek.IfiytekMainActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.activity.CreditActivity;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.pay.bean.WxpayData;
import com.jalririo.yingyudiandu.speech.ReciteSelectContentActivity;
import com.jalririo.yingyudiandu.utils.ConnectNet;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.MyGlideEngine;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.jalririo.yingyudiandu.utils.umshare.UmShareBean;
import com.jalririo.yingyudiandu.utils.umshare.UmsharePopWindow;
import com.jalririo.yingyudiandu.wxapi.WeChatPay;
import com.jalririo.yingyudiandu.wxapi.WePayBean;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;


/**
 * An activity that also handles clicks for the toolbar buttons and for the retry button on the
 * error view, all through the single onClick switch near the end.
 */
public class X5WebActivity extends BaseActivity implements OnClickListener {
	private String title;
	private FrameLayout webParentView;
	private FrameLayout loadingLayout;
	private ImageView iv_web_back, tv_web_off;
	private String mHomeUrl;
	// The page now shown, as the web view last started it; read on the bridge's thread.
	private volatile String pageUrl;
	private X5WebView mWebView;
	private String cUrl;
	private ViewGroup mViewParent;
	/**
	 * When true, onPause stops loading and reloads the page. checkPermission's grant and goLogin
	 * set it false so the page survives the picker or the login screen, and onRestart sets it back
	 * to true.
	 */
	private boolean is_stop = true;
	/**
	 * Set by showVipPage and goLogin. onRestart consumes it once: it reports a login result to the
	 * page and skips reLoadWeb.
	 */
	private boolean is_new_web_pro=false;
	/**
	 * Cleared by getDianduData so that onPause neither stops nor reloads the page while the
	 * reading screen is open. onRestart restores it.
	 */
	private boolean is_re = true;
	/**
	 * True after a scheme link has been handed to the external app. It makes onPause skip its
	 * reload and makes onRestart close the countdown popup. makepop clears it when the countdown
	 * reaches zero.
	 */
	private boolean is_taobao = false;
	private Dialog mDialog;
	/**
	 * Request headers sent with the first load in init and with every reload from reLoadWeb.
	 */
	private Map<String, String> extraHeaders;
	/**
	 * Registered in onCreate for the pay action and unregistered in onDestroy. Each broadcast
	 * makes the page run weChatPaySuccess() through sendInfoToJs.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			sendInfoToJs();
		}
	};
	/**
	 * Link used by the share popups. onCreate replaces it with the intent URL when "is_share" is
	 * present, and every share JSON from the page overwrites it.
	 */
	private String SHAREURL = "https://www.app.example";
	private View mErrorView;
	private Button bt_main_again;
	/**
	 * Set once progress passes 10 and never reset. The 8-second check sent by onCreate shows the
	 * error view only while it is still false.
	 */
	private boolean Progressflag;
	/**
	 * Pending file-chooser callbacks: uploadFile for the single-Uri path, uploadFiles for
	 * onShowFileChooser. Each is answered at most once and then nulled, with a Uri on success and
	 * null on cancel or denial.
	 */
	private ValueCallback<Uri> uploadFile;
	private ValueCallback<Uri[]> uploadFiles;
	private ImageView iv_ceping_home_share;
	private TextView tv_home_title;
	private static final String TAG = "X5WebActivity";
	/**
	 * Turns false once the camera permission is denied. After that, the page's getFile call sends
	 * the user to the app settings screen and closes this activity.
	 */
	private boolean ix_permission=true;
	private static final int REQUEST_VIP_CODE = 3;
	private ImageView iv_ziliao_home_shoucang;
	private LinearLayout li_ziliao_home_shoucang;
	private String contype;
	private String aid;
	/**
	 * "1" means getUrlInfo returns mHomeUrl unchanged, with no user or version parameters added.
	 */
	private String nodata="0";
	/**
	 * "1" routes the back key, the back button and the close button through gotoMainActivity
	 * instead of going back or finishing.
	 */
	private String is_main;
	/**
	 * "-1" keeps the favourite button hidden. "0" shows the filled icon, and any other value shows
	 * the empty one. After a successful actionShare it flips between "0" and "2".
	 */
	private String is_like="-1";
	/**
	 * When true, the back key finishes the activity even when the web view has history to go back
	 * to.
	 */
	private boolean ftype=false;
	private RelativeLayout re_main_x5;
	/**
	 * While true, onPause leaves the web view running, so playing media keeps going. Share JSON
	 * from the page sets it, and opening another screen or a successful pay order clears it.
	 */
	private Boolean AutoPlay=false;
	private String is_share;
	/**
	 * reLoadWeb only acts while this is set. The retry button and goLogin set it, and it is
	 * cleared only when a reload actually starts with the network up.
	 */
	private boolean is_reload=false;
	@SuppressWarnings("deprecation")
	@SuppressLint({ "InflateParams", "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent pixel format for the window that hosts the web view.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Each extra is read only when its key is present, so missing keys leave the field
		// defaults (nodata "0", is_like "-1", ftype false). Any exception here is swallowed and
		// the defaults stay.
		try {
			if (intent != null) {
				if (b != null && b.containsKey("title")) {
					title = b.getString("title");
				}
				if (b != null && b.containsKey("URL")) {
					mHomeUrl = b.getString("URL");
					LogU.Le("YuanBean","YuanBean正常的bid="+mHomeUrl);
				}
				if (b != null && b.containsKey("ftype")) {
					ftype=b.getBoolean("ftype");
				}
				if (b != null && b.containsKey("nodata")) {
					nodata = b.getString("nodata");
				}
				if (b != null && b.containsKey("is_main")) {
					is_main = b.getString("is_main");
				}
				// Sharing a page opened with "is_share" defaults to the opened URL as the link and
				// the screen title as the description, until the page supplies its own share JSON.
				if (b != null && b.containsKey("is_share")) {
					is_share = b.getString("is_share");
					SHAREURL = mHomeUrl;
					dec = title;
					titles = "爱点读";
				}
				if (b != null && b.containsKey("is_like")) {
					is_like = b.getString("is_like");
					aid = b.getString("aid");
				}
			}
		} catch (Exception e) {
		}

		try {
			// Hardware acceleration is requested only from API 11 on, with the SDK level taken by
			// parsing the legacy string field.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
				getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}

		setContentView(R.layout.activity_ziliao_others2_web);
		mViewParent = ((ViewGroup) findViewById(R.id.webView1));
		re_main_x5=findViewById(R.id.re_main_x5);
		// Resets the stored login-cancel marker so that a value left over from an earlier screen
		// is not reported by onRestart.
		SharepUtils.setString_info(this,"0","is_login_cancel");
		// initView must run after the extras are read, because it uses is_share and is_like. init
		// then creates the web view and starts the first load.
		initView();
		init();
		IntentFilter filter = new IntentFilter("com.wanxiangsiwei.exampay");
		registerReceiver(broadcastReceiver, filter);
		// The error view must be inflated before tv_loading is looked up in it on the next line.
		initErrorPage();
		tv_loading = (TextView) mErrorView.findViewById(R.id.tv_loading);
		// When offline, the error view replaces the web view at once. Otherwise message 1 fires
		// after 8000 ms and shows the error view if progress never passed 10.
		if(!ConnectNet.isNetworkReachable(this)){
			showErrorPage();
			tv_loading.setText("网络中断请检查网络");
		}else{
			mHandler2.sendEmptyMessageDelayed(1, 8000);
		}

	}
	private void initView() {
		tv_home_title=(TextView) findViewById(R.id.tv_home_title);
		iv_web_back=(ImageView) findViewById(R.id.iv_web_back);
		iv_ceping_home_share=(ImageView) findViewById(R.id.iv_ceping_home_share);
		tv_web_off=(ImageView) findViewById(R.id.tv_web_off);
		iv_ziliao_home_shoucang=(ImageView) findViewById(R.id.iv_ziliao_home_shoucang);
		li_ziliao_home_shoucang=(LinearLayout) findViewById(R.id.li_ziliao_home_shoucang);
		iv_ceping_home_share.setOnClickListener(this);
		li_ziliao_home_shoucang.setOnClickListener(this);
		iv_web_back.setOnClickListener(this);
		tv_web_off.setOnClickListener(this);
		// A page opened for sharing hides the close button. INVISIBLE keeps its space in the
		// toolbar.
		if("1".equals(is_share)){
			tv_web_off.setVisibility(View.INVISIBLE);
		}
		if(!"-1".equals(is_like)){
			iv_ziliao_home_shoucang.setVisibility(View.VISIBLE);
		}
		// Even with is_like "-1" an icon is set here, but the button stays hidden.
		if(is_like.equals("0")){
			iv_ziliao_home_shoucang.setImageResource(R.drawable.icon_ziliao_shou);
		}else{
			iv_ziliao_home_shoucang.setImageResource(R.drawable.icon_ziliao_noshou);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from login or VIP. If the stored marker is "1", the marker is reset and the page
		// gets appCancelLogin(). Otherwise, and only when isOwnPage holds, the page gets the
		// user's uid and key as JSON through getAndroidLoginData. This branch does not call
		// reLoadWeb, so is_reload stays set for a later restart.
		if(is_new_web_pro){
			is_new_web_pro=false;
			LogU.Le(TAG,"appCancelLogin="+SharepUtils.getString_info(X5WebActivity.this,"is_login_cancel"));
			if("1".equals(SharepUtils.getString_info(X5WebActivity.this,"is_login_cancel"))){
				SharepUtils.setString_info(X5WebActivity.this,"0","is_login_cancel");
				mWebView.loadUrl("javascript:appCancelLogin()");
			}else if(isOwnPage()){
				AppLoginBean appLoginBean=new AppLoginBean();
				appLoginBean.setUid(SharepUtils.getUserUSER_ID(X5WebActivity.this));
				appLoginBean.setKey(SharepUtils.getUserUSER_KEY(X5WebActivity.this));
				appLoginBean.setAppLoginSucess("1");
				String str =new Gson().toJson(appLoginBean);
				LogU.Le(TAG,"appLoginSucess");
				// The JSON is placed inside single quotes in the script, so the page receives it
				// as a string argument.
				mWebView.loadUrl("javascript:getAndroidLoginData('"+str+"')");
			}
		}else{
			reLoadWeb();
		}
		LogU.Le(TAG, "onRestart");
		// Both flags go back to their defaults so that the next onPause stops and reloads again.
		is_stop = true;
		// Back from the external app: closePopup dismisses the countdown and then goes back in the
		// web view, or leaves the screen if there is no history.
		if (is_taobao) {
			closePopup();
			is_taobao = false;
		}
		is_re = true;
	}

	@SuppressLint({ "JavascriptInterface", "DefaultLocale" })
	private void init() {

		// The web view is built in code and added to the webView1 container. Its parent is kept as
		// webParentView so that showErrorPage and showSuccessPage can swap the two views.
		mWebView = new X5WebView(this, null);

		mViewParent.addView(mWebView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);

		webParentView = (FrameLayout) mWebView.getParent();

		mWebView.setWebChromeClient(new WebChromeClient() {
			View myVideoView;
			View myNormalView;
			IX5WebChromeClient.CustomViewCallback callback;

			@Override
			public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
				return super.onJsConfirm(arg0, arg1, arg2, arg3);
			}

			// Full-screen video: the web_filechooser frame is taken out of its parent and the
			// video view is put in its place. onHideCustomView reverses the swap and tells the
			// callback.
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
				FrameLayout web_filechooser = (FrameLayout) findViewById(R.id.web_filechooser);
				ViewGroup parent = (ViewGroup) web_filechooser.getParent();
				parent.removeView(web_filechooser);
				parent.addView(view);
				myVideoView = view;
				myNormalView = web_filechooser;
				callback = customViewCallback;
			}

			@Override
			public void onHideCustomView() {
				if (callback != null) {
					callback.onCustomViewHidden();
					callback = null;
				}
				if (myVideoView != null) {
					ViewGroup parent = (ViewGroup) myVideoView.getParent();
					parent.removeView(myVideoView);
					parent.addView(myNormalView);
				}
			}

			@Override
			public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
				return super.onJsAlert(null, arg1, arg2, arg3);
			}

			// A received title also closes the retry wait dialog, because a title means the page
			// has responded.
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				DialogWhiteUtils.closeDialog(mDialog);
				tv_home_title.setText(""+title);
			}

			// At 100 the loading overlay and the wait dialog are hidden. Any value above 10 marks
			// the load as alive for the 8-second check in mHandler2.
			@Override
			public void onProgressChanged(WebView arg0, int arg1) {
				super.onProgressChanged(arg0, arg1);
				if (arg1 == 100) {
					DialogWhiteUtils.closeDialog(mDialog);
					loadingLayout.setVisibility(View.GONE);
				}
				if(arg1>10){
					Progressflag=true;
				}
			}

			// Single-file chooser path: it goes straight to the picker without asking for the
			// camera permission.
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				X5WebActivity.this.uploadFile = valueCallback;
				openFileChooseProcess();
			}

			// Returning true tells the web view that uploadFiles will be answered later, either
			// from onActivityResult or with null after a permission denial.
			@Override
			public boolean onShowFileChooser(WebView a, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				X5WebActivity.this.uploadFiles = filePathCallback;
				checkPermission();
				return true;
			}
		});
		// File access, wide viewport with overview mode, zoom, DOM storage, app cache, JavaScript
		// and geolocation are all enabled. The cache, database and geolocation stores go to
		// private app directories.
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
		webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
		webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// 2: compatibility mode, mixed scripts are blocked
		webSetting.setMixedContentMode(2);

		// The page reaches every JSInterface method through the global name "webviewShare".
		mWebView.addJavascriptInterface(new JSInterface(), "webviewShare");


		{
			System.currentTimeMillis();
			extraHeaders = new HashMap<String, String>();
			if ("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(android.os.Build.VERSION.RELEASE)) {
				extraHeaders.put("Referer ", "http://www.app.example");
			} else {
				extraHeaders.put("Referer", "http://www.app.example");
			}
			extraHeaders.put("Referer", "http://www.app.example");
		}
		// The first load uses the address built from the extras and the stored user data. See
		// getUrlInfo for the format.
		cUrl = getUrlInfo();
		mWebView.loadUrl(cUrl,extraHeaders);

		// Starts the cookie sync manager and pushes the current cookies so that the page's session
		// cookies persist.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();

	    mWebView.setWebViewClient(new WebViewClient() {
			// Taobao links are handed to the Taobao app when it is installed
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Raw app-scheme links are handed to the external app when its package is
				// installed. Returning false lets the web view load the link itself.
				String Urlstr = url.toString();

				if (Urlstr.startsWith("taobao://") || Urlstr.startsWith("tbopen://") || Urlstr.startsWith("tmall://")) {
					try {
						if(SystemUtil.checkAppInstalled(X5WebActivity.this, "com.taobao.taobao")){
							is_taobao=true;
							// The countdown starts at 8 one-second ticks, shown in the popup from
							// mainwindow_yindao.
							taobaotime=8;
							mainwindow_yindao();
							LogU.Le("开始"+"3X5WebActivity", Urlstr);
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Urlstr));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							return true;
						}
					} catch (Exception e) {
					}
					return false;
				}
				LogU.Le("开始"+"1X5WebActivity", Urlstr);
				if (Urlstr.startsWith("taobao://https:")) {
					Urlstr = Urlstr.replace("taobao://https:", "taobao://");
				} else if (Urlstr != null && !"".equals(Urlstr) && Urlstr.contains(".taobao.com")) {
					Urlstr = Urlstr.replace("https://", "taobao://");
				}
				LogU.Le("开始"+"2X5WebActivity", Urlstr);
				if (Urlstr.startsWith("taobao://") || Urlstr.startsWith("tbopen://") || Urlstr.startsWith("tmall://")) {
					try {
						if(SystemUtil.checkAppInstalled(X5WebActivity.this, "com.taobao.taobao")){
							is_taobao=true;
							taobaotime=8;
							mainwindow_yindao();
							LogU.Le("开始"+"3X5WebActivity", Urlstr);
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Urlstr));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							return true;
						}
					}catch (Exception e) {
					}
					return false;
				}
				LogU.Le("开始"+"2X5WebActivity", Urlstr);
				return false;
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				super.onPageStarted(webView, url, bitmap);
				// isOwnPage compares this host with mHomeUrl's host before user credentials are
				// given to the page.
				pageUrl = url;
				LogU.Le("开始"+"X5WebActivity", url);

			}

			// Any load error swaps the error view in place of the web view. Only the retry
			// button's reLoadWeb swaps it back.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showErrorPage();
			}

			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// never proceed on certificate errors
				sslErrorHandler.cancel();
			}

			// On API 19 and up, the page's global beisuShare is read. A non-empty JSON result
			// fills the share fields and shows the share button. After a retry, history is cleared
			// here once, so going back does not return to pages from before the reload.
			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				LogU.Le("结束"+"X5WebActivity", url);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					try {
						mWebView.evaluateJavascript("javascript:beisuShare", new ValueCallback<String>() {

							@Override
							public void onReceiveValue(String value) {
								Gson gson = new Gson();
								if (StringUtils.isNotEmpty(value)) {
									ShareBean shareWebBeanpro = gson.fromJson(value, ShareBean.class);
									dec = shareWebBeanpro.getDesc();
									titles = shareWebBeanpro.getTitle();
									imgurl = shareWebBeanpro.getImgurl();
									SHAREURL = shareWebBeanpro.getLink();
									if(shareWebBeanpro.getAutoPlay()!=null){
										AutoPlay=shareWebBeanpro.getAutoPlay();
									}
									iv_ceping_home_share.setVisibility(View.VISIBLE);
								}
							}
						});
						// is_clearhistory is set only by reLoadWeb, so normal navigation keeps its
						// back history.
						if(is_clearhistory){
							is_clearhistory=false;
							mWebView.clearHistory();
						}
						tv_home_title.setText(""+mWebView.getTitle());
					} catch (Exception e) {
					}
				}
			}
		});
	}
	private boolean is_clearhistory=false;
	/**
	 * Picks one JPEG, PNG or GIF, with camera capture allowed. Request code 0 is handled in
	 * onActivityResult, which passes the Uri to the pending callback.
	 */
	private void openFileChooseProcess() {
		Matisse.from(this)
				.choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
				.countable(true)
				.maxSelectable(1)
				.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
				.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
				.thumbnailScale(0.85f)
				.theme(R.style.Matisse_Zhihu)
				.imageEngine(new MyGlideEngine())
				.capture(true)
				.captureStrategy(new CaptureStrategy(true, "com.yirui.beisuxuetang.FileProvider"))
				.forResult(0);
	}

	/**
	 * Asks for the camera permission before opening the picker. On grant, is_stop is cleared so
	 * that onPause does not reload the page while the picker is in front.
	 */
	public void checkPermission() {
		AndPermission.with(this).runtime()
				.permission("android.permission.CAMERA")
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						ix_permission=true;
						is_stop = false;
						openFileChooseProcess();
					}
				}).onDenied(new Action<List<String>>() {
			@Override
			public void onAction(List<String> permissions) {
				ix_permission=false;
				Toast.makeText(X5WebActivity.this, "相机权限申请失败！", Toast.LENGTH_SHORT).show();
				// Answering null ends the page's pending chooser, so it can ask again later.
				if (uploadFiles != null) {
					uploadFiles.onReceiveValue(null);
					uploadFiles = null;
				}
				// The settings dialog appears only when the user has chosen never to be asked
				// again. A plain denial shows just the toast.
				if (AndPermission.hasAlwaysDeniedPermission(X5WebActivity.this, permissions)) {
					showSettingDialog(permissions);
				}
			}
		}).start();
	}

	/**
	 * Two-button dialog. Confirm opens the app's permission settings with REQUEST_CODE_SETTING
	 * (300), and cancel only dismisses.
	 */
	private void showSettingDialog(List<String> permissions) {
		final AlertDialog dialog =new AlertDialog.Builder(this).setContentView(R.layout.payactivity_rechargealert)
				.setText(R.id.buyactivity_sure, "确定")
				.setText(R.id.buyactivity_cancel, "取消")
				.setText(R.id.buyactivity_sure_aler_tv1, "需要存储的权限").show();
		dialog.setOnClickListener(R.id.buyactivity_sure, new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPermission();
				dialog.dismiss();
			}
		});
       dialog.setOnClickListener(R.id.buyactivity_cancel, new OnClickListener() {
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
});
	}

	private static final int REQUEST_CODE_PERMISSION_CAMERA = 102;
	private void setPermission() {
		AndPermission.with(this).runtime().setting().start(REQUEST_CODE_SETTING);
	}
	private static final int REQUEST_CODE_SETTING = 300;



	/**
	 * Resumes the web view's timers and media, which onPause may have paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (mWebView != null)
				mWebView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogU.Le(TAG, "onResume");
	}

	/**
	 * Stops the countdown timer. Unless AutoPlay is set, and only while both is_stop and is_re
	 * hold, it stops loading, reloads (except after handing a link to the external app) and pauses
	 * the web view.
	 */
	@Override
	public void onPause() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(!AutoPlay){
			if(is_stop&&is_re){
				mWebView.stopLoading();
				if(!is_taobao){
					mWebView.reload();
				}
				LogU.Le(TAG,"onPause2222");
				try {
					if (mWebView != null)
						mWebView.onPause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		DialogWhiteUtils.closeDialog(mDialog);
		LogU.Le(TAG,"onPause");
		super.onPause();

	}

	/**
	 * The receiver is unregistered before the web view is torn down. JavaScript is turned off and
	 * history cleared before destroy, and errors from destroy are ignored.
	 */
	@Override
	protected void onDestroy() {
		LogU.Le(TAG,"onDestroy");
		unregisterReceiver(broadcastReceiver);
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
				mWebView = null;
			} catch (Throwable ex) {

			}
		}
		UMShareAPI.get(this).release();
		DialogWhiteUtils.closeDialog(mDialog);
		super.onDestroy();
	}


	/**
	 * A new intent that carries a data Uri is loaded into the existing web view; its extras are
	 * ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null && mWebView != null && intent.getData() != null) {
			mWebView.loadUrl(intent.getData().toString());
		}
	}
	private int taobaotime=8;
	private TextView tv_again,tv_close,tv_loading;
	private ImageView iv_taobao_loading;
	private LinearLayout li_loading_again,li_loading_no;
	private PopupWindow popupWindow;
	/**
	 * Builds the wait popup with the loading pane shown and the retry pane hidden. The icon spins
	 * around its centre once per second with no end, the one-second countdown starts, and the
	 * popup is shown.
	 */
	private void mainwindow_yindao() {
		final LayoutInflater layoutInflater = LayoutInflater.from(X5WebActivity.this);
		final View menuView = layoutInflater.inflate(R.layout.popupwindow_webview, null);
		li_loading_again=(LinearLayout) menuView.findViewById(R.id.li_loading_again);
		li_loading_no=(LinearLayout) menuView.findViewById(R.id.li_loading_no);
		iv_taobao_loading=(ImageView) menuView.findViewById(R.id.iv_taobao_loading);
		tv_again=(TextView) menuView.findViewById(R.id.tv_again);
		tv_close=(TextView) menuView.findViewById(R.id.tv_close);
		li_loading_again.setVisibility(View.GONE);
		li_loading_no.setVisibility(View.VISIBLE);
		RotateAnimation ra=new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		ra.setFillAfter(true);
		ra.setDuration(1000);
		ra.setInterpolator(new AccelerateInterpolator());
		ra.setFillAfter(false);
		ra.setRepeatCount(Animation.INFINITE);
		iv_taobao_loading.startAnimation(ra);

		// Close gives up waiting: it dismisses the popup and goes back in the web view or leaves
		// the screen.
		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopup();
			}
		});
		// Retry reloads the current page and dismisses the popup.
		tv_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebView.reload();
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		timeUtils();
		popwindow_yindao(menuView);
	}
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Dims the window to 0.2 alpha and shows a focusable full-screen popup centred on the web
	 * container. Dismissing it restores alpha to 1.
	 */
	private void popwindow_yindao(final View menuView) {
		backgroundAlpha(0.2f);
		popupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// A view that already has a parent cannot be shown again, so it is detached first.
		if (menuView != null && menuView.getParent() != null) {
			((ViewGroup)menuView.getParent()).removeAllViews();

		}
		popupWindow.showAtLocation(mViewParent, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * Sets the alpha of the whole window. FLAG_DIM_BEHIND is added on every call and never
	 * cleared.
	 */
	public void backgroundAlpha(float f) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	/**
	 * Replaces any running timer. The timer thread posts updateUI to the main thread every 1000
	 * ms, starting at once, so taobaotime is only changed on the UI thread. Starting from 8, ticks
	 * at 0, 1000, … 7000 ms give 7 down to 0, so makepop swaps panes about 7 seconds in.
	 */
	public void timeUtils() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			Runnable updateUI = new Runnable() {
				public void run() {
					taobaotime = taobaotime-1;
					makepop(taobaotime);
				}
			};

			public void run() {
				runOnUiThread(updateUI);
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	/**
	 * At zero or below, the timer stops, the retry pane replaces the loading pane, and is_taobao
	 * is cleared so that the next onPause reloads normally. If onPause cancels the timer first,
	 * is_taobao stays true until onRestart.
	 */
	public void makepop(int time) {
		if(time<=0){
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			li_loading_again.setVisibility(View.VISIBLE);
			li_loading_no.setVisibility(View.GONE);
			is_taobao=false;
		}
	}
	/**
	 * Also called from onRestart. super.onBackPressed is used when there is no history, so this
	 * activity's own back handling is skipped.
	 */
	public void closePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		LogU.Le(TAG, "onRestart1");
		if (mWebView.canGoBack()) {
			LogU.Le(TAG, "onRestart2");
			mWebView.goBack();
		} else {
			LogU.Le(TAG, "onRestart3");
			super.onBackPressed();
		}
	}
	/**
	 * Back with history: is_main "1" goes to the main screen, ftype finishes the activity, and
	 * otherwise the web view goes back. Back without history goes to the main screen only for
	 * is_main "1". All other keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			if("1".equals(is_main)){
				gotoMainActivity();
			}else if(ftype){
				finish();
			}else{
				mWebView.goBack();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && "1".equals(is_main)) {
			gotoMainActivity();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Handles the delayed messages sent by onCreate and by the retry button.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// The 8-second check: if progress never passed 10, the error view appears with the
				// "network lost" text.
				case 1:
					if (!Progressflag) {
						showErrorPage();
						tv_loading.setText("网络开小差啦~~~");
					}
					break;
				// Closes the retry wait dialog two seconds after the retry click, even if the page
				// has not answered.
				case 2:
					DialogWhiteUtils.closeDialog(mDialog);
					break;
			}
		}
	};
	/**
	 * Every result, whatever its request code, is finally forwarded to UMShareAPI so the share SDK
	 * gets its callbacks.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0:
					// Each chosen Uri goes to whichever callback is pending, and that callback is
					// then nulled, so only the first Uri is delivered. The picker allows only one
					// anyway.
					for (Uri uri : Matisse.obtainResult(data)) {
						if (uploadFile != null) {
							uploadFile.onReceiveValue(uri);
							uploadFile = null;
						}
						if (uploadFiles != null) {
							uploadFiles.onReceiveValue(new Uri[]{uri});
							uploadFiles = null;
						}
					}
					break;
				// A result with the extra "is_ok" set to "1" shows the prompt that tells where the
				// image was saved.
				case 666:
					if(data.getExtras()!=null){
						String is_ok=data.getExtras().getString("is_ok");
						if("1".equals(is_ok)){
							showAlertDialogRecharge();
						}
					}
					break;

			}
		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled result answers both pending callbacks with null so the page's chooser is
			// released.
			if (uploadFile != null) {
				uploadFile.onReceiveValue(null);
				uploadFile = null;
			}
			if (uploadFiles != null) {
				uploadFiles.onReceiveValue(null);
				uploadFiles = null;
			}
		}

		// Whatever the result code, returning from the VIP screen calls memberBuySuccess() in the
		// page.
		if(requestCode==REQUEST_VIP_CODE){
			LogU.Le("REQUEST_VIP_CODE"+"REQUEST_VIP_CODE","REQUEST_VIP_CODEREQUEST_VIP_CODEREQUEST_VIP_CODE");
			mWebView.loadUrl("javascript:memberBuySuccess()");
		}
		LogU.Le("REQUEST_VIP_CODE"+"REQUEST_VIP_CODE","3333333333333333");
		UMShareAPI.get(X5WebActivity.this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Methods called by page script through "webviewShare". They run on the web view's bridge
	 * thread, so view changes are posted with runOnUiThread. Parse failures are caught and only
	 * printed.
	 */
	@SuppressLint({ "JavascriptInterface", "JavascriptInterface" })

	class JSInterface {

		// Stores the parsed share fields, updating AutoPlay only when the JSON carries it, then
		// opens the link-share popup on the UI thread.
		@JavascriptInterface
		public void shareWebPage(String str) {
			try {
				Gson orderGson = new Gson();
				ShareBean shareWebBean = orderGson.fromJson(str, ShareBean.class);
				titles = shareWebBean.getTitle();
				dec = shareWebBean.getDesc();
				imgurl = shareWebBean.getImgurl();
				SHAREURL = shareWebBean.getLink();
				if(shareWebBean.getAutoPlay()!=null){
					AutoPlay=shareWebBean.getAutoPlay();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initPopupWindow();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void getfinish() {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The pay type "4" is stored before the order request, then Wxpay sends the bean's package
		// type and id as video_type and goods_id.
		@JavascriptInterface
		public void weChatPay(String str) {
			try {
				Gson orderGson = new Gson();
				WePayBean beipay = orderGson.fromJson(str, WePayBean.class);
				SharepUtils.setPaytype(X5WebActivity.this, "4");
				Wxpay(beipay.getPayType(),beipay.getPrice(),beipay.getPackageType(),beipay.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Opens the credit screen and clears AutoPlay, so that the next onPause stops and reloads
		// the page.
		@JavascriptInterface
		public void goIntegral() {
			try {
				Intent intent = new Intent();
				intent.setClass(X5WebActivity.this, CreditActivity.class);
				startActivity(intent);
				AutoPlay=false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Together with is_new_web_pro, onRestart reports the login state instead of reloading,
		// and onActivityResult calls memberBuySuccess() for REQUEST_VIP_CODE.
		@JavascriptInterface
		public void showVipPage() {
			try {
				is_new_web_pro=true;
				Intent intent = new Intent();
				intent.setClass(X5WebActivity.this, MyVipActivity.class);
				startActivityForResult(intent, REQUEST_VIP_CODE);
				AutoPlay=false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The page's string is passed to the recite screen as "cid", with "from" naming this
		// screen.
		@JavascriptInterface
		public void chooseReciteContent(String str) {
			try {
				Intent intent = new Intent();
				intent.setClass(X5WebActivity.this, ReciteSelectContentActivity.class);
				intent.putExtra("cid",str);
				intent.putExtra("from","Othersx5WebActivity");
				startActivity(intent);
				AutoPlay=false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Acts only after a camera denial: it shows a toast, opens this app's details in the
		// system settings and finishes the activity. Otherwise it does nothing.
		@JavascriptInterface
		public void getFile() {
			try {
				if(!ix_permission){
					Toast.makeText(X5WebActivity.this, "请打开相机的权限！", Toast.LENGTH_SHORT).show();
					Intent localIntent = new Intent();
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					localIntent.setData(Uri.fromParts("package", X5WebActivity.this.getPackageName(), null));
					X5WebActivity.this.startActivity(localIntent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// is_stop false keeps the page during login, and is_new_web_pro makes onRestart report the
		// result. is_reload stays set, so a later reLoadWeb rebuilds the URL with the new uid and
		// key.
		@JavascriptInterface
		public void goLogin() {
			try {
				is_reload=true;
				is_stop = false;
				AutoPlay=false;
				is_new_web_pro=true;
				Intent intent=new Intent(X5WebActivity.this, LoginActivityNew.class);
				Bundle bundle = new Bundle();
				bundle.putString("isfinish", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null argument is ignored. is_re false keeps onPause from stopping or reloading while
		// the reading screen runs, until onRestart.
		@JavascriptInterface
		public void getDianduData(String str) {
			if(str!=null){
			try {
				is_re = false;
				Intent intent = new Intent(X5WebActivity.this, IfiytekMainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("dianduData", str);
				intent.putExtras(bundle);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
		// The argument becomes the image of a type-2 share. Title, description and link come from
		// the last share data stored.
		@JavascriptInterface
		public void shareImage(String str) {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initPopupWindowbyimage(str);
					}
				});
				LogU.Le("shareImage",""+str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// An empty string shows the fetch-failed toast. Otherwise the order is requested with
		// empty video_type and goods_id, and pay type "5" is stored.
		@JavascriptInterface
		public void weChatRecharge(String str) {
			try {
				if(!str.isEmpty()){
					Gson orderGson = new Gson();
					WePayBean beipay = orderGson.fromJson(str, WePayBean.class);
					Wxpay(beipay.getPayType(),beipay.getPrice(),"","");
					SharepUtils.setPaytype(X5WebActivity.this,"5");
				}else{
					ToastUtil.showShort(X5WebActivity.this,"拉取信息失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@JavascriptInterface
		public void htmlPageTitle(String str) {
			runOnUiThread(() -> tv_home_title.setText(str));
		}
		// Opens the given string with ACTION_VIEW for any app that handles it. A failing parse or
		// launch is caught.
		@JavascriptInterface
		public void gotodownload(String str) {
			try {
				if(!str.isEmpty()){
					Uri uri = Uri.parse(str);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}else{
					ToastUtil.showShort(X5WebActivity.this,"获取信息失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The app's code version, returned as a string to the page.
		@JavascriptInterface
		public String getClientVersion() {
			return SystemUtil.getAppCodeVersion()+"";
		}
		// Returns the query "uid=…&key=…" for the logged-in user. It returns "uid=0&key=0" when no
		// user id is stored or when the current page's host differs from mHomeUrl's. For example,
		// after navigating from host A to host B, the page on B gets zeros.
		@JavascriptInterface
		public String getUidKey() {
			if(!StringUtils.isNotEmptypro(SharepUtils.getUserUSER_ID(X5WebActivity.this)) || !isOwnPage()){
				return "uid=0&key=0";
			}
			return "uid="+SharepUtils.getUserUSER_ID(X5WebActivity.this)+"&key="+SharepUtils.getUserUSER_KEY(X5WebActivity.this);
		}
		// Same as shareWebPage, except that AutoPlay is updated after the popup has been posted.
		// The popup reads the share fields when it runs on the UI thread.
		@JavascriptInterface
		public void getShare(String str) {
			try {
				Gson orderGson = new Gson();
				ShareBean shareWebBean = orderGson.fromJson(str, ShareBean.class);
				titles = shareWebBean.getTitle();
				dec = shareWebBean.getDesc();
				imgurl = shareWebBean.getImgurl();
				SHAREURL = shareWebBean.getLink();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initPopupWindow();
					}
				});
				if(shareWebBean.getAutoPlay()!=null){
					AutoPlay=shareWebBean.getAutoPlay();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Updates the share fields and shows the toolbar share button without opening the popup.
		@JavascriptInterface
		public void updateShareContent(String str) {
			try {
				Gson gson = new Gson();
				LogU.Le("X5WebActivity","title="+str);
				if (StringUtils.isNotEmpty(str)) {
					ShareBean shareWebBeanpro = gson.fromJson(str, ShareBean.class);
					dec = shareWebBeanpro.getDesc();
					titles = shareWebBeanpro.getTitle();
					SHAREURL = shareWebBeanpro.getLink();
					imgurl = shareWebBeanpro.getImgurl();
					if(shareWebBeanpro.getAutoPlay()!=null){
						AutoPlay=shareWebBeanpro.getAutoPlay();
					}
					runOnUiThread(() -> iv_ceping_home_share.setVisibility(View.VISIBLE));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the page's weChatPaySuccess() from the web view's message queue.
	 */
	public void sendInfoToJs() {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:weChatPaySuccess()");
			}
		});
	}

	/**
	 * POSTs uid, key, type, money, video_type and goods_id to the pay endpoint. A response code of
	 * 0 clears AutoPlay and hands the returned prepay id, sign, partner id, nonce and timestamp to
	 * WeChatPay.sendPayReq. Any other code shows the server message in a dialog whose two buttons
	 * both dismiss it.
	 */
	public void Wxpay(String paytype,String price,String title,String titleid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", SharepUtils.getUserUSER_ID(X5WebActivity.this));
		params.put("key", SharepUtils.getUserUSER_KEY(X5WebActivity.this));
		params.put("type", paytype);
		params.put("money", price);
		params.put("video_type", title);
		params.put("goods_id", titleid);
		Map<String, String> mheaders = new HashMap<String, String>();
		mheaders.put("APP-Key", "APP-Secret");
		mheaders.put("APP-Secret", "APP-Secret");
		String url = NetConfig.MAIN_wxpay_pay_www;
		OkHttpUtils.post().url(url).params(params).headers(mheaders).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showShort(X5WebActivity.this, "网络连接失败,请稍后再试");
			}
			@Override
			public void onResponse(String response, int id) {
				Gson mGson = new Gson();
				WxpayData gsonResult = mGson.fromJson(response, WxpayData.class);
				if(gsonResult.getCode()==0){
					AutoPlay=false;
					WeChatPay pay = new WeChatPay(X5WebActivity.this);
					pay.sendPayReq(gsonResult.getData().getPrepayid(), gsonResult.getData().getSign(), gsonResult.getData().getPartnerid(),gsonResult.getData().getNoncestr(),gsonResult.getData().getTimestamp());
				} else {
					showAlertDialog("系统提示",  gsonResult.getMsg(),  "", "关闭", new OnClickListener() {
						@Override
						public void onClick(View view) {
							myDialog.dismiss();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View view) {
							myDialog.dismiss();
						}
					}, true);
				}
			}
		});
	}

private UMShareListener umShareListener = new UMShareListener() {
	@Override
	public void onStart(SHARE_MEDIA platform) {

		if (!(UMShareAPI.get(X5WebActivity.this).isInstall(X5WebActivity.this, platform))) {
			Toast.makeText(X5WebActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {


		Toast.makeText(X5WebActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		Toast.makeText(X5WebActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Toast.makeText(X5WebActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
	}
};
	/**
	 * Share content shared by the bridge methods, onPageFinished and the two popup builders. Each
	 * share JSON overwrites all four fields.
	 */
	private String dec;
	private String titles;
	private String imgurl;
	private UmsharePopWindow mPopwindow;
	private ShareAction mShareAction;


	/**
	 * A link share (type 1) with the five channels listed below. A new popup is built on every
	 * call and anchored to the bottom of the root layout.
	 */
	private void initPopupWindow() {
		UmShareBean umShareBean=new UmShareBean();
		umShareBean.setType(1);
		umShareBean.setSharetitle(titles);
		umShareBean.setSharedec(dec);
		umShareBean.setShareimgurl(imgurl);
		umShareBean.setShareurl(SHAREURL);
		List<UmShareBean.DataBean> list=new ArrayList<>();
		UmShareBean.DataBean dataBean=new UmShareBean.DataBean();
		dataBean.setId(R.drawable.umeng_socialize_wechat_me);
		dataBean.setName("微信");
		dataBean.setChannel(SHARE_MEDIA.WEIXIN);
		list.add(dataBean);
		UmShareBean.DataBean dataBean2=new UmShareBean.DataBean();
		dataBean2.setId(R.drawable.umeng_socialize_wxcircle_me);
		dataBean2.setName("微信朋友圈");
		dataBean2.setChannel(SHARE_MEDIA.WEIXIN_CIRCLE);
		list.add(dataBean2);
		UmShareBean.DataBean dataBean3=new UmShareBean.DataBean();
		dataBean3.setId(R.drawable.umeng_socialize_fav_me);
		dataBean3.setName("微信收藏");
		dataBean3.setChannel(SHARE_MEDIA.WEIXIN_FAVORITE);
		list.add(dataBean3);
		UmShareBean.DataBean dataBean4=new UmShareBean.DataBean();
		dataBean4.setId(R.drawable.umeng_socialize_qq_me);
		dataBean4.setName("QQ");
		dataBean4.setChannel(SHARE_MEDIA.QQ);
		list.add(dataBean4);
		UmShareBean.DataBean dataBean5=new UmShareBean.DataBean();
		dataBean5.setId(R.drawable.umeng_socialize_ding_me);
		dataBean5.setName("钉钉");
		dataBean5.setChannel(SHARE_MEDIA.DINGTALK);
		list.add(dataBean5);

		umShareBean.setData(list);
		mPopwindow = new UmsharePopWindow(this,umShareBean);
		mPopwindow.showAtLocation(re_main_x5, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Same channels as initPopupWindow, but type 2, and the image comes from the argument instead
	 * of imgurl.
	 */
	private void initPopupWindowbyimage(String img) {
		UmShareBean umShareBean=new UmShareBean();
		umShareBean.setType(2);
		umShareBean.setSharetitle(titles);
		umShareBean.setSharedec(dec);
		umShareBean.setShareimgurl(img);
		umShareBean.setShareurl(SHAREURL);
		List<UmShareBean.DataBean> list=new ArrayList<>();
		UmShareBean.DataBean dataBean=new UmShareBean.DataBean();
		dataBean.setId(R.drawable.umeng_socialize_wechat_me);
		dataBean.setName("微信");
		dataBean.setChannel(SHARE_MEDIA.WEIXIN);
		list.add(dataBean);
		UmShareBean.DataBean dataBean2=new UmShareBean.DataBean();
		dataBean2.setId(R.drawable.umeng_socialize_wxcircle_me);
		dataBean2.setName("微信朋友圈");
		dataBean2.setChannel(SHARE_MEDIA.WEIXIN_CIRCLE);
		list.add(dataBean2);
		UmShareBean.DataBean dataBean3=new UmShareBean.DataBean();
		dataBean3.setId(R.drawable.umeng_socialize_fav_me);
		dataBean3.setName("微信收藏");
		dataBean3.setChannel(SHARE_MEDIA.WEIXIN_FAVORITE);
		list.add(dataBean3);
		UmShareBean.DataBean dataBean4=new UmShareBean.DataBean();
		dataBean4.setId(R.drawable.umeng_socialize_qq_me);
		dataBean4.setName("QQ");
		dataBean4.setChannel(SHARE_MEDIA.QQ);
		list.add(dataBean4);
		UmShareBean.DataBean dataBean5=new UmShareBean.DataBean();
		dataBean5.setId(R.drawable.umeng_socialize_ding_me);
		dataBean5.setName("钉钉");
		dataBean5.setChannel(SHARE_MEDIA.DINGTALK);
		list.add(dataBean5);

		umShareBean.setData(list);
		mPopwindow = new UmsharePopWindow(this,umShareBean);
		mPopwindow.showAtLocation(re_main_x5, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	/**
	 * Goes to the login screen when the user is neither logged in nor allowed to skip it, and to
	 * the main screen otherwise. Both paths finish this activity with the slide animation.
	 */
	public void gotoMainActivity() {
		if (!SharepUtils.isLogin(X5WebActivity.this)&&!SharepUtils.isjump(X5WebActivity.this)) {
			Intent intent = new Intent();
			intent.setClass(X5WebActivity.this, LoginActivityNew.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			X5WebActivity.this.finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(X5WebActivity.this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			X5WebActivity.this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_web_back:
				if("1".equals(is_main)){
					gotoMainActivity();
				}else{
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					}else{
						finish();
					}
				}
				break;
			// Shows a wait dialog that message 2 closes after 2 s, then retries. If the network is
			// still down, reLoadWeb does nothing and is_reload stays set.
			case R.id.bt_main_again:
				mDialog=DialogWhiteUtils.showWaitDialog(this, true, true);
				mHandler2.sendEmptyMessageDelayed(2, 2000);
				is_reload=true;
				reLoadWeb();
				break;
			case R.id.tv_web_off:
				if("1".equals(is_main)){
					gotoMainActivity();
				}else{
					finish();
				}
				break;
			case R.id.iv_ceping_home_share:
				initPopupWindow();
				break;
			// An is_like of "0" sends contype "2" (remove); any other value sends "1". The request
			// goes out only when Util.IsLogin returns true.
			case R.id.li_ziliao_home_shoucang:
				if(is_like.equals("0")){
					contype="2";
				}else{
					contype="1";
				}
				if(Util.IsLogin(X5WebActivity.this)){
					actionShare(contype);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * GETs the collect endpoint with uid, key, aid and contype and shows the server message. On
	 * code 0 the icon and is_like flip: "0" becomes "2" with the empty icon, and any other value
	 * becomes "0" with the filled icon.
	 */
	public void actionShare(String contype) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", SharepUtils.getUserUSER_ID(X5WebActivity.this));
		params.put("key", SharepUtils.getUserUSER_KEY(X5WebActivity.this));
		params.put("aid", aid);
		params.put("contype", contype);
		Map<String, String> mheaders = new HashMap<String, String>();
		mheaders.put("APP-Key", "APP-Secret");
		mheaders.put("APP-Secret", "APP-Secret");
		String url = NetConfig.MAIN_ARTICLE_ARTICLECOLLECT;
		OkHttpUtils.get().url(url).params(params).headers(mheaders).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showShort(X5WebActivity.this, "网络连接失败,请稍后再试");
			}
			@Override
			public void onResponse(String response, int id) {
				Gson mGson = new Gson();
				GsonResultok gsonResult = mGson.fromJson(response, GsonResultok.class);
				int code =gsonResult.getCode();
				ToastUtil.showShort(X5WebActivity.this, gsonResult.getMsg());
				if(code==0){
					if(is_like.equals("0")){
						iv_ziliao_home_shoucang.setImageResource(R.drawable.icon_ziliao_noshou);
						is_like="2";
					}else{
						iv_ziliao_home_shoucang.setImageResource(R.drawable.icon_ziliao_shou);
						is_like="0";
					}
				}
			}
		});
	}

	/**
	 * A one-button prompt about where the image was saved. The dialog is local and closes when its
	 * button is clicked.
	 */
	public void showAlertDialogRecharge(){
		AlertDialog myDialog=new AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.ceping_prompt_alert);
		myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		TextView tv_ceping_prompt=(TextView) myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
		TextView mytv_prompt1=((TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_head_tv));
		mytv_prompt1.setText("温馨提示");
		TextView mytv_prompt2=((TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure));
		tv_ceping_prompt.setText("图片保存在存储卡/beisu100/");
		mytv_prompt2.setText("我知道了");
		myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}


	/**
	 * Removing all views first leaves the web view as the only child of webParentView.
	 */
	private void showSuccessPage() {
		webParentView.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webParentView.addView(mWebView, 0, params);
	}

	/**
	 * Swaps the error view in place of the web view. The web view keeps its state and is put back
	 * by showSuccessPage.
	 */
	private void showErrorPage() {
		webParentView.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webParentView.addView(mErrorView, 0, params);
	}

	/**
	 * Inflated only once. Its retry button goes through onClick's bt_main_again case.
	 */
	private void initErrorPage() {
		if (mErrorView == null) {
			mErrorView = View.inflate(this, R.layout.main_loading, null);
			bt_main_again = (Button) mErrorView.findViewById(R.id.bt_main_again);
			bt_main_again.setOnClickListener(this);
		}
	}
	/**
	 * Needs both is_reload and a reachable network. The URL is rebuilt, so a login made meanwhile
	 * is picked up, the web view replaces the error view, and onPageFinished clears history once.
	 */
	private void reLoadWeb() {
		if(is_reload){
			if (ConnectNet.isNetworkReachable(this)) {
				is_reload = false;
				is_clearhistory=true;
				cUrl = getUrlInfo();
				mWebView.loadUrl(cUrl,extraHeaders);
				showSuccessPage();
			}
		}
	}
	/** Only a page on the host of the page the app opened is given the user's id and key. */
	private boolean isOwnPage() {
		// Before the first onPageStarted, pageUrl is null and mHomeUrl is compared with itself,
		// giving true. A null mHomeUrl gives false.
		return mHomeUrl != null && TextUtils.equals(Uri.parse(mHomeUrl).getHost(), Uri.parse(pageUrl == null ? mHomeUrl : pageUrl).getHost());
	}
	private String getUrlInfo(){
		String channel=SharepUtils.getCHANNEL(this);
		if("1".equals(nodata)){
			return mHomeUrl;
		}else{
			return mHomeUrl.indexOf("?") == -1 ? mHomeUrl + "?uid=" + SharepUtils.getUserUSER_ID(this) + "&key=" + SharepUtils.getUserUSER_KEY(this) + "&version=1"+ "&code_version=" + Util.getVersionCode(this)+ "&cv=" + Util.getVersionCode(this)+ "&channel=" + channel : mHomeUrl + "&uid=" + SharepUtils.getUserUSER_ID(this) + "&key=" + SharepUtils.getUserUSER_KEY(this) + "&version=1"+ "&code_version=" + Util.getVersionCode(this)+ "&cv=" + Util.getVersionCode(this)+ "&channel=" + channel;
		}
	}
}
