/*
 * Keeps one JSCallback in a lazily created shared instance, so code that stores a callback and
 * code that later reads it see the same object; getCallback returns null until a callback is set.
 */
package com.dornevik.kdt.business.team.module;

import com.taobao.weex.bridge.JSCallback;

/**
 * 管理 JSCallback
 */

public class JSCallbackManage {
    private static JSCallbackManage instance;
    private JSCallback callback;

    public static JSCallbackManage getInstance() {
        if (instance == null) {
            instance = new JSCallbackManage();
        }
        return instance;
    }

    public JSCallback getCallback() {
        return callback;
    }

    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }
}
