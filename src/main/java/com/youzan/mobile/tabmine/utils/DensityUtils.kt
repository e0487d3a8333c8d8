@file:JvmName("DensityUtils")

package com.youzan.mobile.tabmine.utils

import android.content.res.Resources

/**
 * Converts a dp value to whole pixels with the screen density, rounding to the nearest pixel.
 */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Extension form of [dpToPx], e.g. `15.dpToPx()`.
 */
@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

/**
 * Short form used by the mine widgets: the same dp to pixel conversion.
 */
fun dp(value: Int): Int = dpToPx(value)
