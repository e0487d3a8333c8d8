/*
 * Carries one goods record that Gson reads from or writes to JSON. Snake_case keys map onto Kotlin
 * properties. Several properties accept an alternate key, so the same class can read payloads that
 * name the goods number, price, title or item id differently. Nested lists hold SKU models,
 * property items, unit settings and groups.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.retail.vo.OfflineSKUModel

@Keep
data class OfflineGoodsDTO(
        @SerializedName("on_sale_kdt_ids")
        var onSaleKdtIds: MutableList<Long>? = null,
        @SerializedName(value = "goods_no", alternate = ["spu_no"])
        var goodsNo: String? = null,
        @SerializedName("sell_stock_count")
        var sellStockCount: Long? = 0,//库存
        @SerializedName("is_non_spec")
        var isNonSpec: Boolean = true,//是否无规格
        @SerializedName("biz_mark_code")
        var bizMarkCode: String? = "",//商德码
        @SerializedName("biz_mark_name")
        var bizMarkName: String? = "",//商德名
        @SerializedName("avg_cost_price")
        var avgCostPrice: Long? = 0,//平均成本价
        @SerializedName("specifications")
        var specifications: String? = "",//规格简写
        @SerializedName("join_level_discount")
        var joinLevelDiscount: Int? = 0,//是否可以参加会员折扣
        @SerializedName("measurement")
        var measurement: Int? = 0,  //是否称重商品
        @SerializedName(value = "price", alternate = ["retailPrice"])
        var price: Long? = 0,//零售价
        @SerializedName("kdt_id")
        var kdtId: Long? = 0,
        @SerializedName("unit")
        var unit: String? = "",
        @SerializedName("skuNo")
        var skuNo: String? = "",
        @SerializedName("category_id")
        var categoryId: Long? = 0,
        @SerializedName("category_name")
        var categoryName: String? = "",
        @SerializedName("sell_type")
        var sellType: Int? = 0,//商品类型
        var skuCenterId: Long? = 0,
        @SerializedName("spu_id")
        var spuId: Long? = 0,
        @SerializedName(value = "title", alternate = ["name"])
        var title: String? = "",
        @SerializedName("photo_url")
        var photoUrl: String? = "",
        @SerializedName(value = "item_id", alternate = ["id"])
        var itemId: Long? = 0,
        @SerializedName("last_cost_price")
        var lastCostPrice: Long? = 0,//最近采购价
        @SerializedName("item_sku_models")
        var itemSKUModels: MutableList<OfflineSKUModel>? = null,
        @SerializedName("is_display")
        var isDisplay: Int? = 0,//是否是赠品
        @SerializedName("is_hq_shop")
        var isHqShop: Boolean,
        @SerializedName("sold_num")
        var soldNum: Int? = 0,//销量
        @SerializedName("goods_type")
        var goods_type: Int? = 0,//货品类型
        @SerializedName("create_at")
        var createAt: Long? = 0,
        @SerializedName("update_at")
        var updateAt: Long? = 0,
        @SerializedName("max_guide_price")
        var maxGuidePrice: Long? = null,//最大建议售价
        @SerializedName("min_guide_price")
        var minGuidePrice: Long? = null,// 最小建议售价
        var itemPropModels: MutableList<GoodsPropItemDTO>? = null,
        var multiUnitProduct: Int? = null,
        var unitSettings: MutableList<UnitSettingsRequestDTO>? = null,
        var retailSpuPrice: Long? = null,
        var stockCount: Long? = null,
        var secondGroupIds: MutableList<Long>? = null,
        var groupModels: MutableList<GoodsGroupDTO>? = null
)
