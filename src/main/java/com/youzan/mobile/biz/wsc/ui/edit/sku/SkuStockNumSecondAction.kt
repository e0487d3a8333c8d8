/*
 * Writes a typed stock count into a StockVO. Empty text keeps the old value, and "3.9" is
 * truncated to 3.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import android.text.TextUtils
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

internal class SkuStockNumSecondAction<T>(val vo: NewSkuEntity.StockVO) : Action1<CharSequence> {

    override fun call(charSequence: CharSequence?) {
        if (!TextUtils.isEmpty(charSequence)) {
            vo.stockNum = charSequence.toString().toDouble().toLong()
        }
    }
}
