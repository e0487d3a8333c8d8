package com.dornevik.kdt.medium.module.weex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.module.couponShare.KDCustomShareModule;
import com.dornevik.kdt.medium.module.qrcode.QRCodeWXComponent;
import com.dornevik.kdt.medium.module.weex.extend.WSCBaseModule;
import com.dornevik.kdt.medium.module.weex.extend.WSCNavigatorModule;
import com.dornevik.kdt.medium.module.weex.extend.WSCShareModule;
import com.dornevik.kdt.medium.module.weex.extend.YouzanLiveWeexModule;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.weex.IZWeexService;
import com.youzan.weex.ZWeexManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's two Weex services: the shop service ({@link #WSC_APP_ID}) and the app's own
 * ({@link #KDT_APP_ID}). Each has its page list (the config of the service); a url is a Weex page
 * of a service when that list names it, and the wsc://weex host renders it with the service's
 * id as URI_TYPE. Urls of neither service open as web pages.
 */
public class WSCWeexManager {

    public static final String WSC_APP_ID = "com.youzan.wsc";

    public static final String KDT_APP_ID = "com.dornevik.kdt";

    private static Application application;

    private static boolean modulesRegistered = false;

    private static boolean initialized = false;

    private WSCWeexManager() {
    }

    // ------------------------------------------------------------------ set-up

    public static void init() {
        init(BaseApplicationLike.appInstance());
    }

    /**
     * Starts both services and registers the app's Weex modules (once).
     */
    public static synchronized void init(Application app) {
        if (app == null) {
            return;
        }
        application = app;
        updateAccountInfo();
        ZWeexManager.setAppInfo(app.getPackageName(), AppUtil.getVersionName());
        ZWeexManager.getInstance(WSC_APP_ID).init(app, newService(app, "wscweex"));
        ZWeexManager.getInstance(KDT_APP_ID).init(app, newService(app, "kdtweex"));
        registerModules();
        initialized = true;
    }

    private static IZWeexService newService(final Application app, final String name) {
        return new IZWeexService() {
            @Override
            public String getServiceName() {
                return name;
            }

            @Override
            public void reportEvent(String taskId, Map<String, Object> data) {
                if (!TextUtils.isEmpty(taskId)) {
                    AnalyticsAPI.getInstance(app).buildEvent(taskId).params(data).track();
                }
            }

            @Override
            public void reportPage(String taskId, Map<String, Object> data) {
                if (!TextUtils.isEmpty(taskId)) {
                    AnalyticsAPI.getInstance(app).buildEvent(taskId).eventType("display").params(data).track();
                }
            }
        };
    }

    private static void registerModules() {
        if (modulesRegistered) {
            return;
        }
        modulesRegistered = true;
        ZWeexManager.registerModule("wsc-base", WSCBaseModule.class);
        ZWeexManager.registerModule("wsc-navigator", WSCNavigatorModule.class);
        ZWeexManager.registerModule("wsc-share", WSCShareModule.class);
        ZWeexManager.registerModule("youzan-live", YouzanLiveWeexModule.class);
        ZWeexManager.registerModule("kd-custom-share", KDCustomShareModule.class);
        ZWeexManager.registerComponent("wsc-qrcode", QRCodeWXComponent.class);
    }

    /**
     * After a sign-out or an account change: the next init starts again with the new session.
     */
    public static synchronized void reset() {
        initialized = false;
        updateAccountInfo();
    }

    /**
     * Hands the session's token to the Weex services (their page lists are fetched with it).
     */
    public static void updateAccountInfo() {
        String token = AccountsManager.getToken();
        ZWeexManager.getInstance(WSC_APP_ID).setToken(token == null ? "" : token);
    }

    /**
     * Fetches both services' page lists for this app version and the current shop.
     */
    public static void refreshWeexConfig(Context context) {
        if (!initialized) {
            if (context != null && context.getApplicationContext() instanceof Application) {
                init((Application) context.getApplicationContext());
            } else {
                return;
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("kdt_id", ShopManager.getKdtId());
        params.put("shop_type", ShopManager.getShopType());
        params.put("shop_topic", ShopManager.getShopTopic());
        params.put("shop_role", ShopManager.getShopRole());
        String version = AppUtil.getVersionName();
        ZWeexManager.getInstance(WSC_APP_ID).updateConfigParams(version, new HashMap<>(params));
        ZWeexManager.getInstance(KDT_APP_ID).updateConfigParams(version, new HashMap<>(params));
    }

    // ------------------------------------------------------------------ urls

    private static boolean hasPage(String appId, String url) {
        return !TextUtils.isEmpty(url) && ZWeexManager.getInstance(appId).hasConfig(url);
    }

    /**
     * A page of the shop service.
     */
    public static boolean isWscUrl(String url) {
        return hasPage(WSC_APP_ID, url);
    }

    /**
     * A page of the app's own service.
     */
    public static boolean isKdtUrl(String url) {
        return hasPage(KDT_APP_ID, url);
    }

    /**
     * A page that wsc://weex renders with its default service (the shop service).
     */
    public static boolean isWeexUrl(String url) {
        return isWscUrl(url);
    }

    /**
     * A growth-plan (period task) page: those belong to the app's own service.
     */
    public static boolean isPeriodTaskWeexUrl(String url) {
        return isKdtUrl(url);
    }

    /**
     * Weex is running and the shop service has the page.
     */
    public static boolean isWeexEnabled(String url) {
        return initialized && isWscUrl(url);
    }

    public static boolean shouldOpenWithWeex(String url) {
        return isWeexEnabled(url);
    }

    /**
     * The id of the service that has the page (the URI_TYPE of wsc://weex), or null.
     */
    public static String resolveServiceAppId(String url) {
        if (isKdtUrl(url)) {
            return KDT_APP_ID;
        }
        if (isWscUrl(url)) {
            return WSC_APP_ID;
        }
        return null;
    }

    /**
     * Like resolveServiceAppId, with "" for a url of neither service.
     */
    public static String isWeexPage(String url) {
        String appId = resolveServiceAppId(url);
        return appId == null ? "" : appId;
    }

    // ------------------------------------------------------------------ events

    /**
     * Sends a global event to every open Weex page.
     */
    public static void broadcastGlobalEvent(Context context, String eventName, HashMap<String, Object> params) {
        Context ctx = context != null ? context : application;
        if (ctx == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        Intent intent = new Intent(WeexConstants.globalEventAction);
        intent.putExtra(WeexConstants.keyEventName, eventName);
        intent.putExtra(WeexConstants.keyEventParams, (Serializable) (params != null ? params : new HashMap<String, Object>()));
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }
}
