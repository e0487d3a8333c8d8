/*
 * Lets Weex scripts subscribe to, publish and drop named notifications through a registry held by
 * WeexModuleManager. Each add call wraps the script callback in a NotificationObserver, registers
 * a new WXMNotificationService under the name and records the name in notificationList. post looks
 * the name up and hands the data, with the page's Context, to that service's observers.
 * onActivityDestroy asks the registry to remove every recorded name when the host activity ends.
 */
package com.youzan.mobile.weexmodule.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.weexmodule.WeexModuleManager;
import com.youzan.mobile.weexmodule.service.NotificationObserver;
import com.youzan.mobile.weexmodule.service.WXMNotificationService;
import com.youzan.mobile.zanlog.Log;
import com.youzan.weex.extend.module.ZWXModule;

import java.util.ArrayList;
import java.util.List;

public class ZanNotificationModule extends ZWXModule {

    /**
     * Names registered by this module instance, kept so onActivityDestroy can remove them; a name
     * added twice appears twice, and removeObserver does not take names out of this list.
     */
    private List<String> notificationList = new ArrayList<>();

    /**
     * Null or empty names are ignored. invokeAndKeepAlive lets the same script callback fire on
     * every later post instead of only once.
     */
    @JSMethod
    public void addActiveObserver(String name, JSCallback callback) {
        if (!TextUtils.isEmpty(name)) {
            this.notificationList.add(name);
            WeexModuleManager.getInstance().putNotificationService(name, new WXMNotificationService(new NotificationObserver() {
                @Override
                public void onEvent(JSONObject data) {
                    callback.invokeAndKeepAlive(data);
                }
            }));
        }
    }

    /**
     * Same registration as addActiveObserver, with the callback parameter named call.
     */
    @JSMethod
    public void addObserver(String name, JSCallback call) {
        if (!TextUtils.isEmpty(name)) {
            this.notificationList.add(name);
            WeexModuleManager.getInstance().putNotificationService(name, new WXMNotificationService(new NotificationObserver() {
                @Override
                public void onEvent(JSONObject data) {
                    call.invokeAndKeepAlive(data);
                }
            }));
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // An exception from any removal ends the loop, so the names after it stay registered; the
        // error is only logged.
        try {
            for (int i = 0; i < this.notificationList.size(); i++) {
                WeexModuleManager.getInstance().removeNotificationService(this.notificationList.get(i));
            }
        } catch (Exception e) {
            Log.error("ZanWeexModule", e.getMessage());
        }
    }

    /**
     * Runs off the UI thread. If nothing is registered under name the post is dropped with no
     * error; otherwise observers receive this instance's Context along with the data.
     */
    @JSMethod(uiThread = false)
    public void post(String name, JSONObject data) {
        if (WeexModuleManager.getInstance().getNotificationService(name) != null) {
            WeexModuleManager.getInstance().getNotificationService(name).notifyContextObservers(this.mWXSDKInstance.getContext(), data);
        }
    }

    /**
     * Removes the service registered under name; the name stays in notificationList, so
     * onActivityDestroy will ask to remove it again.
     */
    @JSMethod
    public void removeObserver(String name) {
        if (!TextUtils.isEmpty(name)) {
            WeexModuleManager.getInstance().removeNotificationService(name);
        }
    }
}
