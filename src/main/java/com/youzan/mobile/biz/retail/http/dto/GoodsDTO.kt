/*
 * Describes a goods record as it travels in JSON through Gson: a top-level item with nested
 * channel-extra data and a list of per-SKU entries. Most properties map snake_case keys through
 * @SerializedName, while unannotated ones such as propModels, multiUnitMark and secondGroupIds are
 * read and written under their Kotlin property names. Every constructor parameter has a default,
 * so Kotlin also emits a no-argument constructor, and keys missing from the JSON leave those
 * defaults in place. @Keep on each class keeps the classes and their field names through code
 * shrinking, which that name-based mapping depends on.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * totalStock is read from either "totalStock" or "total_stock" but always written as "totalStock".
 * Nothing in this class ties hasMultiSku to whether itemSkuModels is null or empty, so the two can
 * disagree and code reading them should check both.
 */
@Keep
data class GoodsDTO(
        @SerializedName("item_id")
        var itemId: Long = 0L,
        @SerializedName("goods_no")
        var goodsNo: String = "",
        @SerializedName("channel")
        var channel: Int = 0,
        @SerializedName("item_channel_extra_model")
        var itemChannelExtraModel: ItemChannelExtraModelBean? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("picture")
        var picture: String? = null,
        @SerializedName("is_delete")
        var isDelete: Int = 0,
        @SerializedName("kdt_id")
        var kdtId: Long = 0L,
        @SerializedName("price")
        var price: Long = 0L,
        @SerializedName("sold_status")
        var soldStatus: Int = 0,
        @SerializedName("is_display")
        var isDisplay: Int = 0,
        @SerializedName("join_level_discount")
        var joinLevelDiscount: Int = 0,
        @SerializedName(value = "totalStock", alternate = ["total_stock"])
        var totalStock: Long = 0L,
        /**
         * 多规格商品的sku列表
         */
        @SerializedName("item_sku_models")
        var itemSkuModels: List<ItemSkuModelsBean>? = null,
        /**
         * 是否多规格商品
         */
        @SerializedName("has_multi_sku")
        var hasMultiSku: Boolean = false,
        /**
         * 编号信息
         */
        @SerializedName("one_item_multi_code")
        var oneItemMultiCode: List<String> = emptyList(),
        /**
         * 创建时间
         */
        @SerializedName("created_time")
        var createTime: Long = 0L,
        /**
         * 更新时间
         */
        @SerializedName("update_time")
        var updateTime: Long = 0L,
        /**
         * 规格列表
         */
        var propModels: List<GoodsPropItemDTO>? = null,
        @SerializedName("is_serial_item")
        var isSerialItem: Int = 0,
        /**
         * 多单位标签信息
         */
        var multiUnitMark: MultiUnitMarkDTO? = null,
        var secondGroupIds: List<Long>? = null
) {
    // spec and unit have no @SerializedName, so they match JSON keys named spec and unit directly.
    // spec's elements are typed Any, so Gson fills them with its generic types (maps, lists,
    // strings, doubles) rather than a specific class.
    @Keep
    data class ItemChannelExtraModelBean(
            /**
             * category_id : 0
             * pricing_strategy : 0
             * spec : []
             * unit :
             */
            @SerializedName("category_id")
            var categoryId: Long = 0L,
            @SerializedName("pricing_strategy")
            var pricingStrategy: Int = 0,
            var spec: List<Any>? = null,
            var unit: String? = null
    )
    // A plain class rather than a data class, so equals and hashCode compare identity. Because
    // GoodsDTO's data-class equality includes itemSkuModels, two GoodsDTO objects holding SKU
    // lists with identical contents but separately parsed instances compare unequal.
    @Keep
    class ItemSkuModelsBean(
            /**
             * 商品sku关联的商品二级编码
             */
            var code: String? = null,
            @SerializedName("kdt_id")
            var kdtId: Long = 0L,
            /**
             * 商品ID
             */
            @SerializedName("item_id")
            var itemId: Long = 0L,
            /**
             * 商品价格
             */
            var price: Long = 0L,
            /**
             * 库存
             */
            @SerializedName("stock_num")
            var stockNum: Long = 0L,
            /**
             * sku id
             */
            @SerializedName("sku_id")
            var skuId: Long = 0L,
            /**
             * sku
             */
            var sku: String? = null,
            /**
             * 规格1
             */
            var s1: Long = 0L,
            /**
             * 规格2
             */
            var s2: Long = 0L,
            /**
             * 规格3
             */
            var s3: Long = 0L,
            /**
             * 商品sku关联的plu编码
             */
            @SerializedName("plu_code")
            var pluCode: String? = null,
            /**
             * 商品sku关联的编码列表
             */
            @SerializedName("one_item_multi_code")
            var oneItemMultiCode: List<String> = emptyList(),
            @SerializedName("is_serial_item")
            var isSerialItem: Int = 0,
            /**
             * 多单位标签信息
             */
            var multiUnitMark: MultiUnitMarkDTO? = null
    )
}
