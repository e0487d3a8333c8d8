package com.youzan.mobile.live.util

import android.app.Activity
import android.view.WindowManager

/**
 * Screen set-up for the live room.
 */
object ZanLiveScreenUtils {

    /**
     * Keeps the screen on while pushing the stream, so the device doesn't sleep mid-broadcast.
     */
    @JvmStatic
    fun prepareScreen(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
