/*
 * Gson model of one refund as returned by the refund result call, holding the order tid, the
 * requested fee and its description, all as nullable Strings.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RefundResultItem{

    /**
     * 订单tid
     */
    @SerializedName("tid")
    var tid: String? = null

    /**
     * 发起人发起退款的金额
     */
    @SerializedName("refund_fee")
    var refundFee: String? = null

    /**
     * 退款交易描述
     */
    @SerializedName("refund_fund_desc")
    var refundDesc: String? = null
}
