package com.youzan.mobile.studycentersdk.utils

import android.content.Context

object StudySDKScreenUtils {

    /** The screen width in pixels; 0 without a context. */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        return context?.resources?.displayMetrics?.widthPixels ?: 0
    }
}
