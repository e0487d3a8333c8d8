/*
 * Converts dp to whole pixels, rounding to nearest.
 */
package com.youzan.mobile.account.ui

import android.content.Context

object DensityUtils {

    /**
     * With density 2.75, 16dp gives 44 + 0.5, which truncates to 44.
     */
    fun dp2px(ctx: Context, dip: Float): Int = (dip * ctx.resources.displayMetrics.density + 0.5f).toInt()
}
