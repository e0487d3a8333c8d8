/*
 * Observer variant that also receives the posting page's Context; WXMNotificationService calls
 * onContextEvent instead of onEvent for it.
 */
package com.youzan.mobile.weexmodule.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface ContextNotificationObserver extends NotificationObserver {
    void onContextEvent(Context context, JSONObject data);
}
