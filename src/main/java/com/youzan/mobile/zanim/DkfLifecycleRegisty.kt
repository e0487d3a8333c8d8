/*
 * Keeps a list of Long values fetched from the unread whitelist service. The list is refreshed
 * when the app enters the foreground or background and when IM reconnects, while IM start and stop
 * do nothing. getUnreadWhiteList hands out a copy.
 */
package com.youzan.mobile.zanim

import android.annotation.SuppressLint
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.CarmenListResponse
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import com.youzan.mobile.zanim.remote.UnreadWhiteListService
import java.util.concurrent.CopyOnWriteArrayList

object DkfLifecycleRegisty : IMLifecycle {

    /**
     * The object itself, for callers that reach it as DkfLifecycleRegisty.instance.
     */
    @JvmField
    val instance: DkfLifecycleRegisty = this
    /**
     * Copy-on-write, so readers on other threads can iterate while a refresh replaces the
     * contents.
     */
    private val whiteList = CopyOnWriteArrayList<Long>()

    override fun onImStart() {

    }

    override fun onImStop() {

    }

    override fun onAppForeground() {
        fetchUnreadWhiteList()
    }

    override fun onAppBackground() {
        fetchUnreadWhiteList()
    }

    @SuppressLint("CheckResult")
    fun fetchUnreadWhiteList() {
        CarmenServiceFactory.carmen(UnreadWhiteListService::class.java)
                .unreadWhiteList
                .compose(SchedulerTransformer<CarmenListResponse<Long>>())
                .subscribe({
                    // Throwing here routes to the error callback, which leaves the previous list
                    // as it was.
                    if (it == null) throw RuntimeException("network error")

                    whiteList.clear()
                    whiteList.addAll(it.response)
                }, {
                    it.printStackTrace()
                })
    }

    fun getUnreadWhiteList() = whiteList.toList()

    override fun onImReconnect() {
        fetchUnreadWhiteList()
    }

}
