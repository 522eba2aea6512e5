/*
 * Turns on JavaScript and DOM storage in the constructor, so every instance can run pages that use
 * scripts and localStorage without more setup.
 */
package com.cybenia.user.view.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web pay page's view: a WebView with JavaScript and DOM storage on.
 */
public class MyWebView extends WebView {
    public MyWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
