/*
 * Base for a feature module that ModuleManager tells about activity creation and destruction. It
 * counts this module's live activities in stackDepth. The first creation ever triggers
 * onFirstInit, every rise from zero triggers onActive, and every fall from one triggers
 * onInactive. Subclasses also publish services through registerService, which checks its arguments
 * before storing them in BusinessServiceRegistry.
 */
package com.youzan.app.core.modular;

import android.app.Activity;

import com.youzan.app.core.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * 模块
 */
public abstract class BaseModule {

    /**
     * Classes of this module's activities, added as each is created; only activities whose exact
     * class is in this set change stackDepth.
     */
    private final Set<Class<?>> activityClasses = new HashSet<>();

    /**
     * Live activity count. Example: create A, then create B, and the count is 2; destroying B
     * gives 1; destroying A calls onInactive and leaves 0.
     */
    private int stackDepth = 0;

    /**
     * Set after the first onFirstInit so it never runs again, even after later inactive and active
     * cycles.
     */
    private boolean initialized = false;

    /**
     * 调用一次
     */
    protected abstract void onFirstInit();

    /**
     * 模块被注册到ModuleManager
     */
    protected abstract void onRegister();

    /**
     * 第一个 activity 创建或者切回前台
     */
    protected abstract void onActive();

    /**
     * 最后一个activity销毁或切到后台
     */
    protected abstract void onInactive();


    /**
     * 当模块被卸载时候回调
     */
    protected abstract void onUninstall();

    /**
     * register service object
     *
     * @param name       id
     * @param serviceClz 要注册的接口 class
     * @param fetcher    接口创建器
     * @param <T>        接口范型
     */
    protected <T> void registerService(String name,
                                       Class<T> serviceClz,
                                       BusinessServiceRegistry.ServiceFetcher<T> fetcher) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Service name must not be empty.");
        }
        if (fetcher == null) {
            throw new IllegalArgumentException("ServiceFetcher must not be null.");
        }
        // A later registration under the same name or the same class replaces the earlier map
        // entry.
        BusinessServiceRegistry.registerService(name, serviceClz, fetcher);
    }


    @SuppressWarnings("unused")
    public String getPackageName() {
        // ModuleManager uses this as the prefix that decides which activities belong to this
        // module.
        return this.getClass().getPackage().getName();
    }

    void handleActivityDestroyed(final Activity activity) {
        if (this.activityClasses.contains(activity.getClass())) {
            if (this.stackDepth == 1) {
                onInactive();
            }
            this.stackDepth--;
            Logger.debug("Module","activity destroyed, stack:" + this.stackDepth);
        }
    }
    void handleActivityCreated(final Activity activity) {
        this.activityClasses.add(activity.getClass());
        if (this.activityClasses.contains(activity.getClass())) {
            if (this.stackDepth == 0) {
                if (!this.initialized) {
                    Logger.debug("Module","Module" + getPackageName() + " first init");
                    onFirstInit();
                    this.initialized = true;
                }

                onActive();
            }
            this.stackDepth++;
            Logger.debug("Module","Module" + getPackageName() + " activity create, stack:" + this.stackDepth);
        }
    }

}
