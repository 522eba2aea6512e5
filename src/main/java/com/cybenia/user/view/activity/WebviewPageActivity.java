/*
 * Shows a web page in a ProgressWebView, with a back button, a close icon and a title bar. The URL
 * comes from the intent, or from ApiClient when a customer-service URL is requested. Back
 * navigation walks the WebView history before it finishes the activity. For file uploads,
 * onShowFileChooser keeps the page's callback and launches a system picker, and onActivityResult
 * later hands the chosen URIs to that callback and clears it. JavaScript can call the "KKKSDK"
 * bridge for role and user data, but only while the current page (tracked in onPageStarted) has
 * the same host and scheme as the start URL.
 */
package com.cybenia.user.view.activity;

import http.HttpCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.view.ui.ProgressWebView;

import util.ResourceUtil;
import util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.AccountSession;
import app.sdk.SdkManager;

/**
 * 网页界面
 */
public class WebviewPageActivity extends Activity {
	/**
	 * Stays null when onCreate finishes early because the URL is empty, which is why
	 * onActivityResult, onDestroy and goBackOrFinish check it.
	 */
	private ProgressWebView webView;
	private TextView titleView;
	private String url;

	/**
	 * A pending callback for a single-URI chooser; it is answered once and then set to null.
	 */
	public ValueCallback<Uri> filePathCallback;
	/**
	 * The callback that onShowFileChooser stores; request codes 2 and 6 answer it and then clear
	 * it.
	 */
	public ValueCallback<Uri[]> filePathCallbackLollipop;
	/**
	 * When true, the title text is left blank and the close icon asks showPayConfirm before
	 * finishing.
	 */
	private boolean isHideTitle;
	/**
	 * The host and scheme of the start URL, captured in initWebView; isPageFromStartHost compares
	 * the current page against them.
	 */
	private String startHost;
	private String startScheme;
	/**
	 * Written by onPageStarted on the UI thread and read by the JavaScript bridge, whose methods
	 * run on a WebView background thread, so it is volatile.
	 */
	private volatile String pageUrl;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.d("webview onActivityResult");
		if (webView == null) {
			return;
		}

