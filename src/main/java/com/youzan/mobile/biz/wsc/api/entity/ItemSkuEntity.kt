/*
 * Mutable SKU record. Nullable fields start at null, while itemId, skuId and price start at 0 and
 * isSell starts at 1. Each nested Sku entry carries k, kId, v and vId.
 */
package com.youzan.mobile.biz.wsc.api.entity

import android.support.annotation.Keep

@Keep
class ItemSkuEntity {
    var code: String? = null
    /**组合商品skuParam**/
    var combineParams: ArrayList<String>? = null
    /**成本价**/
    var costPrice: Long? = null
    var itemId: Long = 0
    /**指导价最大值**/
    var maxGuidePrice: Long? = null
    /**指导价最小值**/
    var minGuidePrice: Long? = null
    /**商品规格名**/
    var name: String? = null
    var price: Long = 0
    var relatedFullCategoryNames: String? = null
    var relatedItemId: Long? = null
    var relatedLeafCategoryId: Long? = null
    var relatedSkuId: Long? = null
    var relatedSpuNo: String? = null
    var sku: ArrayList<Sku>? = null
    var skuId: Long = 0
    var skuWeight: Long? = null
    /**
     * Nullable, yet starts at 0, so an unset count reads as zero rather than null.
     */
    var sellStockCount: Long? = 0
    var isSell: Int = 1

    @Keep
    class Sku {
        var k: String? = null
        var kId: Long = 0
        var v: String? = null
        var vId: Long = 0
    }
}
