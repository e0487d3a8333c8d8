/*
 * Gson-mapped order record carried in a message; each field is filled from the snake_case JSON key
 * named in its annotation.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MessageOrder(
        @field:SerializedName("order_id")
        val orderId: Long,
        @field:SerializedName("order_no")
        val orderNo: String,
        @field:SerializedName("order_state")
        val orderState: String,
        @field:SerializedName("goods_image")
        val goodsImage: String,
        @field:SerializedName("goods_name")
        val goodsName: String,
        @field:SerializedName("goods_price")
        val goodsPrice: Long,
        @field:SerializedName("goods_num")
        val goodsNum: Int,
        @field:SerializedName("buy_num")
        val buyNum: Int,
        @field:SerializedName("goods_total")
        val goodsTotal: Int,
        @field:SerializedName("real_pay")
        val realPay: Long,
        @field:SerializedName("current_logistics_station")
        val currentLogisticsStation: String?
)
