package com.youzan.wantui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v7.app.AppCompatDelegate

/**
 * Description:Extension of components (Activity, Service etc.)
 */
internal class ComponentLifecycleCallBack : Application.ActivityLifecycleCallbacks {

    /**
     * This runs for every activity creation; repeated calls only set the same global flag again.
     */
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        /**
         * set true, so solve can read vector resource file on little than Lolipop to ensure compatibility
         */
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }
}
