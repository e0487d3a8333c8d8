/*
 * Extension functions that convert dp and sp values to whole pixels using the system display
 * metrics rather than an app context. The result is truncated: at density 1.5, 3.dpToPx() gives
 * 4.5, which becomes 4.
 */
@file:JvmName("UtilsKt")

package com.youzan.mobile.marketing.form.utils

import android.util.TypedValue

/**
 * dp to px
 */
fun Int.dpToPx(): Int {
    val system = android.content.res.Resources.getSystem()
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), system.displayMetrics).toInt()
}

fun Int.spToPx(): Int {
    val system = android.content.res.Resources.getSystem()
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), system.displayMetrics).toInt()
}

fun Float.dpToPx(): Int {
    val system = android.content.res.Resources.getSystem()
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, system.displayMetrics).toInt()
}
