/*
 * Handles the "gotoWebview" bridge call. For either recognised page value, a non-empty url is run
 * through UrlUtils formatting, then normalising, and ActionUtils opens the result.
 */
package com.dornevik.kdt.medium.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.tencent.smtt.sdk.WebView;
import com.youzan.x5web.JsTrigger;
import com.youzan.jsbridge.method.JsMethodCompat;

public class GotoWebViewSubscriber extends BaseSubscriber {
    @Override
    public String getName() {
        return "gotoWebview";
    }

    @Override
    public void handle(final WebView view,
                       final JsMethodCompat methodCompat,
                       final JsTrigger callback) {
        Params params = parseParams(methodCompat.getParams(), Params.class);
        // The empty-url check runs before the switch, so a call with no url returns even when page
        // is null. Past it, page must be non-null for the String switch, and other page values do
        // nothing.
        if (TextUtils.isEmpty(params.url)) {
            return;
        }
        switch (params.page) {
            case "web":
                openWebPage(view.getContext(), params.url);
                break;
            case "trade_logistics":
                openTradeLogistics(view.getContext(), params.url);
                break;
        }
    }

    /**
     * The order matters: normalizeUrl receives the output of formatUrl, and each step replaces
     * rawUrl in turn.
     */
    private void openWebPage(Context context, @NonNull String rawUrl) {
        rawUrl = UrlUtils.formatUrl(rawUrl);
        rawUrl = UrlUtils.normalizeUrl(rawUrl);

        ActionUtils.openUrl(context, rawUrl);
    }

    private void openTradeLogistics(Context context, @NonNull String rawUrl) {
        rawUrl = UrlUtils.formatUrl(rawUrl);
        rawUrl = UrlUtils.normalizeUrl(rawUrl);

        ActionUtils.openUrl(context, rawUrl);
    }

    @Keep
    private static final class Params {
        @SerializedName("page")
        public String page;

        @SerializedName("url")
        public String url;
    }
}
