/*
 * Converts between dp, sp and pixels using the context's display metrics and reads the screen
 * width and the real screen height. The Int results are rounded to whole pixels, and several
 * methods are aliases that delegate to one conversion.
 */
package com.youzan.wantui.util

import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager

/**
 * Unit conversions (dp and sp to pixels and back) and screen sizes.
 */
object DensityUtil {

    @JvmStatic
    fun dpToPx(context: Context, dpValue: Double): Int {
        val scale = context.resources.displayMetrics.density.toDouble()
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28. Truncation goes toward zero, so -1 dp at density 1.5 gives -1.5 +
        // 0.5 = -1.
        return (dpValue * scale + 0.5).toInt()
    }

    @JvmStatic
    fun dipToPx(context: Context, dpValue: Double): Int = dpToPx(context, dpValue)

    @JvmStatic
    fun dp2px(context: Context, dpValue: Double): Int = dpToPx(context, dpValue)

    @JvmStatic
    fun pxToDp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    @JvmStatic
    fun spToPx(context: Context, spValue: Float): Int {
        // scaledDensity includes the user's font size setting, so sp values follow it while dp
        // values do not.
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    /** sp in pixels, unrounded. */
    @JvmStatic
    fun sp(context: Context, spValue: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.resources.displayMetrics)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun screenWidth(context: Context): Int = getScreenWidth(context)

    /** Full display height including system bars, where the window manager can tell it. */
    @JvmStatic
    fun getRealScreenHeight(context: Context): Int {
        // Without a WindowManager the result is the display metrics height.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                ?: return context.resources.displayMetrics.heightPixels
        val point = Point()
        wm.defaultDisplay.getRealSize(point)
        // A reported height of zero also falls back to the display metrics height.
        return if (point.y > 0) point.y else context.resources.displayMetrics.heightPixels
    }
}
