/*
 * Turns process-level lifecycle events into two callbacks: ON_START runs the resume callback and
 * ON_STOP runs the stop callback.
 */
package com.youzan.mobile.zanim

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.util.Log

internal class IMLifecycleObserver(private val imResumeCallback: () -> Unit, private val imStopCallback: () -> Unit) : LifecycleObserver {

    /**
     * Under ProcessLifecycleOwner, ON_STOP arrives once the last activity has stopped, not once
     * per activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        Log.i("ZanIM", "onEnterBackground()")
        imStopCallback.invoke()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        Log.i("ZanIM", "onEnterForeground()")
        imResumeCallback.invoke()
    }
}
