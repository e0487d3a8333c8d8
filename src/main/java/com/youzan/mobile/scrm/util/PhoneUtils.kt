/*
 * Reads the screen size in pixels and converts dp to pixels, both from the given context's display
 * metrics.
 */
package com.youzan.mobile.scrm.util

import android.content.Context
import android.util.TypedValue

/**
 * Screen size and unit conversion from the context's display metrics.
 */
object PhoneUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * The result is truncated, e.g. 10 dp at density 2.75 gives 27.5, which becomes 27 px.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Double): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
}
