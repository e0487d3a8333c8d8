package com.dornevik.print.wscprint.utils

import org.greenrobot.eventbus.EventBus

/** Posts the print module's events (print results) on the app's default EventBus. */
object EventBusUtils {
    @JvmStatic
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
