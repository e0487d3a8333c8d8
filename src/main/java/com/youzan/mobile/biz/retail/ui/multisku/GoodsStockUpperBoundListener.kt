/*
 * Stores the edited upper bound in the model's maxGuidePrice, or 0 when the text is empty. It then
 * recolors priceView: normal when BaseGoodsEditSKUFragment.isInRange accepts price against
 * minGuidePrice and maxGuidePrice, red otherwise.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.text.TextUtils
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.widget.item.ListItemEditTextView
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO

internal class GoodsStockUpperBoundListener(
        private val model: OnlineGoodsDetailVO.StockVO,
        private val priceView: ListItemEditTextView
) : (CharSequence) -> Unit {

    override fun invoke(input: CharSequence) {
        if (!TextUtils.isEmpty(input)) {
            model.maxGuidePrice = AmountUtil.parseToCents(input.toString())
        } else {
            model.maxGuidePrice = 0
        }
        // The price is rechecked here as well as in the price listener, so lowering this bound
        // below an existing price turns that price red.
        if (BaseGoodsEditSKUFragment.isInRange(model.price, model.minGuidePrice, model.maxGuidePrice)) {
            priceView.setTextColor(R.color.item_sdk_retail_text_normal)
        } else {
            priceView.setTextColor(R.color.item_sdk_retail_red_delete)
        }
    }
}
