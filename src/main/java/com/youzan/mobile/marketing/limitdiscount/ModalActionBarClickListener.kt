/*
 * Action bar handler for generic CommonActionSheet modals. The right button dismisses the sheet,
 * allowing state loss, and the left does nothing.
 */
package com.youzan.mobile.marketing.limitdiscount

import android.support.v4.app.DialogFragment
import com.youzan.wantui.widget.CommonActionSheet

class ModalActionBarClickListener : CommonActionSheet.ActionBarClickListener {
    override fun onRightClick(dialog: DialogFragment) {
        dialog.dismissAllowingStateLoss()
    }

    override fun onLeftClick(dialog: DialogFragment) {
    }

}
