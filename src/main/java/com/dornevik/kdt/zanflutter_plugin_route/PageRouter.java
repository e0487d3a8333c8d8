package com.dornevik.kdt.zanflutter_plugin_route;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.Map;

public class PageRouter {


    /**
     * Does nothing when context or path is null. Every param value is stored as a string via
     * toString; a null value is stored as a null string.
     */
    public static void loadUrl(Context context, String path, Map<String, Object> params, int requestCode) {
        if (context == null || path == null) {
            return;
        }
        Log.i("PageRouter", "loadUrl: " + path);
        Bundle bundle = new Bundle();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                bundle.putString(entry.getKey(), value == null ? null : value.toString());
            }
        }
        // Always opens with the VIEW action; an empty bundle is still passed when params is null
        // or empty.
        ZanURLRouter.from(context)
                .withAction("android.intent.action.VIEW")
                .withUrl(path)
                .withRequestCode(requestCode)
                .withBundle(bundle)
                .navigate();
    }
}
