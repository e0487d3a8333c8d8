/*
 * Dialog button listener that takes no action and returns false for every click, whatever dialog
 * or view is passed. Only code inside the module can create it, because its constructor is
 * internal.
 */
package com.youzan.mobile.biz.common.ui.mini

import android.view.View
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog

class ShowOpenItemAssistantClickListener internal constructor(): OnYzDialogButtonClickListener {
    override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
        return false
    }
}
