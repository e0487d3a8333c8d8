/*
 * Turns on AppCompat's loading of vector drawables from resources as each activity is created.
 * Every other lifecycle event is ignored.
 */
package com.youzan.retail.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v7.app.AppCompatDelegate

/**
 * Components lifecycle callback.
 */
class ComponentLifecycleCallBack : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        // The setting is global, so repeating the call for each activity after the first changes
        // nothing.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
