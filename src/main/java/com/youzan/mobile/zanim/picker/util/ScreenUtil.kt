package com.youzan.mobile.zanim.picker.util

import android.content.Context

/**
 * Density conversions for the IM picker's grids.
 */
object ScreenUtil {

    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
