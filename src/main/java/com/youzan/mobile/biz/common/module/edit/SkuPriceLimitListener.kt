/*
 * Opens a decimal input dialog for a goods price, prefilled from the fragment's price field, and
 * accepts the entry only when it lies within the configured minimum and maximum. Input that is out
 * of range or can't be parsed shows a toast naming both bounds and leaves the dialog open. A valid
 * value is written back to the price field, formatted to two decimals, and the dialog closes. The
 * fragment and both bounds have to be set before the first click, because the hint and the check
 * read them at click time.
 */
package com.youzan.mobile.biz.common.module.edit

import android.view.View
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.wsc.component.ZanDialog
import com.youzan.mobile.biz.wsc.utils.DigitUtils
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.widget.input.TitleEditText

internal class SkuPriceLimitListener : View.OnClickListener {

    /**
     * This must be assigned before any click; reading it while unset throws, and the code also
     * needs the fragment to have a context.
     */
    internal lateinit var fragment: GoodsEditFragment
    /**
     * Both bounds default to 0.0, so with neither set, only an entry of exactly zero passes.
     */
    internal var minPrice: Double = 0.0
    internal var maxPrice: Double = 0.0

    @AutoTrackInstrumented
    override fun onClick(v: View) {
        AutoTrackHelper.trackViewOnClick(v)
        val formatText = fragment.context!!.resources
                .getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_hint)
        ZanDialog.inputDialog(fragment.context)
                .title(R.string.item_sdk_goods_fenxiao_sku_price_input_title)
                .hint(String.format(formatText,
                        DigitUtils.formatTwoDecimals(minPrice),
                        DigitUtils.formatTwoDecimals(maxPrice)))
                .prefill(fragment.view?.findViewById<TitleEditText>(R.id.goodsPriceInput)?.getText()
                        ?: null)
                .decimalInput()
                .onInput { dialog, input ->
                    val goodsPrice = input.toDoubleOrNull()
                    // The bounds are inclusive. With min 10.00 and max 20.00, both 10 and 20 pass,
                    // while 20.01 and text such as "abc", which parses to null, are rejected.
                    if (goodsPrice == null || goodsPrice > maxPrice || goodsPrice < minPrice) {
                        OnlineGoodsUtils.showToast(fragment.context,
                                String.format(fragment.context!!.resources
                                        .getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_msg),
                                        DigitUtils.formatTwoDecimals(minPrice),
                                        DigitUtils.formatTwoDecimals(maxPrice)))
                    } else {
                        fragment.view?.findViewById<TitleEditText>(R.id.goodsPriceInput)?.setText(DigitUtils.formatTwoDecimals(goodsPrice))
                        dialog.dismiss()
                    }
                }
                .show()
    }
}
