/*
 * Entry point that keeps one manager per config key and, on the first init, sets up the Weex SDK
 * engine with its adapters, custom modules and components, storage, the token provider and the
 * activity lifecycle hooks. Global setup is guarded by a static initialized flag, so later
 * managers only initialize the config manager for their own key. Config requests, listeners and
 * config checks all delegate to the config manager named by this manager's key, and
 * updateConfigParams does nothing until the static flag is set.
 */
package com.youzan.weex;

import android.app.Application;
import android.content.Context;

import com.mobile.youzan.zcpconfig.TokenProvider;
import com.mobile.youzan.zcpconfig.WeexConfigUpdateStrategy;
import com.mobile.youzan.zcpconfig.ZCPConfigManager;
import com.mobile.youzan.zcpconfig.ZConfigTokenCenter;
import com.mobile.youzan.zcpconfig.ZWeexStorageManager;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;
import com.youzan.mobile.security.ZanSecurity;
import com.youzan.weex.extend.adapter.YZImageAdapter;
import com.youzan.weex.extend.adapter.YZURIAdapter;
import com.youzan.weex.extend.adapter.okhttp.ZanRemoteHttpAdapter;
import com.youzan.weex.extend.component.FrescoImageComponent;
import com.youzan.weex.extend.component.ZViewPager;
import com.youzan.weex.extend.component.ZWXDiv;
import com.youzan.weex.extend.component.ZWXInput;
import com.youzan.weex.extend.component.ZWXScroller;
import com.youzan.weex.extend.module.ZDeviceModule;
import com.youzan.weex.extend.module.ZEventModule;
import com.youzan.weex.extend.module.ZNavigatorModule;
import com.youzan.weex.extend.module.ZParamStorageModule;
import com.youzan.weex.extend.module.ZWXModule;
import com.youzan.weex.report.WeexReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZWeexManager implements IZWeexManager {

    private static String clientId;
    private static String clientSecret;
    private static int initCount = 0;
    private static boolean initialized = false;
    private static WeexConfigUpdateStrategy configUpdateStrategy = new WeexConfigUpdateStrategy();
    /**
     * Static, so setToken on any manager changes the token that the shared token provider returns
     * for all of them.
     */
    static String token;
    /**
     * Cache of managers by config key; getInstance fills it lazily, so the same key always yields
     * the same object.
     */
    static Map<String, ZWeexManager> instances = new HashMap<>();
    Context context;
    String configKey;
    private IZWeexService service;

    private ZWeexManager(String configKey) {
        this.configKey = configKey;
    }

    /**
     * Example: getInstance("a") called twice returns one object and leaves one map entry; a null
     * key is stored too, since HashMap accepts it.
     */
    public static ZWeexManager getInstance(String configKey) {
        ZWeexManager instance = instances.get(configKey);
        if (instance == null) {
            instance = new ZWeexManager(configKey);
            instances.put(configKey, instance);
        }

        return instance;
    }

    public void addConfigUpdateListener(ZWeexConfigUpdateListener listener) {
        ZCPConfigManager.getInstance(configKey).addListener(listener);
    }

    public void removeConfigUpdateListener(ZWeexConfigUpdateListener listener) {
        ZCPConfigManager.getInstance(configKey).removeListener(listener);
    }

    @Deprecated
    public void setToken(String token) {
        this.token = token;
    }

    public void renderPage(String urlString) {
        updateConfigParams(urlString, null);
    }

    /**
     * The argument is the key looked up, while this manager's own configKey picks which config
     * manager is asked; the parameter shadows the field.
     */
    public boolean hasConfig(String configKey) {
        return ZCPConfigManager.getInstance(this.configKey).hasConfig(configKey);
    }

    /**
     * Falls back to a lazily made service with a fixed name and no-op reporting, so init with a
     * null service still has a name to pass to the config manager.
     */
    public IZWeexService getService() {
        if (null == service) {
            service = new IZWeexService() {
                @Override
                public String getServiceName() {
                    return "acmeweex";
                }

                @Override
                public void reportEvent(String taskId, Map<String, Object> data) {

                }

                @Override
                public void reportPage(String taskId, Map<String, Object> data) {

                }
            };
        }

        return service;
    }

    /**
     * Returns a copy, so callers can change the list without touching the cache.
     */
    public List<String> getInstanceKeys() {
        List<String> keys = new ArrayList<>();
        keys.addAll(instances.keySet());
        return keys;
    }

    private void initWeex(Application application) {
        if (initialized) {
            return;
        }

        // Client id and secret are fetched once by group key and kept in static fields.
        clientId = ZanSecurity.getGroupSecString("CLIENT_ID");
        clientSecret = ZanSecurity.getGroupSecString("CLIENT_SECRET");

        // Order matters: initDebugMode clears the log watcher when debug is off, so the reporter
        // is installed after it; swapping the two would leave no watcher in a non-debuggable
        // build.
        ZDevTool.initDebugMode(application);
        if (!ZDevTool.isDebugEnabled()) {
            WXLogUtils.setLogWatcher(WeexReporter.INSTANCE);
        }

        InitConfig config = new InitConfig.Builder()
                .setImgAdapter(new YZImageAdapter())
                .setHttpAdapter(new ZanRemoteHttpAdapter())
                .setURIAdapter(new YZURIAdapter())
                .build();
        WXSDKEngine.initialize(application, config);

        // Relies on init having stored the application context in the field before calling here.
        ZWeexStorageManager.init(context);
        // The provider reads the static token on each call, so a later setToken is seen without
        // registering again.
        ZCPConfigManager.setTokenProvider(new TokenProvider() {
            @Override
            public String token() {
                return token;
            }
        });

        // Registration failures are logged, not rethrown; one failure skips the registrations
        // after it in this block, but the rest of the setup still completes.
        try {
            WXSDKEngine.registerModule("base", ZWXModule.class);
            WXSDKEngine.registerModule("yz-event", ZEventModule.class);
            WXSDKEngine.registerModule("znavigator", ZNavigatorModule.class);
            WXSDKEngine.registerModule("yz-paramStorage", ZParamStorageModule.class);
            WXSDKEngine.registerModule("yz-device", ZDeviceModule.class);

            WXSDKEngine.registerComponent("image", FrescoImageComponent.class);
            WXSDKEngine.registerComponent("input", ZWXInput.class);
            WXSDKEngine.registerComponent("yz-div", ZWXDiv.class);
            WXSDKEngine.registerComponent("yz-pager", ZViewPager.class);
            WXSDKEngine.registerComponent(new SimpleComponentHolder(ZWXScroller.class, new ZWXScroller.Creator()),
                    false, "scroller");

        } catch (WXException e) {
            ZWeexLog.logException(e);
        }


        // Registered once per process, since later inits return early; the callbacks keep a
        // reference to the first manager initialized.
        application.registerActivityLifecycleCallbacks(new ZWeexManager$2(this));
        // Set last, so an exception that escapes earlier leaves the flag false and a later init
        // runs the whole setup again.
        initialized = true;
    }

    /**
     * context and service are assigned before initWeex because storage setup reads the context and
     * getService below reads the service.
     */
    public void init(Application application, IZWeexService service) {
        context = application.getApplicationContext();
        this.service = service;
        initWeex(application);

        ZCPConfigManager.getInstance(configKey).init(application, getService().getServiceName());
    }

    /**
     * Drops the request silently until the shared init flag is set; params may be null, as
     * renderPage passes.
     */
    public void updateConfigParams(String pageUrl, Map<String, Object> params) {
        if (!initialized) {
            return;
        }

        ZCPConfigManager.getInstance(configKey).requestConfigs(pageUrl, params);
    }

    /**
     * Static helpers that register further modules or components and log, rather than throw, a
     * WXException.
     */
    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        try {
            WXSDKEngine.registerModule(moduleName, moduleClass);
        } catch (WXException e) {
            ZWeexLog.logException(e);
        }
    }

    public static void registerComponent(String componentName, Class<? extends WXComponent> componentClass) {
        try {
            WXSDKEngine.registerComponent(componentName, componentClass);
        } catch (WXException e) {
            ZWeexLog.logException(e);
        }

    }

    /**
     * The group option is fixed; only the app name and version come from the caller.
     */
    public static void setAppInfo(String appName, String appVersion) {
        WXSDKEngine.addCustomOptions("appGroup", "Acme");
        WXSDKEngine.addCustomOptions("appName", appName);
        WXSDKEngine.addCustomOptions("appVersion", appVersion);
    }

    /**
     * Reads the token from the config token center, not from the static token field that setToken
     * writes.
     */
    public static String getAccessToken() {
        return ZConfigTokenCenter.INSTANCE.getToken();
    }

}
