/*
 * push builds one intent from the URL, starts it from the page's context and reports the outcome
 * through invoke; pop finishes the page's activity. Both answer with result success or failure,
 * and a null callback is allowed. push counts as successful once startActivity returns without
 * ActivityNotFoundException; a missing context or an empty URL reports failure.
 */
package com.youzan.weex.extend.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.weex.ZWeexLog;
import com.youzan.weex.ui.ZWeexActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * "znavigator": opens another page from a Weex page and closes the current one. A bundle URL
 * (ending in .js) opens in a new Weex page; any other URL (wsc://..., http...) goes to the app's
 * screen that handles it.
 */
public class ZNavigatorModule extends ZWXModule {

    @JSMethod(uiThread = true)
    public void push(String url, JSCallback callback) {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        boolean success = false;
        if (context != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent;
            String path = uri.getPath();
            if (path != null && path.endsWith(".js")) {
                intent = new Intent(context, ZWeexActivity.class);
                intent.putExtra(ZWeexActivity.EXTRA_JS_URL, url);
                // Carries the calling page's config key on to the new page, when there is one.
                String uriType = getUri();
                if (!TextUtils.isEmpty(uriType)) {
                    intent.putExtra(ZWeexActivity.URI_TYPE, uriType);
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                    intent.setPackage(context.getPackageName());
                }
            }
            // Starting an activity from a non-activity context needs NEW_TASK, or startActivity
            // throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                success = true;
            } catch (ActivityNotFoundException e) {
                ZWeexLog.logException(e);
            }
        }
        invoke(callback, success);
    }

    @JSMethod(uiThread = true)
    public void pop(JSCallback callback) {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        // Only an activity context can be finished; any other context reports failure.
        boolean success = context instanceof Activity;
        if (success) {
            ((Activity) context).finish();
        }
        invoke(callback, success);
    }

    private static void invoke(JSCallback callback, boolean success) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("result", success ? "success" : "failure");
            callback.invoke(result);
        }
    }
}
