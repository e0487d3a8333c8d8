/*
 * Describes one goods record that Gson fills using the SerializedName field names. It also turns
 * the sku, which is itself a JSON string, into readable text, parsing it again on every read of
 * specification.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.support.annotation.Keep
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Factory

/**
 * Keep stops code shrinking from removing or renaming this class and its fields, which Gson
 * reaches by reflection.
 */
@Keep
data class GoodsItem(@SerializedName("goods_name")
                val goodsName: String,
                     @SerializedName("goods_image_url")
                     val goodsImage: String,
                     @SerializedName("item_id")
                     val itemId: String,
                     @SerializedName("real_pay")
                     val realPay: Double?,
                     @SerializedName("origin_unit_price")
                val originUnitPrice: Double,
                     @SerializedName("unit_price")
                     val unitPrice: String,
                     @SerializedName("num")
                val num: Int,
                @SerializedName("goods_sku")
                val goodsSku: String?,
                @SerializedName("is_free_postage")
                val isFreePostage: Boolean) {

    // goodsSku holds a JSON list of specifications; their values are joined for display
    val specification: String
    get() {
        // isEmpty is true for both null and "", so the !! below cannot throw.
        if (TextUtils.isEmpty(goodsSku)) {
            return ""
        } else {
            val gson = Factory.getInstance().gson
            // A malformed sku string makes Gson throw here.
            val localized: List<GoodsSpecification> = gson.fromJson(goodsSku!!, object : TypeToken<List<GoodsSpecification>>() {}.type)
            // The default separator is ", ", so values Red and L give "Red, L".
            return localized.joinToString {
                it.value
            }
        }
    }
}
