/*
 * Keeps a StockVO's minimum guide price in step with its text field and marks the row as focused.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import android.text.TextUtils
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

/**
 * 最小指导价
 */
internal class SkuMinGuidePriceAction<T>(val vo: NewSkuEntity.StockVO) : Action1<CharSequence> {

    override fun call(charSequence: CharSequence?) {
        // Set on every call, even when the text is empty.
        vo.isHasFocus = true
        if (!TextUtils.isEmpty(charSequence)) {
            vo.minGuidePrice = AmountUtil.parseToCents(charSequence.toString())
        } else {
            // Clearing the field unsets the price instead of keeping the old one.
            vo.minGuidePrice = null
        }
    }

}
