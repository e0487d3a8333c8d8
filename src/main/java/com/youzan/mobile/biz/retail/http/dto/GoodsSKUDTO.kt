package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.retail.http.dto.category.ItemPropertiesModelDTO

/**
 * One SKU of the goods library (youzan.retail.product.biz.sku queryone); prices are in cents.
 */
@Keep
data class GoodsSKUDTO(
        @SerializedName(value = "sku_id", alternate = ["skuId"])
        var skuId: Long = 0L,
        @SerializedName(value = "spu_id", alternate = ["spuId"])
        var spuId: Long = 0L,
        @SerializedName(value = "sku_no", alternate = ["skuNo"])
        var skuNo: String? = null,
        @SerializedName(value = "name")
        var name: String? = null,
        @SerializedName(value = "stock_num", alternate = ["stockNum"])
        var stockNum: Long = 0L,
        @SerializedName(value = "avg_cost_price", alternate = ["avgCostPrice"])
        var avgCostPrice: Long = 0L,
        @SerializedName(value = "retail_price", alternate = ["retailPrice"])
        var retailPrice: Long = 0L,
        @SerializedName(value = "leaf_category_id", alternate = ["leafCategoryId"])
        var leafCategoryId: Long = 0L,
        @SerializedName(value = "leaf_category_path", alternate = ["leafCategoryPath"])
        var leafCategoryPath: String? = null,
        @SerializedName(value = "item_properties_model", alternate = ["itemPropertiesModel"])
        var itemPropertiesModel: ItemPropertiesModelDTO? = null
)
