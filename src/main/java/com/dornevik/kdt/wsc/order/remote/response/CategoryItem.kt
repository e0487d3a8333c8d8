/*
 * Category entry pairing a display title and count with a parameter key and value.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

@Keep
data class CategoryItem(
    val displayTitle: String,
    val paramsKey: String,
    val paramsValue: String,
    val displayNum: Int
)
