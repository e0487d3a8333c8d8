/*
 * Works out whether the app is in the foreground by counting started activities, and remembers the
 * resumed activity. install creates the single instance and registers it, and getInstance throws
 * until then. Listeners added through addCallback hear onEnterForeground when the count leaves
 * zero and onEnterBackground when it returns to zero.
 */
package com.youzan.mobile.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用生命周期管理
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Kept in registration order; addCallback skips duplicates, so each listener is told once per
     * transition.
     */
    private List<AppLifecycleCallbacks> callbacks = new ArrayList<>();
    /**
     * Held weakly so this singleton does not keep a finished activity alive.
     */
    private WeakReference<Activity> resumedActivityRef;
    private boolean inBackground;

    private static AppLifecycleManager instance;

    /**
     * Example: A starts (0→1, foreground), B starts (2), A stops (1), B stops (0, background).
     * Switching screens never reaches zero because the next activity starts before the previous
     * one stops.
     */
    private static int startedCount;

    private AppLifecycleManager() {

    }

    public static AppLifecycleManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("bind must called first");
        }
        return instance;
    }

    public void addCallback(AppLifecycleCallbacks callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * The activity in front (resumed), or null when none is.
     */
    public Activity getTopActivity() {
        return resumedActivityRef == null ? null : resumedActivityRef.get();
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void dispatchEnterBackground() {
        inBackground = true;
        for (AppLifecycleCallbacks callback : callbacks) {
            callback.onEnterBackground();
        }
    }

    public void dispatchEnterForeground() {
        inBackground = false;
        for (AppLifecycleCallbacks callback : callbacks) {
            callback.onEnterForeground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on pause, so both getters return null between one activity pausing and the next
        // resuming.
        resumedActivityRef = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount == 0) {
            dispatchEnterForeground();
        }
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going negative when a stop arrives without a matching start.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            dispatchEnterBackground();
        }
    }

    /**
     * Must run before getInstance; repeated calls reuse the existing instance.
     */
    public static AppLifecycleManager install(Application application) {
        if (instance == null) {
            instance = new AppLifecycleManager();
        }
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public Activity getResumedActivity() {
        return resumedActivityRef != null ? resumedActivityRef.get() : null;
    }
}
