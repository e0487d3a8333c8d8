/*
 * Action bar handler for the single-select sheet. The right button dismisses it, allowing state
 * loss, and the left does nothing.
 */
package com.youzan.mobile.marketing.limitdiscount

import android.support.v4.app.DialogFragment
import com.youzan.wantui.widget.CommonActionSheet

class SingleSelectActionBarClickListener : CommonActionSheet.ActionBarClickListener {
    override fun onRightClick(dialog: DialogFragment) {
        dialog.dismissAllowingStateLoss()
    }

    override fun onLeftClick(dialog: DialogFragment) {
    }

}