		switch (requestCode) {
		case 6:
			// A cancelled pick or a missing result passes null to the page's callback.
			if (intent == null || resultCode != RESULT_OK) {
				filePathCallbackLollipop.onReceiveValue (null);
				filePathCallbackLollipop = null;
				return;
			}
			// Each selected image is read from the ClipData; for example, picking 2 images hands
			// the page an array of 2 URIs.
			Uri[] mediaUris = new Uri[intent.getClipData().getItemCount ()];
			for(int itemIndex=0; itemIndex < intent.getClipData().getItemCount ();itemIndex++){
				mediaUris[itemIndex] = intent.getClipData().getItemAt(itemIndex).getUri();
			}
			filePathCallbackLollipop.onReceiveValue (mediaUris);
			filePathCallbackLollipop = null;
			break;
		case 2:
			Logger.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
			if (filePathCallbackLollipop == null) {
				return;
			}
			// One picked document is wrapped in a one-element array, and a cancel delivers an
			// empty array.
			Uri muris = (intent == null || resultCode != RESULT_OK ? null : intent.getData());
			if (null != muris){
				filePathCallbackLollipop.onReceiveValue (new Uri[]{ muris });
            } else {
				filePathCallbackLollipop.onReceiveValue (new Uri[0]);
			}
			filePathCallbackLollipop = null;
			break;
		case 1:
			Logger.d("onActivityResult FILECHOOSER_RESULTCODE");
			if (filePathCallback == null) {
				return;
			}
			// Passes the picked URI, or null when there is no data or the result is not OK.
			Uri result = (intent == null || resultCode != RESULT_OK ? null : intent.getData());
			filePathCallback.onReceiveValue(result);
			filePathCallback = null;
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		url = getIntent().getStringExtra("webview_url");
		if(getIntent().getStringExtra("CUSTOMER_SERVICE_URL")!=null){
			url = ApiClient.getInstance().getCustomerServiceUrl(this);
		}
		// This yields the extra's own value, or false when it is missing. Absent: the first read
		// defaults to true, the second to false. true gives true. false skips the block and the
		// field stays false.
		if(getIntent().getBooleanExtra("IS_VIEW_NULL_TITLE",true)){
			isHideTitle = getIntent().getBooleanExtra("IS_VIEW_NULL_TITLE",false);
		}

		// Finishing here, before any layout is set, leaves webView null.
		if (TextUtils.isEmpty(url)) {
			ToastUtil.show(this, "url为空");
			finish();
			return;
		}
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Android requires this call before setContentView, because requesting a window feature
		// after content has been added throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResId(this, "layout", "ald_webview_page"));

		final Button backButton = findViewById(ResourceUtil.getResId(this, "id", "gowan_webview_back"));
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View argv0) {
				goBackOrFinish();
			}
		});

		titleView = findViewById(ResourceUtil.getResId(this, "id", "gowan_webview_title"));
		final ImageView closeIv =  findViewById(ResourceUtil.getResId(this, "id", "gowan_close"));
		closeIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the title hidden, the activity finishes only when showPayConfirm reports
				// back through onFinish.
				if(isHideTitle){
					SdkManager.getInstance().showPayConfirm(WebviewPageActivity.this,new HttpCallback() {
						@Override
						public void onFinish(String response) {
							finish();
						}
					});
					return;
				}
				finish();
			}
		});
		// Must run after setContentView, because initWebView looks up the container view in that
		// layout.
		initWebView(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView != null){
			webView.destroy();
		}
	}

	/**
	 * 初始化WebView
	 * 
	 * @param context
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(Context context) {
		// The WebView is built in code and added to the container, and the bridge is registered
		// before any load so it is there on the first page.
		webView = new ProgressWebView(this);
		webView.setProgressBarVisible(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Page scripts reach this object as window.KKKSDK.
		webView.addJavascriptInterface(new UserInfoBridge(), "KKKSDK");
		final FrameLayout fl = findViewById(ResourceUtil.getResId(this, "id", "gowan_webview_container"));
		fl.addView(webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// Web databases and geolocation permissions are kept in directories that only this app can
		// use.
		webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
		webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		CookieSyncManager.createInstance(WebviewPageActivity.this);
		CookieSyncManager.getInstance().sync();

		// The host and scheme are taken from the requested URL even when the offline error page is
		// loaded instead.
		Uri startUri = Uri.parse(url);
		startHost = startUri.getHost();
		startScheme = startUri.getScheme();

		if(ApiClient.isNetworkAvailable(context)){
			Log.d("nimbus", "134:   " + url);
			webView.loadUrl(url);
		}else{
			// When offline, a string resource is shown as HTML in place of the page.
			String html = getResources().getString(ResourceUtil.getResId(context, "string", "ald_network_error_try"));
			webView.loadData(html, "text/html; charset=UTF-8", null);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.d("onPageFinished");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Records every page that starts loading, including redirects, so the bridge
				// checks the page that is actually showing.
				pageUrl = url;
				Logger.d("onPageStarted");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView.HitTestResult hr = view.getHitTestResult();
				Logger.d("hitTestResult = " + hr);
				Logger.d("url = " + url);
				if (url.startsWith("tel:")) {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					if (!view.canGoBack() || hr == null) {
						Logger.d("!view.canGoBack()");
						return false;
					}
					int hrType = hr.getType();
					if (hrType == WebView.HitTestResult.UNKNOWN_TYPE) {
						return false;
					}

					String hruri = hr.getExtra();
					if (hruri != null && hruri.contains("gm.nimbus.example")) {
						return false;
					}
					view.loadUrl(url);
				}
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Logger.d("webview title:"+view.getTitle());
				// When offline, a fixed network-error title replaces the page title.
				if(!ApiClient.isNetworkAvailable(view.getContext())){
					titleView.setText(("网络异常"));
					return;
				}
				if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
					String titleStr = view.getTitle();
					// Long titles are cut to 10 characters plus "...", so a 14-character title is
					// shown as 13 characters.
					if(titleStr.length()>10){
						titleStr = titleStr.substring(0, 10) + "...";
					}
					if (isHideTitle){
						titleView.setText(("" ));
					} else {
						titleView.setText((titleStr));
					}
				}
			}

			// Returning true tells the WebView this code will answer filePathCallback. On API 33
			// and later it opens the photo picker (request 6); earlier versions use the
			// GET_CONTENT chooser (request 2).
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 WebChromeClient.FileChooserParams fileChooserParams){
				filePathCallbackLollipop = filePathCallback;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
					openPhotoPicker(filePathCallback);
				} else {
					WebviewPageActivity.this.openFileChooser(filePathCallback);
				}
				return true;
			}
		});
	}

	private void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
		Logger.d("open FileChooser For Android5");
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		if( getIntent().getStringExtra("CUSTOMER_SERVICE_URL")!=null){
			String [] mimeTypes = {"image/*", "video/*"};
			intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
		}
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		startActivityForResult(chooserIntent, 2);
	}

	private void openPhotoPicker(ValueCallback<Uri[]> filePathCallback) {
		Logger.d("open FileChooser For Android13");
		Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
		// The photo picker lets the user select at most 3 images.
		int maxSelectCount = 3;
		intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxSelectCount);
		startActivityForResult(intent, 6);
	}

	private boolean isPageFromStartHost() {
		String current = pageUrl;
		if (current == null || startHost == null || startScheme == null) {
			return false;
		}
		Uri currentUri = Uri.parse(current);
		return startHost.equalsIgnoreCase(currentUri.getHost())
				&& startScheme.equalsIgnoreCase(currentUri.getScheme());
	}

	private void goBackOrFinish() {
		if (null != webView && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
	/**
	 * Returns "" when the page is not on the start origin, when roleData is null, or when the JSON
	 * cannot be built. Otherwise it returns roleData's text as JSON, with userId and userName
	 * added when a session exists.
	 */
	public class UserInfoBridge {
		@JavascriptInterface
		public String getUserInfo() {
			String value = "";
			if (!isPageFromStartHost()) {
				return value;
			}
			if(AldTempData.getInstance().roleData != null){
				try {
					JSONObject json = new JSONObject(AldTempData.getInstance().roleData.toString());
					if(AccountSession.getInstance().session != null){
						json.put("userId", AccountSession.getInstance().session.userId);
						json.put("userName", AccountSession.getInstance().session.userName);
					}
					value = json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only the length is logged, so the user data itself never reaches the log.
			Logger.d("android to js value length:"+value.length());
			return value;
		}
	}
}
