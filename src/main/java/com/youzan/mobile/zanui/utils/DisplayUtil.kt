/*
 * Converts dp to pixels, rounding to nearest: density 2.75 and 15dp give 41.25 + 0.5, truncated to
 * 41.
 */
package com.youzan.mobile.zanui.utils

import android.content.Context

object DisplayUtil {

    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (density * dp + 0.5f).toInt()
    }
}
