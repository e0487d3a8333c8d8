package com.youzan.mobile.biz.common.module.sku

import android.text.TextUtils
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

class SkuUnitWeightAction(
    private val stock: NewSkuEntity.StockVO
) : Action1<CharSequence> {
    /**
     * Converts typed text to weight times 1000, e.g. "1.25" becomes 1250.
     */
    override fun call(t: CharSequence?) {
        if (!TextUtils.isEmpty(t)) {
            stock.weight = Math.round(t.toString().toDouble().times(1000))
            stock.hasInputWeight = true
        } else {
            // Empty text resets weight to 0 and marks it as not entered.
            stock.weight = 0
            stock.hasInputWeight = false
        }
    }
}
