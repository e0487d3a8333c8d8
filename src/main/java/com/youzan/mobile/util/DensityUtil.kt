/*
 * Converts dp to whole pixels using the display density.
 */
package com.youzan.mobile.util

import android.content.Context

/**
 * 单位转换的工具类
 */
object DensityUtil {

    /**
     * dp转px
     */
    fun dpToPx(context: Context, dpValue: Double): Int {
        val scale = context.resources.displayMetrics.density.toDouble()
        // Adding 0.5 rounds to the nearest pixel: density 2.75 and 16 dp give 44.5, truncated to
        // 44.
        return (dpValue * scale + 0.5).toInt()
    }
}
