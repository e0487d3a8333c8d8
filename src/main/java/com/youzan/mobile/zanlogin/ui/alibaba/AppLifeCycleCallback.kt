/*
 * Tracks the gateway SDK's LoginAuthActivity for OneKeyLoginManager. When that activity is
 * created, a weak reference to it is stored in OneKeyLoginManager.activityRef, and when it is
 * destroyed the reference is cleared. Other activities and the remaining lifecycle events are
 * ignored, so this callback only ever stores the authorization page or null.
 */
package com.youzan.mobile.zanlogin.ui.alibaba

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.mobile.auth.gatewayauth.LoginAuthActivity
import java.lang.ref.WeakReference

/**
 * @description： ActivityCallback
 */
internal class AppLifeCycleCallback : Application.ActivityLifecycleCallbacks {

    private fun isLoginAuthActivity(activity: Activity?) = activity is LoginAuthActivity

    /**
     * A weak reference lets the page be garbage-collected while the manager still holds it; null
     * makes hasCurrentActivity return false.
     */
    private fun updateCurrentActivity(activity: Activity?) {
        if (activity == null) {
            OneKeyLoginManager.activityRef  = null
        }else{
            OneKeyLoginManager.activityRef = WeakReference(activity)
        }
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    /**
     * Clearing on destroy makes a later requestLogin end quietly, because no page is tracked.
     */
    override fun onActivityDestroyed(activity: Activity?) {
        if (isLoginAuthActivity(activity)) {
            Log.d(OneKeyLoginManager.tag, "telecomActivityDestroyed")
            updateCurrentActivity(null)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        if (isLoginAuthActivity(activity)) {
            Log.d(OneKeyLoginManager.tag, "telecomActivityOnCreate")
            updateCurrentActivity(activity)
        }
    }


}
