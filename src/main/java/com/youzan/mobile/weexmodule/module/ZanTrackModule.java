package com.youzan.mobile.weexmodule.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.youzan.mobile.weexmodule.util.ZWMTracker;
import com.youzan.weex.ZWeexLog;
import com.youzan.weex.extend.module.ZWXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex module that forwards page tracking calls to ZWMTracker, adding eventType and page fields.
 */
public class ZanTrackModule extends ZWXModule {

    @JSMethod(uiThread = true)
    public void track(String str, int i, JSONObject jSONObject) {
            // Any exception, including a null jSONObject, is logged and the event is dropped.
            try {
                Map<String, Object> hashMap = new HashMap();
                if (!jSONObject.isEmpty()) {
                    // Extra fields are written into the caller's own inner map, not a copy.
                    hashMap = jSONObject.getInnerMap();
                }
                // Negative types are clamped to 0, which eventTypeName maps to no name.
                hashMap.put("eventType", Integer.valueOf(Math.max(i, 0)));
                ZWMTracker.track(this.mWXSDKInstance.getContext(), str, hashMap);
            } catch (Exception e) {
                ZWeexLog.logException(e);
            }

    }

    @JSMethod(uiThread = true)
    public void trackClick(String str, String str2, String str3, JSONObject jSONObject) {

            try {
                Map<String, Object> hashMap = new HashMap();
                if (!jSONObject.isEmpty()) {
                    hashMap = jSONObject.getInnerMap();
                }
                hashMap.put("eventName", str2);
                hashMap.put("pageType", str3);
                // Clicks always use type 2, which ZWMTracker names "click".
                hashMap.put("eventType", Integer.valueOf(2));
                ZWMTracker.track(this.mWXSDKInstance.getContext(), str, hashMap);
            } catch (Exception e) {
                ZWeexLog.logException(e);
            }

    }

    @JSMethod(uiThread = true)
    public void trackPageBegin(String str, String str2, JSONObject jSONObject) {
            try {
                Map<String, Object> hashMap = new HashMap();
                if (!jSONObject.isEmpty()) {
                    hashMap = jSONObject.getInnerMap();
                }
                hashMap.put("eventName", str);
                hashMap.put("pageType", str2);
                // Page entry uses type 1 ("display") under the fixed sign "enterpage".
                hashMap.put("eventType", Integer.valueOf(1));
                ZWMTracker.track(this.mWXSDKInstance.getContext(), "enterpage", hashMap);
            } catch (Exception e) {
                ZWeexLog.logException(e);
            }

    }

}
