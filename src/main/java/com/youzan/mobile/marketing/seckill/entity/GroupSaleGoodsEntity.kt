/*
 * Group-sale goods item with the same fields as GoodsEntity, still using GoodsPic and GoodsStock
 * for its lists.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep

@Keep
class GroupSaleGoodsEntity {
    var picture: List<GoodsPic>? = null
    var goodsId: Long = 0
    var title: String? = null
    var price: Long = 0
    var totalStock: Int = 0
    var totalSoldNum: Int = 0
    var stocks: List<GoodsStock>? = null
}
