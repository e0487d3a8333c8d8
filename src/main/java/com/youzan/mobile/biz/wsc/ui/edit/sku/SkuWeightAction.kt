/*
 * Stores a typed weight in a StockVO as a Long equal to 1000 times the number entered, and records
 * whether any weight was entered.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import android.text.TextUtils
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

/**
 * 重量
 */
internal class SkuWeightAction<T>(val vo: NewSkuEntity.StockVO) : Action1<CharSequence> {

    override fun call(charSequence: CharSequence?) {
        if (!TextUtils.isEmpty(charSequence)) {
            // "1.25" stores 1250. Text that can't be parsed stores 0 but still marks a weight as
            // entered.
            vo.weight = ((charSequence.toString().toDoubleOrNull() ?: 0.0) * 1000).toLong()
            vo.hasInputWeight = true
        } else {
            vo.weight = 0
            vo.hasInputWeight = false
        }
    }
}
