/*
 * Converts dp and sp values to pixels with the context's display metrics, truncating the result to
 * Int.
 */
package com.youzan.mobile.watermark

import android.content.Context
import android.util.TypedValue

/**
 * At density 1.5, 15f dp is 22.5 px, truncated to 22.
 */
private fun Context.dipToPixels(dipValue: Float) =
        TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.displayMetrics).toInt()

private fun Context.spToPixels(spValue: Float) =
        TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, spValue, resources.displayMetrics).toInt()

/**
 * Convert dp to px.
 */
fun Context.dpToPx(dp: Float): Int {
    return this.dipToPixels(dp)
}

/**
 * Convert sp to px.
 */
fun Context.spToPx(sp: Float): Int {
    return this.spToPixels(sp)
}
