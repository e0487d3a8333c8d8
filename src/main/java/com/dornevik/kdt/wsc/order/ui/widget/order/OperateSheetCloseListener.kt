/*
 * Close-button handler for a RoundCommonActionSheet: it only dismisses the dialog passed to it.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.support.v4.app.DialogFragment
import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet

class OperateSheetCloseListener : RoundCommonActionSheet.CloseClickListener {

    override fun onClickClose(dialog: DialogFragment) {
        dialog.dismiss()
    }
}
