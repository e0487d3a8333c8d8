/*
 * Dialog button handler that dismisses the dialog it is given and returns true; a null dialog
 * throws at the !!.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.view.View
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog

class BackPressDialogClickListener : OnYzDialogButtonClickListener {
    override fun onClick(dialog: YzBaseDialog?, v: View?): Boolean {
        dialog!!.doDismiss()
        return true
    }

}
