@file:JvmName("DimensionKt")

package com.youzan.mobile.marketing.form.utils

import android.util.TypedValue
import android.view.View

/**
 * dp and sp to pixels by the view's own display metrics.
 */
fun View.dp(value: Int): Int = dp(value.toFloat())

fun View.dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

fun View.sp(value: Int): Int = sp(value.toFloat())

fun View.sp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics).toInt()
