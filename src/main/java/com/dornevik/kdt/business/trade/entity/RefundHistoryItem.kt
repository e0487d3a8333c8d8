/*
 * Gson-mapped refund history entry: creation time, refund fee, an operation log and refunded order
 * items. @Keep preserves the field names Gson reads.
 */
package com.dornevik.kdt.business.trade.entity

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 商家售后历史记录实体类
 */
@Keep
class RefundHistoryItem {

    @SerializedName("create_time")
    var createTime: Long = 0

    @SerializedName("refund_fee")
    var refundFee: Long = 0

    @SerializedName("operation_log")
    var operationLog: RefundHistoryLogItem? = null

    @SerializedName("refund_id")
    var refundId = ""

    /**
     * Null when the JSON omits this key.
     */
    @SerializedName("refund_order_item")
    var orderItems: List<RefundHistoryOrderItem>? = null

}
