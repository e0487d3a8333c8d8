package com.youzan.mobile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Registered through ZanRemote.registerLifecycle: follows the activity in front, so that remote
 * errors (a sign-in that expired, say) can be shown on it.
 */
public class ZanRemoteAppLifecycle implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> current = new WeakReference<>(null);

    /**
     * The resumed activity, or null when none is in front.
     */
    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
