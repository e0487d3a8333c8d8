package com.youzan.mobile.picker.util

import android.content.Context

/**
 * Screen size for the media picker's grids.
 */
object ScreenUtil {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
