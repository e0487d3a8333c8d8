/*
 * Links the set-price popup to a price field. A confirmed value is written into the field as
 * given, and dismissing the popup hides the keyboard through the popup's content view.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import com.youzan.mobile.biz.retail.common.base.utils.KeyboardUtil
import com.youzan.mobile.biz.retail.common.base.widget.item.ListItemEditTextView
import com.youzan.mobile.biz.retail.ui.phone.widget.GoodsSetPricePopup

class PriceConfirmListener(private val popup: GoodsSetPricePopup, private val price: ListItemEditTextView) : GoodsSetPricePopup.OnConfirmListener {

    override fun onConfirm(value: String) {

        price.text = value
    }

    override fun onDismiss() {

        KeyboardUtil.hideKeyboard(popup.contentView)
    }
}
