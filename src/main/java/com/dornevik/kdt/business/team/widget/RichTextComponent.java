/*
 * Weex component that hosts a WebView, loads either an HTML string ("source") or a page address
 * ("url"), and reports back to the Weex page through events. The WebViewClient installed in
 * initComponentHostView forwards page start, page finish, title, load errors and filtered
 * redirects as events through the helper methods. A picture listener set by each load reports the
 * rendered content height, so the page can size the component. Redirect filters are read at
 * navigation time, so setting them before or after a load affects every later navigation.
 */
package com.dornevik.kdt.business.team.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

public class RichTextComponent extends WXComponent<WebView> {

    private String[] mRedirectFilters;

    public RichTextComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public RichTextComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected WebView initComponentHostView(@NonNull Context context) {
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is sent right after pagefinish and is read from the view once the page
                // has loaded.
                pageFinish(url, view.canGoBack(), view.canGoForward());
                receivedtitle(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStart(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The event carries the view's current url together with the error code and
                // description.
                error(view.getUrl(), errorCode, description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mRedirectFilters != null && mRedirectFilters.length > 0) {
                    for (int i = 0; i < mRedirectFilters.length; i++) {
                        if (url.contains(mRedirectFilters[i])) {
                            redirectFilters(url);
                            return true;
                        }
                    }
                }
                // Urls that pass the filters load in this same WebView, and returning true tells
                // the WebView the navigation was handled.
                view.loadUrl(url);
                return true;
            }
        });
        return webView;
    }

    public void contentSize(float height) {
        Map<String, Object> params = new HashMap<>();
        // Converts device pixels to Weex units using the instance viewport width, so the reported
        // height matches the page's own layout units.
        params.put("height", WXViewUtils.getWeexPxByReal(height, getInstance().getInstanceViewPortWidth()));
        fireEvent("contentSize", params);
    }

    public void error(String url, int code, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("errorCode", code);
        params.put("error", message);
        fireEvent("error", params);
    }

    public void pageFinish(String url, boolean canGoBack, boolean canGoForward) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("canGoBack", canGoBack);
        params.put("canGoForward", canGoForward);
        fireEvent("pagefinish", params);
    }

    public void pageStart(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        fireEvent("pagestart", params);
    }

    public void receivedtitle(String title) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        fireEvent("receivedtitle", params);
    }

    public void redirectFilters(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        fireEvent("redirectFilterEvent", params);
    }

    @WXComponentProp(name = "source")
    public void setContent(String content) {
        // JavaScript and DOM storage are enabled before loading, so the content's scripts run from
        // the first load.
        getHostView().getSettings().setJavaScriptEnabled(true);
        getHostView().getSettings().setDomStorageEnabled(true);
        getHostView().setVerticalScrollBarEnabled(false);
        // The HTML string is loaded as text/html in utf-8 with no base URL.
        getHostView().loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        // Replaces any listener set by an earlier source or url. Each new picture reports the
        // height again, so content that grows after loading still resizes the component.
        getHostView().setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, @Nullable Picture picture) {
                // getContentHeight is in CSS pixels, and multiplying by the current scale gives
                // device pixels; 800 at scale 2.0 gives 1600 before the Weex conversion.
                float realContentHeight = view.getContentHeight() * view.getScale();
                contentSize(realContentHeight);
            }
        });
    }

    @WXComponentProp(name = "redirectFilter")
    public void setRedirectFilter(String[] filters) {
        // The array is stored as given and consulted on each later navigation.
        mRedirectFilters = filters;
    }

    @WXComponentProp(name = "url")
    public void setUrl(String url) {
        getHostView().getSettings().setJavaScriptEnabled(true);
        getHostView().getSettings().setDomStorageEnabled(true);
        getHostView().setVerticalScrollBarEnabled(false);
        // Same setup as setContent, except the page is fetched by its address.
        getHostView().loadUrl(url);
        getHostView().setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, @Nullable Picture picture) {
                float realContentHeight = view.getContentHeight() * view.getScale();
                contentSize(realContentHeight);
            }
        });
    }
}
