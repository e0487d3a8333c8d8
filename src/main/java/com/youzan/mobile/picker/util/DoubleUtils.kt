package com.youzan.mobile.picker.util

import android.os.SystemClock

/**
 * Guards against double taps: a tap within [MIN_INTERVAL_MS] of the previous one counts as fast.
 */
object DoubleUtils {

    private const val MIN_INTERVAL_MS = 800L
    private var lastClickTime = 0L

    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS
        lastClickTime = now
        return fast
    }
}
