package com.youzan.mobile.push.util

import android.os.Build

object SystemUtil {

    /**
     * The object itself, for callers that reach it as SystemUtil.instance.
     */
    @JvmField
    val instance: SystemUtil = this
    /**
     * Thin wrappers over Build fields, kept together for device reporting.
     */
    fun getBrand(): String {
        return Build.BRAND
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }
}
