/*
 * Records an order's last price change, mapping snake_case JSON keys to camelCase fields; the
 * nullable Float amounts stay null when absent.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * The non-null operationId and isAllowPreference fall back to 0 when their keys are missing.
 */
@Keep
class PriceLastUpdateData {
    // 旧实付金额
    @SerializedName("origin_payment")
    var originPayment: Float? = null
    // 旧运费
    @SerializedName("origin_post_fee")
    var originPostFee: Float? = null
    // 订单编号
    @SerializedName("tid")
    var tid: String? = null
    // 新实付金额
    @SerializedName("new_payment")
    var newPayment: Float? = null
    // 新邮费
    @SerializedName("new_post_fee")
    var newPostFee: Float? = null
    // 操作id
    @SerializedName("operation_id")
    var operationId: Long = 0
    // 1允许优惠/0不允许
    @SerializedName("is_allow_preference")
    var isAllowPreference: Int = 0
}
