/*
 * Starts the IM core under "eventPush" and subscribes to "config_center_pull" on
 * "mobile_broadcast", so a pushed payload of "1" makes ConfigCenter refresh all config.
 */
package com.youzan.mobile.config

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.youzan.mobile.zanim.CoreIMManager
import com.youzan.mobile.zanim.eventpush.IMEventPush

object EventPush {
    val logTag = "ConfigCenterPush"

    /**
     * The Disposable from subscribe is not kept, so the subscription is never disposed here.
     */
    @SuppressLint("CheckResult")
    fun register(context: Context) {
        Log.d(logTag, "EventPush register")
        CoreIMManager.startup3(context.applicationContext as Application, "eventPush")
        IMEventPush.observeEvent("mobile_broadcast", "config_center_pull")
                .subscribe({
                    if (TextUtils.isEmpty(it)) {
                        return@subscribe
                    }
                    // Only the exact value "1" triggers a refresh; any other value is ignored.
                    if (TextUtils.equals(it, "1")) {
                        ConfigCenter.get().refreshAll()
                    }
                }, {
                    // Throwable.message may be null, so a fixed text is logged instead.
                    val errorMessage = if (TextUtils.isEmpty(it.message)) "EventPush register error" else it.message
                    Log.e(logTag, errorMessage)
                })
    }
}
