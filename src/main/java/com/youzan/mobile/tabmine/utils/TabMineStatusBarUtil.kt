package com.youzan.mobile.tabmine.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * The mine tab draws its top background under the status bar: the bar is made transparent and
 * the scrolling content is pushed down by the bar's height so it stays readable.
 */
object TabMineStatusBarUtil {

    /**
     * The status bar height from the system dimension, or 0 when the system does not define one.
     */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * Makes the status bar transparent (API 21 and up) and gives [contentView] a top padding of the
     * bar height; calling it again keeps the same padding, so it can run on every show.
     */
    @JvmStatic
    fun adjustLayout(activity: Activity, contentView: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
            contentView?.run {
                setPadding(paddingLeft, getStatusBarHeight(activity), paddingRight, paddingBottom)
            }
        }
    }
}
