/*
 * Reads the activity's default display size in pixels into a ScreenMetrics.
 */
package com.youzan.mobile.zanim.util

import android.app.Activity
import android.util.DisplayMetrics

fun Activity.getScreenMetrics(): ScreenMetrics {
    val dm = DisplayMetrics()
    this.windowManager.defaultDisplay.getMetrics(dm)
    val width = dm.widthPixels
    val height = dm.heightPixels

    return ScreenMetrics(width, height)
}
