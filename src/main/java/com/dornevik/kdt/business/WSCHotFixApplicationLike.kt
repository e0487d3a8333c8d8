/*
 * Forwards the hot-patch host's lifecycle to a WSCApplicationLike delegate. Each override runs the
 * superclass step first and then the delegate's matching step, so the host's setup is done before
 * the delegate's. initHotPatch hands this object to the delegate and returns the delegate's
 * answer.
 */
package com.dornevik.kdt.business

import android.app.Application
import android.content.Context
import android.content.Intent
import android.support.annotation.Keep

import com.youzan.hotpatch.HotpatchApplicationLike

@Keep
class WSCHotFixApplicationLike(
        application: Application?,
        tinkerFlags: Int,
        tinkerLoadVerifyFlag: Boolean,
        applicationStartElapsedTime: Long,
        applicationStartMillisTime: Long,
        tinkerResultIntent: Intent?)
    : HotpatchApplicationLike(
        application,
        tinkerFlags,
        tinkerLoadVerifyFlag,
        applicationStartElapsedTime,
        applicationStartMillisTime,
        tinkerResultIntent) {

    /**
     * The delegate is built while this object is constructed, and application!! throws a
     * NullPointerException right there if the host passes a null application.
     */
    private val applicationDelegate: WSCApplicationLike = WSCApplicationLike(application!!)

    override fun initHotPatch(): Boolean = applicationDelegate.initHotPatch(this)

    override fun onBaseContextAttached(context: Context?) {
        super.onBaseContextAttached(context)
        applicationDelegate.onBaseContextAttached(context)
    }

    override fun onCreate() {
        super.onCreate()
        applicationDelegate.onCreate()
    }

}
