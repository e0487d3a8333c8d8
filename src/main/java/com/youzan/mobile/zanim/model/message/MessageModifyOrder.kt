/*
 * Gson model for an order-change message carrying the order number, status, original and changed
 * shipping addresses, tracking numbers and receiver details.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

data class MessageModifyOrder(
        @SerializedName("order_no")
        var orderNo: String,
        @SerializedName("status")
        var status: String,
        @SerializedName("remark")
        var remark: String?,
        @SerializedName("original")
        var original: OrderShippingAddress,
        @SerializedName("change")
        var change: OrderShippingAddress,
        @SerializedName("tracking_nos")
        var trackingNos: List<String>?,
        @SerializedName("receiver_name")
        var receiverName: String,
        @SerializedName("receiver_tel")
        var receiverTel: String,
        @SerializedName("country")
        var country: String?,
        @SerializedName("city")
        var city: String?,
        @SerializedName("district")
        var district: String?,
        @SerializedName("detail")
        var detail: String?,
        @SerializedName("province")
        var province: String?) {

    /**
     * True only for the exact status string update_address. Any other status, including one that
     * differs only in letter case, returns false.
     */
    fun isUpdateAddress(): Boolean {
        return status == "update_address"
    }

    /**
     * Replaces the generated data-class string. The order number is labelled orderNumber rather
     * than orderNo, and every other property keeps its own name.
     */
    override fun toString(): String {
        return "MessageModifyOrder(orderNumber=$orderNo, status=$status, remark=$remark, original=$original, change=$change, trackingNos=$trackingNos, receiverName=$receiverName, receiverTel=$receiverTel, country=$country, city=$city, district=$district, detail=$detail, province=$province)"
    }
}
