/*
 * Radio group listener for the single-select sheet. It passes the chosen index to the caller's
 * callback, which runs while the sheet still shows, then dismisses it.
 */
package com.youzan.mobile.marketing.limitdiscount

import com.youzan.mobile.marketing.form.widget.FormInputItemRadioGroupView
import com.youzan.wantui.widget.CommonActionSheet

class SingleSelectItemListener(private val onItemSelected: (index: Int) -> Unit, private val sheet: CommonActionSheet) : FormInputItemRadioGroupView.OnItemSelected {
    override fun onItemSelected(index: Int) {
        onItemSelected.invoke(index)
        sheet.dismissAllowingStateLoss()
    }

}
