/*
 * Exposes analytics tracking to Weex scripts. Each method builds a payload map from the script's
 * fields, stamps eventType, plus eventName and pageType for click and page-begin calls, and passes
 * it to ZWMTracker.track with the page's Context.
 */
package com.youzan.mobile.weexmodule.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.youzan.mobile.weexmodule.util.ZWMTracker;
import com.youzan.weex.ZWeexLog;
import com.youzan.weex.extend.module.ZWXModule;

import java.util.HashMap;
import java.util.Map;

public class ZanTrackModule extends ZWXModule {

    @JSMethod(uiThread = true)
    public void track(String sign, int eventType, JSONObject fields) {
            // Any exception, including fields being null, is logged and the event is dropped.
            try {
                Map<String, Object> payload = new HashMap();
                // When fields has entries, payload becomes fastjson's backing map of fields, so
                // the puts below also write into fields itself.
                if (!fields.isEmpty()) {
                    payload = fields.getInnerMap();
                }
                // Negative types are clamped to 0, e.g. -3 becomes 0; ZWMTracker names only codes
                // 1 to 5, so 0 ends up with no event type.
                payload.put("eventType", Integer.valueOf(Math.max(eventType, 0)));
                ZWMTracker.track(this.mWXSDKInstance.getContext(), sign, payload);
            } catch (Exception e) {
                ZWeexLog.logException(e);
            }

    }

    /**
     * Click events always carry eventType 2, which ZWMTracker turns into "click"; any exception is
     * logged and the event dropped.
     */
    @JSMethod(uiThread = true)
    public void trackClick(String sign, String eventName, String pageType, JSONObject fields) {

            try {
                Map<String, Object> payload = new HashMap();
                if (!fields.isEmpty()) {
                    payload = fields.getInnerMap();
                }
                payload.put("eventName", eventName);
                payload.put("pageType", pageType);
                payload.put("eventType", Integer.valueOf(2));
                ZWMTracker.track(this.mWXSDKInstance.getContext(), sign, payload);
            } catch (Exception e) {
                ZWeexLog.logException(e);
            }

    }

    /**
     * Page-begin events go out under the fixed sign "enterpage" with eventType 1, which ZWMTracker
     * turns into "display".
     */
    @JSMethod(uiThread = true)
    public void trackPageBegin(String eventName, String pageType, JSONObject fields) {
            try {
                Map<String, Object> payload = new HashMap();
                if (!fields.isEmpty()) {
                    payload = fields.getInnerMap();
                }
                payload.put("eventName", eventName);
                payload.put("pageType", pageType);
                payload.put("eventType", Integer.valueOf(1));
                ZWMTracker.track(this.mWXSDKInstance.getContext(), "enterpage", payload);
            } catch (Exception e) {
                ZWeexLog.logException(e);
            }

    }

}
