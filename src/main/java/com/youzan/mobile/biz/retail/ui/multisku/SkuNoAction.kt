/*
 * Copies each emitted text into the stock's skuNo; empty text stores an empty string.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import rx.functions.Action1

internal class SkuNoAction(private val stock: OnlineGoodsDetailVO.StockVO) : Action1<CharSequence> {

    override fun call(charSequence: CharSequence) {

        stock.skuNo = charSequence.toString()
    }
}
