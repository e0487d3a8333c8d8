/*
 * Close handler for the refuse sheet; dismissing the passed DialogFragment is its only action.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.support.v4.app.DialogFragment
import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet

class RefuseSheetCloseListener: RoundCommonActionSheet.CloseClickListener {

    override fun onClickClose(dialog: DialogFragment) {
        dialog.dismiss()
    }
}
