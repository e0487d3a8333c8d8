package com.youzan.weex.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.weex.storate.ZParamStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * "yz-paramStorage": a page leaves data for the page below it before it closes; that page gets it
 * as the global event named key when it appears again (see ZParamStorage).
 */
public class ZParamStorageModule extends ZWXModule {

    @JSMethod(uiThread = false)
    public void put(String key, Map<String, Object> params, JSCallback callback) {
        ZParamStorage.getInstance(mWXSDKInstance == null ? null : mWXSDKInstance.getContext()).put(key, params);
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("success", true);
            callback.invoke(result);
        }
    }

    @JSMethod(uiThread = false)
    public void clear() {
        ZParamStorage.getInstance(mWXSDKInstance == null ? null : mWXSDKInstance.getContext()).clear();
    }
}
