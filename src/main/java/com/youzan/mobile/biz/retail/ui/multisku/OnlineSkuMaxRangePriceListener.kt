/*
 * Stores the edited upper range bound in maxRangePrice, and recolors priceView against whichever
 * of minRangePrice and maxRangePrice are set. When both bounds are set, the check goes to
 * BaseGoodsEditSKUFragment.isInRange. When only one is set, the check is a one-sided comparison.
 * When neither is set, the color returns to normal.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.text.TextUtils
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.widget.item.ListItemEditTextView
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO

internal class OnlineSkuMaxRangePriceListener(
        private val model: OnlineGoodsDetailVO.StockVO,
        private val priceView: ListItemEditTextView
) : (CharSequence) -> Unit {

    override fun invoke(input: CharSequence) {
        if (!TextUtils.isEmpty(input)) {
            model.maxRangePrice = AmountUtil.parseToCents(input.toString())
        } else {
            // Empty text stores null rather than 0, so a cleared field means no upper bound
            // instead of an upper bound of 0.
            model.maxRangePrice = null
        }
        if (model.minRangePrice != null && model.maxRangePrice != null) {
            if (BaseGoodsEditSKUFragment.isInRange(model.price, model.minRangePrice!!, model.maxRangePrice!!)) {
                priceView.setTextColor(R.color.item_sdk_retail_text_normal)
            } else {
                priceView.setTextColor(R.color.item_sdk_retail_red_delete)
            }
        } else if (model.minRangePrice == null && model.maxRangePrice != null) {
            if (model.price > model.maxRangePrice!!) {
                priceView.setTextColor(R.color.item_sdk_retail_red_delete)
            } else {
                priceView.setTextColor(R.color.item_sdk_retail_text_normal)
            }
        } else if (model.minRangePrice != null && model.maxRangePrice == null) {
            if (model.price < model.minRangePrice!!) {
                priceView.setTextColor(R.color.item_sdk_retail_red_delete)
            } else {
                priceView.setTextColor(R.color.item_sdk_retail_text_normal)
            }
        } else {
            priceView.setTextColor(R.color.item_sdk_retail_text_normal)
        }
    }
}
