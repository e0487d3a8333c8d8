/*
 * Writes each text value it receives into the stock model's reservedValue via
 * AmountUtil.parseToCents, and stores 0 when the text is empty, so clearing the field never leaves
 * the old value behind.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.text.TextUtils
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO

internal class GoodsStockAmountListener(
        private val model: OnlineGoodsDetailVO.StockVO
) : (CharSequence) -> Unit {

    override fun invoke(input: CharSequence) {
        if (!TextUtils.isEmpty(input)) {
            model.reservedValue = AmountUtil.parseToCents(input.toString())
        } else {
            model.reservedValue = 0
        }
    }
}
