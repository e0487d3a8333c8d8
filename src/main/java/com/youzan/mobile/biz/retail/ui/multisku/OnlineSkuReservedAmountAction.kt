/*
 * Stores the typed reserved amount in reservedAmount, scaled by 1000, and marks the stock
 * selected. Null or empty text resets the amount to 0 and clears selected.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.text.TextUtils
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import rx.functions.Action1
import java.math.BigDecimal

internal class OnlineSkuReservedAmountAction<T>(private val model: OnlineGoodsDetailVO.StockVO) : Action1<CharSequence> {

    override fun call(input: CharSequence?) {
        if (!TextUtils.isEmpty(input)) {
            // Example: "1.5" gives 1500, and toLong drops any fraction left after the shift, so
            // "2.0004" gives 2000. Non-numeric text throws NumberFormatException.
            model.reservedAmount = BigDecimal(input.toString()).movePointRight(3).toLong()
            model.selected = true
        } else {
            model.reservedAmount = 0L
            model.selected = false
        }
    }
}
