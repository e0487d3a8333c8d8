/*
 * Holds order quota state: a trial flag, a cap and the remaining count, each non-null with a
 * default, so absent JSON keys read as false or 0.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class OrderLimitItem {
    /**
     * 是否在体验期中
     */
    @SerializedName("isInTrial")
    var isInTrial: Boolean = false

    /**
     * 订单上限
     */
    @SerializedName("orderLimitCount")
    var orderLimitCount: Int = 0

    /**
     * 剩余额度
     */
    @SerializedName("orderCountLeft")
    var orderCountLeft: Int = 0
}
