/*
 * Abstract delegate that holds the real Application and registers itself as a process-wide
 * singleton when constructed; subclasses supply the relogin, push-token, logout, cleanup and
 * logging hooks. The static accessors work only after a constructor has run, and the most recently
 * constructed instance replaces any earlier one.
 */
package com.dornevik.kdt.core.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * application代理类
 */
public abstract class BaseApplicationLike {
    protected Application application;
    protected static BaseApplicationLike sInstance;
    protected boolean reloginDoing = false;

    public void onCreate() {}

    /**
     * 获取当前单例所持有的 Application 对象
     */
    public static Application appInstance() {
        // Throws NullPointerException if no subclass has been constructed yet, since sInstance is
        // null until then.
        return sInstance.getApplication();
    }

    public static BaseApplicationLike instance() {
        return sInstance;
    }

    public BaseApplicationLike(Application application) {
        super();
        this.application = application;
        sInstance = this;
    }

    public Application getApplication() {
        return application;
    }

    public void onBaseContextAttached(Context base) {
        // MultiDex.install must run while the base context is attached, before classes outside the
        // primary dex are loaded.
        MultiDex.install(base);
    }

    public abstract void reLogin(Context context, String phoneNumber, String token);

    public abstract void reLoginSogouAuth(Context context, String phoneNumber, String token);

    public abstract void uploadPushToken();

    public abstract void logoutDKF();

    public abstract void clearAllInfo();

    public abstract void postBuglyLog(String msg);

    public abstract void reportAnalog(final String tag, final String analogKey, final Throwable error);

    public void setReloginDone() {
        this.reloginDoing = false;
    }
}
