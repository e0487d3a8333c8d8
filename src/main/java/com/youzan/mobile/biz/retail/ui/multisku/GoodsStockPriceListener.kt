/*
 * Stores the edited price in the model, or 0 when the text is empty. It then colors priceView:
 * normal when BaseGoodsEditSKUFragment.isInRange accepts the price between minGuidePrice and
 * maxGuidePrice, red otherwise.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.text.TextUtils
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.widget.item.ListItemEditTextView
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO

internal class GoodsStockPriceListener(
        private val model: OnlineGoodsDetailVO.StockVO,
        private val priceView: ListItemEditTextView
) : (CharSequence) -> Unit {

    override fun invoke(input: CharSequence) {
        if (!TextUtils.isEmpty(input)) {
            model.price = AmountUtil.parseToCents(input.toString())
        } else {
            model.price = 0
        }
        // The bounds come from the model as the bound listeners last wrote them, so the color
        // reflects edits made through the same StockVO.
        if (BaseGoodsEditSKUFragment.isInRange(model.price, model.minGuidePrice, model.maxGuidePrice)) {
            priceView.setTextColor(R.color.item_sdk_retail_text_normal)
        } else {
            priceView.setTextColor(R.color.item_sdk_retail_red_delete)
        }
    }
}
