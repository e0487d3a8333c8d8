/*
 * Dialog button listener that dismisses the clicked dialog and returns true; a null dialog throws
 * a NullPointerException.
 */
package com.youzan.mobile.marketing.seckill.ui.activity

import android.view.View
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog

private class BackPressDialogListener : OnYzDialogButtonClickListener {
    override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
        dialog!!.doDismiss()
        return true
    }
}
