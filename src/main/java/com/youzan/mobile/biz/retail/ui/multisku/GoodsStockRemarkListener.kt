/*
 * Copies each text value unchanged into the stock model's skuNo, with no parsing, trimming or
 * length check.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO

internal class GoodsStockRemarkListener(
        private val model: OnlineGoodsDetailVO.StockVO
) : (CharSequence) -> Unit {

    override fun invoke(input: CharSequence) {
        model.skuNo = input.toString()
    }
}
