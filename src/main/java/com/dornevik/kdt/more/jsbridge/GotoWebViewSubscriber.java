package com.dornevik.kdt.more.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.jsbridge.subscriber.MethodSubscriberCompat;

/**
 * The page's "gotoWebview" call: opens the given url ("web" pages and the trade logistics page)
 * in the app's web view. Calls without a url, or with params that are not JSON, do nothing.
 */
public class GotoWebViewSubscriber implements MethodSubscriberCompat {

    private final Activity activity;

    public GotoWebViewSubscriber(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getMethodName() {
        return "gotoWebview";
    }

    @Override
    public void onCall(JsMethodCompat method) {
        Params params;
        try {
            params = new Gson().fromJson(method.getParams(), Params.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (params == null || TextUtils.isEmpty(params.url) || activity == null) {
            return;
        }
        if ("web".equals(params.page) || "trade_logistics".equals(params.page)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("wsc").authority("webview")
                    .appendQueryParameter("url", params.url)
                    .build());
            intent.setPackage(activity.getPackageName());
            activity.startActivity(intent);
        }
    }

    private static final class Params {
        @SerializedName("page")
        String page;

        @SerializedName("url")
        String url;
    }
}
