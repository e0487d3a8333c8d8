/*
 * Gson maps each order returned by the order list call to this class; @SerializedName binds each
 * property to its JSON key, so the Kotlin names can change without touching parsing.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Prices and postage arrive in hundredths and are divided by 100.0 before display; remark and
 * canSupportPettyCashPayment are var because the adapter rewrites remark in place after an edit.
 */
@Keep
data class OrderItem(
    @SerializedName("order_no") val orderNumber: String,
    @SerializedName("status") val status: Int,
    @SerializedName("status_desc") val statusDesc: String?,
    @SerializedName("order_price") val orderPrice: Double?,
    @SerializedName("last_express_info") val lastExpressInfo: String?,
    @SerializedName("order_remark") var remark: String?,
    @SerializedName("seller_star") val star: Int = 0,
    @SerializedName("is_recently") val isRecent:Boolean,
    @SerializedName("is_fx_order") val isFX : Boolean,
    @SerializedName("can_support_petty_cash_payment") var canSupportPettyCashPayment : Boolean,
    @SerializedName("is_consultation_order") val isConsultation : Boolean,
    @SerializedName("has_next") val hasNext : Boolean,
    @SerializedName("refund_order_num") val refundOrderNum : Int,
    @SerializedName("last_refund_order_type") val lastRefundOrderType : Int,
    @SerializedName("last_refund_order_status") val lastRefundOrderStatus : Int,
    @SerializedName("postage") val postage : Double?,
    @SerializedName("goods_list") var goodsList: List<GoodsItem>
)
