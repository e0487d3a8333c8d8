/*
 * Gson model for the refundable-list answer. It holds whether the order allows a refund, a reason
 * and a not-allowed code, the payment and goods type, and per-item refund data.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.trade.entity.RefundItem

@Keep
class ResultItem{

    @SerializedName("is_allow_refund")
    var isAllowRefund:Boolean = false

    @SerializedName("reason")
    var reason:String? = null

    @SerializedName("not_allowed_code")
    var notAllowedCode:String? = null

    /**
     * 支付方式
     */
    @SerializedName("pay_way")
    var payWay:String? = null

    /**
     * 商品类型
     */
    @SerializedName("goods_type")
    var goodsType: String? = null

    /**
     * The Kotlin name list differs from the JSON key "item_refund_ability". The field stays null
     * when that key is missing, so callers must handle null as well as an empty list.
     */
    @SerializedName("item_refund_ability")
    var list: List<RefundItem>? = null

}
