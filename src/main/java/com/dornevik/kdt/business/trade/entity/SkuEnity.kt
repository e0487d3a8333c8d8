package com.dornevik.kdt.business.trade.entity

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * SKU商品规格实体类。
 */
@Keep
class SkuEnity {
    /**
     * sku规格名
     */
    @SerializedName("k")
    var skuKey:String?=null
    /**
     * sku规格名的值
     */
    @SerializedName("v")
    var skuValue:String?=null

    /**
     * sku规格id
     */
    @SerializedName("k_id")
    var skuKeyId:String?=null
    /**
     * sku规格id的值
     */
    @SerializedName("v_id")
    var skuValueId:String?=null
}
