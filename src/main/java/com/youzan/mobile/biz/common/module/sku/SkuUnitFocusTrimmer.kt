/*
 * On focus loss, reformats non-blank weight text through RetailOnlineGoodsUtils.formatWeight. Text
 * that equals a dot is cleared instead.
 */
package com.youzan.mobile.biz.common.module.sku

import android.view.View
import com.youzan.mobile.biz.retail.ui.phone.online.utils.RetailOnlineGoodsUtils
import com.youzan.wantui.widget.input.TitleEditText

class SkuUnitFocusTrimmer(
    private val editText: TitleEditText
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            if ("" != editText.getText().toString().trim { it <= ' ' }) {
                if ("." == editText.getText()) {
                    editText.setText("")
                } else {
                    // The trimmed text is parsed as a Float, multiplied by 1000 and truncated to
                    // Long, so "2.5" is passed on as 2500. Non-numeric text makes toFloat throw.
                    val gram = editText.getText().toString().trim { it <= ' ' }.toFloat()
                    editText.setText(RetailOnlineGoodsUtils.formatWeight((gram * 1000).toLong()))
                }
            }
        }
    }
}
