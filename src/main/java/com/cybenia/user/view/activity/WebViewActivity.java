/*
 * Full-screen page that shows a web page, used for web payment when no url extra is given.
 * onCreate builds, in code, a black title bar with a back button above a WebView, then configures
 * the WebView. It loads either the url extra or a pay URL built from the session user name and an
 * optional product id. Page JavaScript can call onPaySuccess through the AldWebJsBridge object to
 * report a completed payment to the SDK callback. onDestroy tears the WebView down and clears the
 * shared cachedUrl and cachedTitle.
 */
package com.cybenia.user.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.ui.MyWebView;

import app.sdk.AccountSession;

import util.ResourceUtil;

import dialog.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
    /**
     * Static, so shared across instances; reset to empty in onDestroy.
     */
    static String cachedUrl = "";
    static String cachedTitle = "";
    private String url;
    private LinearLayout rootLayout;
    private MyWebView webView;
    private Activity activity;

    /**
     * Scales by densityDpi over the 160 dpi baseline, multiplying first so the integer division
     * keeps precision: 30 dp at 480 dpi gives 90 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return dp * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Relies on webView having been created already. The back image sits in a RelativeLayout title
     * bar, and the WebView fills the rest with MATCH_PARENT.
     */
    private void initContentView() {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        //标题栏
        ImageView back = new ImageView(this);
        RelativeLayout.LayoutParams imgLayoutParams =
                new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
        imgLayoutParams.setMargins(dpToPx(8), dpToPx(10),0,dpToPx(10));
        back.setLayoutParams(imgLayoutParams);
        back.setImageBitmap(BitmapFactory.decodeResource(getResources(), ResourceUtil.getResId(this, "drawable", "ald_base_btn_back_white")));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RelativeLayout titleLayout = new RelativeLayout(this);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.addView(back);
        titleLayout.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams titleLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLayoutParams);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setBackgroundColor(Color.WHITE);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.addView(titleLayout);
        rootLayout.addView(webView, layoutParams);
        setContentView(rootLayout);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hiding the action bar leaves the custom title bar as the only header.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        activity = this;
        // The WebView must exist before initContentView adds it to the layout.
        webView = new MyWebView(activity);
        initContentView();
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // AldWebJsBridge.
        webView.addJavascriptInterface(WebViewActivity.this, "AldWebJsBridge");
        // The dialog is dismissed in onPageFinished, so it closes when any page finishes loading.
        final Dialog dialog = DialogFactory.createLoadingDialog(activity,
                GameSdkImpl.getInstance().mApplicationContext.getResources().getString(
                        ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,
                                "string", "ald_loading")), false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(" web 准备加载:" + url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // Pages are always fetched from the network, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);

        // An explicit url extra takes precedence. Otherwise the pay URL is built from a JSON
        // object with user_name and, when present, cp_product_id.
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        }
        else {
            JSONObject param = new JSONObject();
            try {
                param.put("user_name",
                        AccountSession.getInstance().session.userName);
                if (getIntent().getStringExtra("cp_product_id") != null) {
                    param.put("cp_product_id",
                            getIntent().getStringExtra("cp_product_id"));
                }
                url = ApiClient.getInstance().getWebPayUrl(param);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cachedTitle = "";
        cachedUrl = "";
        // removeAllViews runs before destroy, and any Throwable from destroy is swallowed so
        // teardown finishes and the reference is dropped.
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
            }
            catch (Throwable ex) {
            }
            webView = null;
        }
    }

    /**
     * Called from page JavaScript on a WebView thread rather than the UI thread. It reports
     * success only when the launching intent set ald_pay to true, and it passes the stored order
     * info.
     */
    @JavascriptInterface
    public void onPaySuccess(String data) {
        Logger.d("WebPayActivity onPaySuccess()");
        if (getIntent().getBooleanExtra("ald_pay", false)) {
            // 购买完成回调
            GameSdkImpl.getInstance().mSdkCallback.onPayFinished(true,
                    GameSdkImpl.getInstance().mOrderInfo);
        }
    }
}
