package com.youzan.mobile.notice.frontend.util

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue

/**
 * The navigation bar colours the notice-centre Weex pages draw with, taken from the host
 * activity's theme so the page matches the native screens, as "#RRGGBB" strings.
 */
object WeexColorUtil {

    fun getNavBgColor(activity: Activity): String =
            themeColor(activity, android.support.v7.appcompat.R.attr.colorPrimary, Color.WHITE)

    fun getNavTitleColor(activity: Activity): String =
            themeColor(activity, android.R.attr.textColorPrimary, Color.BLACK)

    fun getNavIconColor(activity: Activity): String =
            themeColor(activity, android.support.v7.appcompat.R.attr.colorControlNormal, Color.BLACK)

    private fun themeColor(activity: Activity, attr: Int, fallback: Int): String {
        val value = TypedValue()
        val color = if (activity.theme.resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                activity.resources.getColorStateList(value.resourceId, activity.theme).defaultColor
            } else {
                value.data
            }
        } else {
            fallback
        }
        return String.format("#%06X", 0xFFFFFF and color)
    }
}
