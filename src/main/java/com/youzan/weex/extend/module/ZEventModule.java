/*
 * Copies the instance map's values before looping, so pages that are created or removed while the
 * event fires don't disturb the loop, and destroyed instances are skipped. The callback gets
 * success false and a message for an empty name, otherwise success true and a count.
 */
package com.youzan.weex.extend.module;

import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "yz-event": lets one Weex page tell the others. emit sends a global event to every live page
 * (they listen with globalEvent.addEventListener), including the sender.
 */
public class ZEventModule extends ZWXModule {

    @JSMethod(uiThread = true)
    public void emit(String eventName, Map<String, Object> params, JSCallback callback) {
        Map<String, Object> result = new HashMap<>();
        if (TextUtils.isEmpty(eventName)) {
            result.put("success", false);
            result.put("message", "event name is empty");
        } else {
            List<WXSDKInstance> instances =
                    new ArrayList<>(WXSDKManager.getInstance().getAllInstanceMap().values());
            // A null params is sent as an empty map, so listeners always receive an object.
            Map<String, Object> data = params == null ? new HashMap<String, Object>() : params;
            for (WXSDKInstance instance : instances) {
                if (!instance.isDestroy()) {
                    instance.fireGlobalEventCallback(eventName, data);
                }
            }
            result.put("success", true);
            // count is the size of the snapshot, destroyed instances included, not the number of
            // pages the event reached.
            result.put("count", instances.size());
        }
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
