/*
 * Stores the edited lower bound in the model's minGuidePrice, or 0 when the text is empty. It then
 * recolors the separate priceView: normal text when BaseGoodsEditSKUFragment.isInRange accepts
 * price against minGuidePrice and maxGuidePrice, red otherwise.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.text.TextUtils
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.widget.item.ListItemEditTextView
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO

internal class GoodsStockLowerBoundListener(
        private val model: OnlineGoodsDetailVO.StockVO,
        private val priceView: ListItemEditTextView
) : (CharSequence) -> Unit {

    override fun invoke(input: CharSequence) {
        if (!TextUtils.isEmpty(input)) {
            model.minGuidePrice = AmountUtil.parseToCents(input.toString())
        } else {
            model.minGuidePrice = 0
        }
        // The price check runs on every bound edit, so changing only the bound can turn an
        // unchanged price red or back to normal.
        if (BaseGoodsEditSKUFragment.isInRange(model.price, model.minGuidePrice, model.maxGuidePrice)) {
            priceView.setTextColor(R.color.item_sdk_retail_text_normal)
        } else {
            priceView.setTextColor(R.color.item_sdk_retail_red_delete)
        }
    }
}
