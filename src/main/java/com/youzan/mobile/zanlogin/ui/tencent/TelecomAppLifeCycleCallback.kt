/*
 * Forwards activity lifecycle events to TelecomAuthLoginManager: each created activity goes to
 * setActivityRef, and each resumed one goes to applyImmersionBar, while the other five callbacks
 * do nothing.
 */
package com.youzan.mobile.zanlogin.ui.tencent

import android.app.Activity
import android.app.Application
import android.os.Bundle

class TelecomAppLifeCycleCallback : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        // The !! throws a NullPointerException if a null activity arrives, so the manager is never
        // called with null.
        TelecomAuthLoginManager.setActivityRef(activity!!)
    }
    override fun onActivityDestroyed(activity: Activity?) {

    }

    override fun onActivityResumed(activity: Activity?) {
        TelecomAuthLoginManager.applyImmersionBar(activity!!)
    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

}
