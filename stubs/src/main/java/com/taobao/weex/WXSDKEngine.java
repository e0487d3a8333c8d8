// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the engine entry. It keeps the adapters,
// modules and components registered with it; no JS engine runs, so pages don't render (see WXSDKInstance).
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static volatile boolean initialized;
    private static final Map<String, Class<? extends WXModule>> modules = new ConcurrentHashMap<>();
    private static final Map<String, IFComponentHolder> components = new ConcurrentHashMap<>();

    /**
     * Here initialize only stores the application and the config and sets the flag at once, while
     * Weex's initialize also loads its native library and starts the JS framework, and its
     * isInitialized waits for that.
     */
    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        WXSDKManager.getInstance().setInitConfig(config);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (TextUtils.isEmpty(moduleName) || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        modules.put(moduleName, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (clazz == null) {
            throw new WXException("component class is required");
        }
        return registerComponent(new SimpleComponentHolder(clazz), false, type);
    }

    /**
     * appendTree is ignored in this stub, while Weex passes it on with the component's
     * registration.
     */
    public static boolean registerComponent(IFComponentHolder holder, boolean appendTree, String... names) throws WXException {
        if (holder == null || names == null || names.length == 0) {
            throw new WXException("component holder and names are required");
        }
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                throw new WXException("component name is empty");
            }
            components.put(name, holder);
        }
        return true;
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return modules.get(name);
    }

    public static IFComponentHolder getComponentHolder(String type) {
        return components.get(type);
    }

    public static void addCustomOptions(String key, String value) {
        WXEnvironment.addCustomOptions(key, value);
    }

    /** Restarts the JS framework; with no JS engine here, only the live instances are told to re-render. */
    public static void reload() {
        WXSDKManager.getInstance().notifyReload();
    }
}
