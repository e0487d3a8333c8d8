/*
 * Process-wide registry of feature modules that routes activity creation and destruction to the
 * module owning each activity. Call register with the Application once, then registerModule for
 * each module. Modules are kept in registration order, and an activity goes to the first module
 * whose package name prefixes the activity's package. It also owns the service cache that
 * CachedServiceFetcher fills, and getService resolves names through BusinessServiceRegistry.
 */
package com.youzan.app.core.modular;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.youzan.app.core.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ModuleManager {

    /**
     * Created lazily by getActivityCallback, so one instance serves every register call.
     */
    private ModuleActivityLifecycleCallback callback;

    /**
     * Order matters here: findModule takes the first prefix match. A module in a parent package
     * that was registered earlier claims the activities of a module in a child package.
     */
    private final ArrayList<BaseModule> modules = new ArrayList<>();

    /**
     * Prevents the same module class from being registered twice unless override is requested.
     */
    private final Set<Class<? extends BaseModule>> moduleClasses = new HashSet<>();

    /**
     * Service instances keyed by name; package-private so CachedServiceFetcher can read it and
     * lock on it.
     */
    final Map<String, Object> services = new HashMap<>();


    private ModuleActivityLifecycleCallback getActivityCallback() {
        if (this.callback == null) {
            this.callback = new ModuleActivityLifecycleCallback();
        }
        return this.callback;
    }


    /**
     * The holder class defers creating the singleton until the first getInstance call, and the
     * JVM's class initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final ModuleManager instance = new ModuleManager();
    }

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 必须在整个app初始化的地方调用，有Application进行注册供使用
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(getInstance().getActivityCallback());
    }

    public static void registerModule(@NonNull Class<? extends BaseModule> moduleClass) {
        registerModuleOverride(moduleClass, false);
    }


    /**
     * With override true, an existing instance of the class receives onInactive and onUninstall
     * and is removed. The new instance is then appended at the end, so its lookup priority
     * changes.
     */
    public static void registerModuleOverride(@NonNull Class<? extends BaseModule> moduleClass,
            boolean override) {
        if (getInstance().moduleClasses.contains(moduleClass)) {
            if (!override) {
                return;
            }
            BaseModule module = null;
            int position = -1;
            //find module
            final int count = getInstance().modules.size();
            for (int i = 0; i < count; i++) {
                // Matched by class name rather than by class identity.
                if (getInstance().modules.get(i).getClass().getName().equals(moduleClass.getName())) {
                    module = getInstance().modules.get(i);
                    position = i;
                    break;
                }
            }
            if (module != null && position >= 0) {
                module.onInactive();
                module.onUninstall();
                Logger.debug("ModuleManager",module.getClass().getName() + " uninstall for override.");
                getInstance().modules.remove(position);
            }
        }
        getInstance().moduleClasses.add(moduleClass);
        try {
            final int sort = getInstance().modules.size();
            // Needs an accessible no-arg constructor; on failure the exception is printed and no
            // module is added.
            final BaseModule module = moduleClass.newInstance();
            getInstance().modules.add(module);
            module.onRegister();
            Logger.debug("ModuleManager",moduleClass.getName() + " register at position" + sort);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws IllegalStateException when no fetcher is registered under identify.
     */
    public Object getService(String identify) {
        return BusinessServiceRegistry.getService(this, identify);
    }

    private BaseModule findModule(final Activity activity) {
        BaseModule baseModule = null;
        final String activityClzPath = activity.getClass().getPackage().getName();
        for (BaseModule module : modules) {
            // Example: an activity in com.a.order.ui matches a module whose package is
            // com.a.order.
            if (activityClzPath.startsWith(module.getPackageName())) {
                baseModule = module;
                break;
            }
        }
        return baseModule;
    }

    /**
     * Only creation and destruction are forwarded; the other callbacks do nothing.
     */
    final class ModuleActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            final BaseModule module = findModule(activity);
            if (module != null) {
                module.handleActivityCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            final BaseModule module = findModule(activity);
            if (module != null) {
                module.handleActivityDestroyed(activity);
            }
        }
    }
}
