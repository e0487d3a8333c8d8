/*
 * Writes each text value it receives into the stock model's deliveryPrice via
 * AmountUtil.parseToCents, and stores 0 for empty text rather than keeping the previous value.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.text.TextUtils
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO

internal class GoodsStockCostListener(
        private val model: OnlineGoodsDetailVO.StockVO
) : (CharSequence) -> Unit {

    override fun invoke(input: CharSequence) {
        if (!TextUtils.isEmpty(input)) {
            model.deliveryPrice = AmountUtil.parseToCents(input.toString())
        } else {
            model.deliveryPrice = 0
        }
    }
}
