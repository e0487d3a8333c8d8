/*
 * Dialog button listener that dismisses the dialog when one is passed and returns false; a null
 * dialog is simply ignored.
 */
package com.youzan.mobile.notice.frontend.setting

import android.view.View
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog

class OrderMessageDismissListener internal constructor() : OnYzDialogButtonClickListener {
    override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
        if (dialog != null) {
            dialog.doDismiss()
        }
        return false
    }
}
