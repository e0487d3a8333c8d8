/*
 * Tracks foreground and background state by counting started activities through lifecycle
 * callbacks, and calls ZanPush.resumeGetuiConnection on each transition. install must run before
 * getInstance. The first started activity triggers onEnterForeground and the last stopped one
 * triggers onEnterBackground. currentActivity is held weakly; it is set on resume and cleared on
 * pause.
 */
package com.youzan.mobile.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class PushApplifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Static count of started activities minus stopped ones, never allowed below 0.
     */
    private static int activeCount = 0;
    private static PushApplifecycle instance;
    private WeakReference<Activity> currentActivity;
    private boolean isBackground;

    private PushApplifecycle() {
    }

    /**
     * Creates the singleton lazily, then registers it with the given application.
     */
    public static PushApplifecycle install(Application application) {
        if (instance == null) {
            instance = new PushApplifecycle();
        }
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public static PushApplifecycle getInstance() {
        if (instance == null) {
            // Thrown when install has not run yet.
            throw new IllegalStateException("bind must called first");
        }
        return instance;
    }

    public void onEnterBackground() {
        isBackground = true;
        Activity activity = getCurrentActivity();
        if (activity != null) {
            ZanPush.resumeGetuiConnection(activity);
        }
    }

    public void onEnterForeground() {
        isBackground = false;
        Activity activity = getCurrentActivity();
        if (activity != null) {
            ZanPush.resumeGetuiConnection(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A count of 0 means the app is coming to the foreground. For example, at launch the first
        // activity starts with count 0, so the foreground call fires, and then the count becomes
        // 1.
        if (activeCount == 0) {
            // Set here because onResume has not run yet; without this, the foreground call would
            // see no activity.
            currentActivity = new WeakReference<Activity>(activity);
            onEnterForeground();
        }
        activeCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on pause so a paused activity is not handed to the push call.
        currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // This check keeps the count from going negative when a stop arrives without a matching
        // start.
        if (activeCount > 0) {
            activeCount--;
        }
        if (activeCount == 0) {
            // The stopping activity is made current only long enough for onEnterBackground to use
            // it, then cleared.
            currentActivity = new WeakReference<Activity>(activity);
            onEnterBackground();
            currentActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public Activity getCurrentActivity() {
        // Null when no activity is set or the referenced one has been garbage collected.
        return currentActivity != null ? currentActivity.get() : null;
    }
}
