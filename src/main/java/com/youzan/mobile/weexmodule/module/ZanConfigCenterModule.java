/*
 * Lets Weex pages read a string setting from ConfigCenter by bundle name and key; the reply is a
 * success whose data is the value.
 */
package com.youzan.mobile.weexmodule.module;

import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.weexmodule.entity.PlainResults;
import com.youzan.weex.extend.module.ZWXModule;

/**
 * configCenter接口模块
 */

public class ZanConfigCenterModule extends ZWXModule {

    @JSMethod
    public void get(String bundleName, String key, JSCallback jsCallback) {
        if (null == jsCallback) {
            return;
        }
        // An empty bundle name sends an error and returns.
        if (TextUtils.isEmpty(bundleName)) {
            jsCallback.invoke(PlainResults.errorWithMessage("模块key不能为空"));
            return;
        }

        // "" is passed as the default, so a missing setting reaches the page as a success with
        // empty data; key itself is not checked.
        String s = ConfigCenter.Companion.get().getString(bundleName, key, "");
        if (jsCallback != null) {
            jsCallback.invoke(PlainResults.successWithData(s));
        }
    }
}
