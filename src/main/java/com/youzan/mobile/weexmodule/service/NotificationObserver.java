/*
 * Callback that WXMNotificationService invokes with each notification's JSON payload.
 */
package com.youzan.mobile.weexmodule.service;

import com.alibaba.fastjson.JSONObject;

public interface NotificationObserver {
    void onEvent(JSONObject data);
}
