/*
 * When the weight field loses focus, rewrites its number as a formatted weight. Blank text is left
 * untouched.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.view.View
import com.youzan.mobile.biz.retail.common.base.widget.item.ListItemEditTextView
import com.youzan.mobile.biz.retail.ui.phone.online.utils.RetailOnlineGoodsUtils

internal class GoodsWeightFocusListener(private val goodsWeightEditText: ListItemEditTextView) :

        View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {

        if (!hasFocus) {

            if ("" == goodsWeightEditText.text.toString().trim { it <= ' ' }) {

                return
            }
            // a lone decimal point is cleared instead of being parsed
            if ("." == goodsWeightEditText.text.toString()) {

                goodsWeightEditText.text = ""
                return
            }

            // The number is scaled by 1000 and truncated to a Long before formatting, so "1.5"
            // becomes 1500 and "0.0004" becomes 0.
            val weight = goodsWeightEditText.text.toString().trim { it <= ' ' }.toFloat() * 1000

            goodsWeightEditText.text = RetailOnlineGoodsUtils.formatWeight(weight.toLong())
        }
    }
}
