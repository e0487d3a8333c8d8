/*
 * Writes the stock count typed into a field into its StockVO.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import android.text.TextUtils
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

/**
 * 库存
 */
internal class SkuStockNumAction<T>(val vo: NewSkuEntity.StockVO) : Action1<CharSequence> {

    override fun call(charSequence: CharSequence?) {
        if (!TextUtils.isEmpty(charSequence)) {
            // The text is parsed as a Double and truncated to Long, so "12.7" stores 12. Empty
            // text keeps the old value.
            vo.stockNum = charSequence.toString().toDouble().toLong()
        }
    }
}
