/*
 * Writes each emitted text into the stock's stockNum. Empty text stores 0 instead of being parsed.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.text.TextUtils
import java.math.BigDecimal
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import rx.functions.Action1

internal class StockNumAction(private val stock: OnlineGoodsDetailVO.StockVO) : Action1<CharSequence> {

    override fun call(charSequence: CharSequence) {

        if (!TextUtils.isEmpty(charSequence)) {

            // stored in thousandths of the entered value
            val value = BigDecimal.valueOf(charSequence.toString().toDouble()).multiply(BigDecimal.valueOf(1000))

            // BigDecimal.valueOf works from the double's decimal string, so "2.5" gives exactly
            // 2500. toLong then drops any leftover fraction, so "1.0005" gives 1000.
            stock.stockNum = value.toLong()
        } else {

            stock.stockNum = 0L
        }
    }
}
