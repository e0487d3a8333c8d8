package com.youzan.mobile.marketing.seckill.ui.activity

import android.view.View
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog

/**
 * "Cancel" of the discard-edits dialog: closes the dialog and keeps the user on the form.
 */
internal class CancelDiscardListener : OnYzDialogButtonClickListener {
    override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
        dialog?.doDismiss()
        return true
    }
}
