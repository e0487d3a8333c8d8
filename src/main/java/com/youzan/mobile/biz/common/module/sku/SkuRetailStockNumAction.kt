/*
 * Stores the stock count parsed from text through parseLongOr with 0L as its argument. Unlike
 * SkuStockNumAction, empty text is passed through as well.
 */
package com.youzan.mobile.biz.common.module.sku

import com.youzan.mobile.biz.common.util.parseLongOr
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

class SkuRetailStockNumAction(
    private val stock: NewSkuEntity.StockVO
) : Action1<CharSequence> {
    override fun call(t: CharSequence) {
        stock.stockNum = t.toString().parseLongOr(0L)
    }
}
