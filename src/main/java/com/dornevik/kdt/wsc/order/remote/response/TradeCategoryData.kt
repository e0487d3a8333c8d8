/*
 * Holds category groups with an error flag and message, all defaulting to an empty, error-free
 * value.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

@Keep
data class TradeCategoryData(
        val list: List<GroupData> = ArrayList(),
        val isError: Boolean = false,
        val errMsg: String = ""
)
