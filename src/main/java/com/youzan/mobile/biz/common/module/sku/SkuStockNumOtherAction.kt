/*
 * Writes a typed stock count onto the stock entry. Empty text keeps the previous stockNum, and
 * non-integer text such as "abc" makes toLong throw NumberFormatException.
 */
package com.youzan.mobile.biz.common.module.sku

import android.text.TextUtils
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import rx.functions.Action1

class SkuStockNumOtherAction(
    private val stock: NewSkuEntity.StockVO
) : Action1<CharSequence> {
    override fun call(t: CharSequence?) {
        if (!TextUtils.isEmpty(t)) {
            stock.stockNum = t.toString().toLong()
        }
    }
}
