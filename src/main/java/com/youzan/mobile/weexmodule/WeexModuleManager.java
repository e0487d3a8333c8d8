/*
 * Holds the process-wide registry that Weex modules use to find host-supplied services, and
 * registers this library's modules with the Weex engine at startup. init must run first: it
 * prepares ZWeexPref, passes each "zwm-*" name and its module class to
 * ZWeexManager.registerModule, and creates the single manager. Services are found in two tiers: a
 * per-module map filled by putService, and a class-wide map filled by registerService that
 * getService consults only while a module has no map of its own. Notification services are kept
 * apart, keyed by URI, and are removed by that URI.
 */
package com.youzan.mobile.weexmodule;

import android.app.Application;

import com.youzan.mobile.weexmodule.module.ZanAccountModule;
import com.youzan.mobile.weexmodule.module.ZanCarmenModule;
import com.youzan.mobile.weexmodule.module.ZanConfigCenterModule;
import com.youzan.mobile.weexmodule.module.ZanLoggerModule;
import com.youzan.mobile.weexmodule.module.ZanNavigatorModule;
import com.youzan.mobile.weexmodule.module.ZanNotificationModule;
import com.youzan.mobile.weexmodule.module.ZanTrackModule;
import com.youzan.mobile.weexmodule.service.WXMBaseService;
import com.youzan.mobile.weexmodule.service.WXMNotificationService;
import com.youzan.mobile.weexmodule.util.ZWeexPref;
import com.youzan.weex.ZWeexManager;

import java.util.HashMap;

public class WeexModuleManager {
    /**
     * Per-module services, keyed by module name and then by service class; an inner map is created
     * on the first putService for a module, or on a getService miss.
     */
    private final HashMap<String, HashMap<Class, WXMBaseService>> servicesByName = new HashMap<>();
    /**
     * Class-wide services that any module can reach as long as it has no per-module map.
     */
    private final HashMap<Class, WXMBaseService> servicesByClass = new HashMap<>();
    private final HashMap<String, WXMNotificationService> notificationServices = new HashMap<>();

    public static void init(Application app) {
        ZWeexPref.init(app);
        // navigator
        ZWeexManager.registerModule("zwm-navigator", ZanNavigatorModule.class);

        // account
        ZWeexManager.registerModule("zwm-account", ZanAccountModule.class);

        // 配置中心
        ZWeexManager.registerModule("zwm-config", ZanConfigCenterModule.class);

        // 诊断日志
        ZWeexManager.registerModule("zwm-logger", ZanLoggerModule.class);

        // carmen
        ZWeexManager.registerModule("zwm-carmen", ZanCarmenModule.class);

        // notification
        ZWeexManager.registerModule("zwm-notification", ZanNotificationModule.class);

        // track
        ZWeexManager.registerModule("zwm-track", ZanTrackModule.class);

        // Creates the singleton now, so modules that call getInstance later find it ready.
        getInstance();
    }

    public void removeNotificationService(String  bindUri) {
        synchronized (notificationServices) {
            notificationServices.remove(bindUri);
        }
    }

    private WeexModuleManager() {

    }

    /**
     * Holds the single instance, created on the first getInstance call; the private constructor
     * keeps other code from making more.
     */
    private static class InstanceHandler {
        static WeexModuleManager instance;

        static WeexModuleManager getInstance() {
            if (instance == null)  {
                instance = new WeexModuleManager();
            }
            return instance;
        }
    }

    public static WeexModuleManager getInstance() {
        return InstanceHandler.getInstance();
    }

    /**
     * Example: after registerService(A.class, s), getService("m", A.class) returns s because "m"
     * has no map yet. Once putService("m", B.class, t) has run, the same call returns null, since
     * the fallback is skipped when a module map exists. A miss that also finds no class-wide entry
     * creates an empty map for the module, so later lookups for that module skip the fallback too.
     */
    public WXMBaseService getService(String moduleName, Class serviceClass) {
        synchronized (servicesByName) {
            if (servicesByName.get(moduleName) == null) {
                WXMBaseService classService;
                // The class lock is taken while the names lock is held; every other method here
                // takes only a single lock.
                synchronized (servicesByClass) {
                    classService = servicesByClass.get(serviceClass);
                }
                if(classService != null) {
                    return classService;
                }
                servicesByName.put(moduleName, new HashMap<Class, WXMBaseService>());
            }
            return servicesByName.get(moduleName).get(serviceClass);
        }
    }

    public void putService(String moduleName, Class serviceClass, WXMBaseService service) {
        synchronized (servicesByName) {
            if (servicesByName.get(moduleName) == null) {
                servicesByName.put(moduleName, new HashMap<Class, WXMBaseService>());
            }
            servicesByName.get(moduleName).put(serviceClass, service);
        }
    }

    public void registerService(Class serviceClass, WXMBaseService service) {
        synchronized (servicesByClass) {
            servicesByClass.put(serviceClass, service);
        }
    }

    public void putNotificationService(String uri, WXMNotificationService service) {
        synchronized (notificationServices) {
            notificationServices.put(uri, service);
        }
    }

    public WXMNotificationService getNotificationService(String uri) {
        synchronized (notificationServices) {
            return notificationServices.get(uri);
        }
    }
}
