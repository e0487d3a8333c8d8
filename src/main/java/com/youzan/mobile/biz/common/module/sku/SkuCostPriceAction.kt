/*
 * Copies the cost price typed into a field onto the shared stock entry as an RxJava Action1. Empty
 * input leaves the stored cost price unchanged.
 */
package com.youzan.mobile.biz.common.module.sku

import android.text.TextUtils
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

class SkuCostPriceAction(
    private val stock: NewSkuEntity.StockVO
) : Action1<CharSequence> {
    override fun call(t: CharSequence?) {
        if (!TextUtils.isEmpty(t)) {
            stock.costPrice = AmountUtil.parseToCents(t.toString())
        }
    }
}
