package com.youzan.mobile.biz.retail.ui.multisku

import com.youzan.mobile.biz.retail.utils.toThousandths
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import java.math.BigDecimal

internal class GoodsStockQuantityListener(
        private val model: OnlineGoodsDetailVO.StockVO
) : (CharSequence) -> Unit {

    /**
     * Runs on every edit, so any text that is not a valid number is treated as zero here.
     */
    override fun invoke(input: CharSequence) {
        model.stockNum = (input.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO).toThousandths()
    }
}
