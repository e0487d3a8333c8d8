/*
 * Same behaviour as OperateSheetCloseListener: a close click simply dismisses the given
 * DialogFragment.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.support.v4.app.DialogFragment
import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet

class OperateSheetCloseListenerAlt: RoundCommonActionSheet.CloseClickListener {

    override fun onClickClose(dialog: DialogFragment) {
        dialog.dismiss()
    }

}
