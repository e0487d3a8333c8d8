package com.youzan.mobile.biz.common.util

import android.content.Context
import android.content.Intent
import android.view.View

/**
 * @description:kotlin语法糖-类
 */

/**
 * 根据入参设置This View的visibility
 * @param visible - true -> View.VISIBLE
 * @param visible - false -> View.GONE
 */
fun View?.setViewVisible(visible: Boolean?) {
    // A null flag counts as false, so the view is hidden.
    this?.visibility = if (visible == true) View.VISIBLE else View.GONE
}

fun String?.parseDoubleOrNull() = parseDoubleOr(null)
/**
 * Returns the default for null input and for text that can't be parsed.
 */
fun String?.parseDoubleOr(default: Double?): Double? = this?.let {
    try {
        this.toDouble()
    } catch (e: Exception) {
        default
    }
} ?: default

fun String?.parseLongOr(default: Long?): Long? = this?.let {
    try {
        this.toLong()
    } catch (e: Exception) {
        default
    }
} ?: default

/**
 * 使隐式 Intent set package 来变成显示
 * 仅 ComponentName == null && setPackageName 有效
 * ComponentName != null 走显示模式
 * ComponentName == null && action != null && setPackageName == null 走隐式
 */
fun Intent.toExplicitIntent(context: Context) =
        apply { setPackage(context.packageName) }
                .takeIf { resolveActivity(context.packageManager) != null }
