package com.youzan.mobile.biz.retail.common.base.utils

import android.content.res.Resources

/**
 * Stored density values, starting at -1 so that a value that was never saved can be told apart
 * from a real one.
 */
object AutoSizeUtils {

    private var savedDensity = -1.0f
    private var savedScaledDensity = -1.0f

    @JvmStatic
    fun setDefaultSize(resources: Resources) {
        setSize(0, resources)
    }

    // Currently does not change the resources
    @JvmStatic
    fun setSize(size: Int, resources: Resources) {
    }

    // Currently does not change the resources
    @JvmStatic
    fun restoreSize(resources: Resources) {
    }

}
