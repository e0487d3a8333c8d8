package com.dornevik.kdt.medium.web.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view for its own pages: JavaScript and DOM storage on, pages scaled to the view's
 * width, and links followed inside the view.
 */
public class ZanWebView extends WebView {

    public ZanWebView(Context context) {
        super(context);
        init();
    }

    public ZanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZanWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient());
    }
}
