/*
 * Closes the dialog whose button was clicked and returns true; a null dialog is skipped, but true
 * is still returned.
 */
package com.dornevik.kdt.business

import android.view.View
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog

class DialogDismissClickListener : OnYzDialogButtonClickListener {
    override fun onClick(dialog: YzBaseDialog?, v: View?): Boolean {
        dialog?.doDismiss()
        return true
    }

}
