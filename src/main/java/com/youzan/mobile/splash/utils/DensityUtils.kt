/*
 * Converts dp to whole pixels at the screen's density, rounding half up.
 */
package com.youzan.mobile.splash.utils

import android.content.Context

object DensityUtils {
    fun dpToPx(ctx: Context, f: Float): Int {
        val density = ctx.resources.displayMetrics.density
        return (f * density + 0.5f).toInt()
    }
}
