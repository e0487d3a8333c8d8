/*
 * Writes each emitted text into the stock's price through AmountUtil.parseToCents. Empty text
 * stores 0 instead of being parsed.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.text.TextUtils
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import rx.functions.Action1

internal class StockPriceAction(private val stock: OnlineGoodsDetailVO.StockVO) : Action1<CharSequence> {

    override fun call(charSequence: CharSequence) {

        if (!TextUtils.isEmpty(charSequence)) {

            stock.price = AmountUtil.parseToCents(charSequence.toString())
        } else {

            stock.price = 0L
        }
    }
}
