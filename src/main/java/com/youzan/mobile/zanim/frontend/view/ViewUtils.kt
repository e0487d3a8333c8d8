package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.util.TypedValue

/** Unit conversions for the IM views. */
object ViewUtils {

    /** dp to whole pixels for the context's screen density, rounded to the nearest pixel. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
            (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics) + 0.5f).toInt()
}
