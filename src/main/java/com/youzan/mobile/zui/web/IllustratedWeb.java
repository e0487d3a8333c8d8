/*
 * A WebView preset for showing HTML fragments. Construction fills a host whitelist, hides
 * scrollbars and overscroll, enables JavaScript and cache-first loading, and installs a client
 * that keeps only whitelisted links inside the view. loadContent wraps the fragment into a full
 * page via Transform and switches to hardware rendering when the fragment mentions video. The same
 * video flag makes detaching blank the page.
 */
package com.youzan.mobile.zui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class IllustratedWeb extends WebView {

    /**
     * Set only by loadContent when a fragment contains video, and never reset. It drives both the
     * layer switch and the teardown on detach.
     */
    private boolean hasVideo = false;

    public IllustratedWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private List<String> whitelist;

    private void setupWebViewClient(Context context) {
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so only URLs that
                // match the whitelist navigate inside this view.
                return !isInWhitelist(url);
            }
        };
        setWebViewClient(client);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true); // 支持js交互
        settings.setSavePassword(false); // 不保存密码
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  // 优先使用缓存
        settings.setSaveFormData(false); // 不保存表单数据
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @SuppressLint("NewApi")
    private void configureWebView(Context context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // For video pages the content is replaced with about:blank before detaching, so the page
        // is not left loaded off-screen.
        if (hasVideo) {
            stopLoading();
            loadUrl("about:blank");
            reload();
        }
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("deprecation")
    private void initialize(Context context) {
        // The whitelist is filled before the client that reads it is installed.
        initWhitelist();
        configureWebView(context);
        configureWebSettings(context);
        setupWebViewClient(context);
    }

    private boolean isInWhitelist(String url) {
        // Matching looks for the entry anywhere in the URL, not only in the host. A null or empty
        // URL counts as not listed.
        if (!TextUtils.isEmpty(url) && whitelist != null && whitelist.size() > 0) {
            for (String item : whitelist) {
                if (url.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public  void loadContent(String content) {
        if (Transform.hasVideo(content)) {
            hasVideo = true;
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        String html = Transform.buildHtml(getContext(), content);
        try {
            // Declaring the charset in the MIME type makes non-ASCII text decode as UTF-8. Any
            // exception from loading is swallowed, and the previous content stays.
            super.loadData(html, "text/html; charset=utf-8", "UTF-8");
        } catch (Exception ignored) {
        }
    }

    private void initWhitelist() {
        whitelist = new ArrayList<>();
        whitelist.add("youku.com");
        whitelist.add("v.qq.com");
    }
}
