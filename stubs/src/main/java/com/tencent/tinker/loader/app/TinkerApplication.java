// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): the Application that runs the
// patch loader, then creates the app's ApplicationLike by name and hands it the application's lifecycle.
// The stand-in loader applies no patch (see TinkerLoader).
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

public abstract class TinkerApplication extends Application {
    private final int tinkerFlags;
    private final boolean tinkerLoadVerifyFlag;
    private final String delegateClassName;
    private final String loaderClassName;
    private ApplicationLike applicationLike;
    private Intent tinkerResultIntent;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.loaderClassName = loaderClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    protected TinkerApplication(int tinkerFlags, String delegateClassName) {
        this(tinkerFlags, delegateClassName, TinkerLoader.class.getName(), false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long elapsed = SystemClock.elapsedRealtime();
        long millis = System.currentTimeMillis();
        tinkerResultIntent = loadTinker();
        applicationLike = createDelegate(elapsed, millis);
        applicationLike.onBaseContextAttached(base);
    }

    private Intent loadTinker() {
        try {
            Class<?> loaderClass = Class.forName(loaderClassName, false, getClassLoader());
            Object loader = loaderClass.getConstructor().newInstance();
            return (Intent) loaderClass.getMethod("tryLoad", TinkerApplication.class).invoke(loader, this);
        } catch (Throwable e) {
            Intent intent = new Intent();
            ShareIntentUtil.setIntentReturnCode(intent, ShareConstants.ERROR_LOAD_PATCH_UNKNOWN_EXCEPTION);
            intent.putExtra(ShareIntentUtil.INTENT_PATCH_EXCEPTION, e);
            return intent;
        }
    }

    private ApplicationLike createDelegate(long elapsed, long millis) {
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, getClassLoader());
            return (ApplicationLike) delegateClass.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class)
                    .newInstance(this, tinkerFlags, tinkerLoadVerifyFlag, elapsed, millis, tinkerResultIntent);
        } catch (Throwable e) {
            throw new IllegalStateException("createDelegate failed for " + delegateClassName, e);
        }
    }

    public int getTinkerFlags() {
        return tinkerFlags;
    }

    public boolean isTinkerLoadVerifyFlag() {
        return tinkerLoadVerifyFlag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (applicationLike != null) {
            applicationLike.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (applicationLike != null) {
            applicationLike.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (applicationLike != null) {
            applicationLike.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationLike != null) {
            applicationLike.onConfigurationChanged(newConfig);
        }
    }
}
