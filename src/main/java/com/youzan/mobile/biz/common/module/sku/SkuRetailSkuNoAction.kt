/*
 * Copies the SKU number text onto the stock entry on every emission, empty text included.
 */
package com.youzan.mobile.biz.common.module.sku

import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

class SkuRetailSkuNoAction(
    private val stock: NewSkuEntity.StockVO
) : Action1<CharSequence> {
    override fun call(t: CharSequence) {
        stock.skuNo = t.toString()
    }
}
