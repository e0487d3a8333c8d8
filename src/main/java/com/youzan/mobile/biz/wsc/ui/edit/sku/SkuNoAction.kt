/*
 * Copies the SKU's custom code text into its StockVO on each call.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

/**
 * 规格的自定义编码
 */
internal class SkuNoAction<T>(val vo: NewSkuEntity.StockVO) : Action1<CharSequence> {

    override fun call(charSequence: CharSequence?) {
        // A null argument is stored as the text "null".
        vo.skuNo = charSequence.toString()
    }
}
