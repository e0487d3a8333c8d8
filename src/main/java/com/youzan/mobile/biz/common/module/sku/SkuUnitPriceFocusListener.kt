/*
 * When the field loses focus, checks the typed price against the min and max of
 * GoodsPriceLimitEntity. A value outside them shows a toast built by filling formatText with min
 * and max, and the field is then cleared.
 */
package com.youzan.mobile.biz.common.module.sku

import android.text.TextUtils
import android.view.View
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.wsc.api.entity.GoodsPriceLimitEntity
import com.youzan.wantui.widget.input.TitleEditText

class SkuUnitPriceFocusListener(
    private val entity: GoodsPriceLimitEntity,
    private val fragment: BaseMultiSkuOrUnitEditFragment,
    private val editText: TitleEditText,
    private val formatText: String
) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            return
        }
        if (!TextUtils.isEmpty(editText.getText()) && (editText.getText().toString()
                .toDouble() > entity.max || editText.getText().toString().toDouble() < entity.min)
        ) {
            ToastUtil.show(
                fragment.context,
                String.format(
                    formatText, entity.min, entity.max
                )
            )
            editText.setText("")
        }
    }
}
