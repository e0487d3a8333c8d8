/*
 * Stores the minimum guide price from typed text on the stock entry, then recolors the price field
 * by where stock.price falls against whichever guide bounds are set. Clearing the text sets the
 * minimum to null, so the checks below fall back to the maximum alone. With neither bound set, no
 * branch runs and the field keeps its current color.
 */
package com.youzan.mobile.biz.common.module.sku

import android.text.TextUtils
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.ui.multisku.BaseGoodsEditSKUFragment
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import com.youzan.wantui.widget.input.TitleEditText
import rx.functions.Action1

class SkuRetailMinPriceAction(
    private val stock: NewSkuEntity.StockVO,
    private val editText: TitleEditText
) : Action1<CharSequence> {
    override fun call(t: CharSequence?) {
        if (!TextUtils.isEmpty(t)) {
            stock.minGuidePrice = AmountUtil.parseToCents(t.toString())
        } else {
            stock.minGuidePrice = null
        }
        // With both bounds set, BaseGoodsEditSKUFragment.isInRange picks between the normal and
        // red_delete color resources.
        if (stock.minGuidePrice != null && stock.maxGuidePrice != null) {
            stock.minGuidePrice?.let { minPrice ->
                stock.maxGuidePrice?.let { maxPrice ->
                    if (BaseGoodsEditSKUFragment.isInRange(
                            stock.price,
                            minPrice,
                            maxPrice
                        )
                    ) {
                        editText.setTextColor(R.color.item_sdk_retail_text_normal)
                    } else {
                        editText.setTextColor(R.color.item_sdk_retail_red_delete)
                    }
                }
            }
        } else if (stock.minGuidePrice == null && stock.maxGuidePrice != null) {
            if (stock.price > stock.maxGuidePrice!!) {
                editText.setTextColor(R.color.item_sdk_retail_red_delete)
            } else {
                editText.setTextColor(R.color.item_sdk_retail_text_normal)
            }
        } else if (stock.minGuidePrice != null && stock.maxGuidePrice == null) {
            // With only a minimum, a price of 800 against a minimum of 1000 turns the field
            // red_delete, while 1000 itself stays normal.
            if (stock.price < stock.minGuidePrice!!) {
                editText.setTextColor(R.color.item_sdk_retail_red_delete)
            } else {
                editText.setTextColor(R.color.item_sdk_retail_text_normal)
            }
        }
    }
}
