package com.youzan.hybridweb.container;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.youzan.x5web.YZBaseWebView;

/**
 * The web view of the hybrid container: the X5 web view with the JS bridge (YZBaseWebView), set up
 * for the pages that drive the native header, menu and bottom bar (scripts, DOM storage, pages
 * fitted to the screen width).
 */
public class HybridWebView extends YZBaseWebView {

    public HybridWebView(Context context) {
        super(context);
        setUp();
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        WebSettings settings = getSettings();
        if (settings == null) {
            return;
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
