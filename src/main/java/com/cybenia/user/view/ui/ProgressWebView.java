/*
 * Adds a horizontal ProgressBar as a child view of the WebView and feeds it the page's load
 * progress from a WebChromeClient set in the constructor. setProgressBarVisible only shows or
 * hides the bar; the bar keeps receiving progress either way.
 */
package com.cybenia.user.view.ui;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top; a page's own WebChromeClient takes the bar's
 * place.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Uses WebView's absolute LayoutParams: full width, 8 px high, at x 0 and y 0, so the bar
        // lies over the top edge of the page.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        // A WebView holds one chrome client, so a later setWebChromeClient call replaces this one
        // and the bar stops moving.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
    }

    public void setProgressBarVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }
}
