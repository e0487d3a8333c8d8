package com.youzan.zanbizmenu.utils

import android.util.Log

/**
 * The menu permission library's log.
 */
object ZanBizMenuLogUtil {

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d("ZanBizMenu", "[$tag] $message")
    }
}
