/*
 * Records the minimum guide price from typed text and sets isHasFocus to true on every call. Empty
 * text clears the minimum to null instead of keeping the old value.
 */
package com.youzan.mobile.biz.common.module.sku

import android.text.TextUtils
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

class SkuUnitMinGuidePriceAction(
    private val stock: NewSkuEntity.StockVO
) : Action1<CharSequence> {
    override fun call(t: CharSequence?) {
        stock.isHasFocus = true
        if (!TextUtils.isEmpty(t)) {
            stock.minGuidePrice = AmountUtil.parseToCents(t.toString())
        } else {
            stock.minGuidePrice = null
        }
    }
}
