package com.dornevik.kdt.business.team.module;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.HashMap;

/**
 * 提供js调用本地方法
 */

public class WXBridgeModule extends WXModule {
    public static final String WEEX_BRIDGE_TYPE_VIEW = "page";
    public static final String WEEX_BRIDGE_TYPE_SERVICE = "service";
    public static final String WEEX_BRIDGE_ROUTEURL = "routeUrl";

    /**
     * Runs off the UI thread, as uiThread = false asks of Weex. An empty type or an empty routeUrl
     * returns early and the callback is never invoked.
     */
    @JSMethod(uiThread = false)
    public void call(String type, JSONObject data, final JSCallback callback) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equals(WEEX_BRIDGE_TYPE_VIEW)) {
            String routeUrl = data.getString(WEEX_BRIDGE_ROUTEURL);
            if (TextUtils.isEmpty(routeUrl)) {
                return;
            }
            // The callback's string form is added to data, but only the evaluate branch passes
            // data on as the "params" extra, so the other branches drop it.
            data.put("weexCallback", callback.toString());

            // Order matters: isWeexUrl is checked before isPeriodTaskWeexUrl, so a URL that passes
            // both checks opens without the URI_TYPE and periodTask extras.
            if (WSCWeexManager.isWeexUrl(routeUrl)) {
                ZanURLRouter
                        .from(mWXSDKInstance.getContext())
                        .url("wsc://weex")
                        .putExtra("EXTRA_H5_URL", routeUrl)
                        .navigate();
            } else if (WSCWeexManager.isPeriodTaskWeexUrl(routeUrl)) {
                // A missing or empty periodTask string leaves an empty map, so the extra is never
                // null. Otherwise it is cast to HashMap, which needs JsonUtils.parseMap to return
                // that type.
                String periodTaskString = data.getString("periodTask");
                HashMap<String, String> periodTask = new HashMap<>();
                if (!TextUtils.isEmpty(periodTaskString)) {
                    periodTask = (HashMap<String, String>) JsonUtils.parseMap(periodTaskString);
                }
                ZanURLRouter
                        .from(mWXSDKInstance.getContext())
                        .url("wsc://weex")
                        .putExtra("EXTRA_H5_URL", routeUrl)
                        .putExtra("URI_TYPE", "com.dornevik.kdt")
                        .putExtra("periodTask", periodTask)
                        .navigate();
            }  else if (routeUrl.equals("wsc://shop/evaluate")) {
                // This replaces any callback stored by an earlier evaluate call, so only the most
                // recent caller can be answered.
                JSCallbackManage.getInstance().setCallback(callback);
                // 保存当前 callback
                ZanURLRouter
                        .from(mWXSDKInstance.getContext())
                        .action(Intent.ACTION_VIEW)
                        .url(routeUrl)
                        .putExtra("params", data)
                        .navigate();
            } else {
                ActionUtils.openUrl(mWXSDKInstance.getContext(), routeUrl);
            }
        } else if (type.equals(WEEX_BRIDGE_TYPE_SERVICE)) {
            // 服务型调用暂不处理
        }
    }
}
