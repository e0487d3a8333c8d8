/*
 * Web view client that holds back network images while a page loads and releases them when it
 * finishes. It reports start and finish to a progress listener and retitles the activity from the
 * finished page.
 */
package com.youzan.hybridweb.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.hybridweb.container.HybridProgressbarListener;
import com.youzan.hybridweb.util.Util;

public class HybridWebViewClient extends WebViewClient {
    private Activity activity = null;
    private HybridProgressbarListener progressbarListener;
    public HybridWebViewClient(@NonNull Activity activity, HybridProgressbarListener progressbarListener) {
        this.activity = activity;
        this.progressbarListener = progressbarListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 页面加载完成后让图片加载出来
        view.getSettings().setBlockNetworkImage(false);
        // The listener may be null; the base activity passes itself here.
        if(progressbarListener != null){
            progressbarListener.onPageFinished();
        }
        // 网页加载完成后用网页标题更新Activity标题
        Util.setActivityTitle(activity, view.getTitle());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 让图片在页面打开时先不加载出来
        view.getSettings().setBlockNetworkImage(true);
        if(progressbarListener != null){
            progressbarListener.onPageStarted();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Delegates to the default, so URL handling is left to the WebView.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
