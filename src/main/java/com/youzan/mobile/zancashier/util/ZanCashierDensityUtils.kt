package com.youzan.mobile.zancashier.util

import android.content.Context

/** Screen-density conversions of the cashier pages. */
class ZanCashierDensityUtils {
    companion object {
        /** [dp] in pixels on this screen, rounded. */
        fun dpToPx(context: Context?, dp: Double): Int {
            val density = context?.resources?.displayMetrics?.density ?: 1f
            return Math.round(dp * density).toInt()
        }
    }
}
