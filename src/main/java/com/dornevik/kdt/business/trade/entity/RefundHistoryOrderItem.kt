/*
 * Gson-mapped goods line inside a refund history entry: name, image URL, SKU text and quantity.
 * Missing keys keep the empty or 0 defaults.
 */
package com.dornevik.kdt.business.trade.entity

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RefundHistoryOrderItem {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("image_url")
    var imageUrl: String = ""

    @SerializedName("sku_map")
    var skuMap = ""

    @SerializedName("num")
    var num: Long = 0

}
