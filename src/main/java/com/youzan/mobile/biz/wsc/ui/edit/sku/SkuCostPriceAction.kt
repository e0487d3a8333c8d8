/*
 * Writes the cost price typed into a field into its StockVO, in the form AmountUtil.parseToCents
 * returns.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import android.text.TextUtils
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

/**
 * 成本
 */
internal class SkuCostPriceAction<T>(private val vo: NewSkuEntity.StockVO) : Action1<CharSequence> {

    override fun call(charSequence: CharSequence?) {
        // Empty or null text leaves the previous costPrice in place.
        if (!TextUtils.isEmpty(charSequence)) {
            vo.costPrice = AmountUtil.parseToCents(charSequence.toString())
        }
    }
}
