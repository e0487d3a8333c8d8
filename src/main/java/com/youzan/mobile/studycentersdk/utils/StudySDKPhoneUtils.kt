package com.youzan.mobile.studycentersdk.utils

import android.content.Context

object StudySDKPhoneUtils {

    /** The screen width in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /** Converts density-independent pixels to pixels, rounded to the nearest pixel. */
    @JvmStatic
    fun dip2px(context: Context, dpValue: Double): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5).toInt()
    }
}
