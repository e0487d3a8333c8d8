/*
 * A button callback for an input dialog that receives the dialog, the view and the entered text
 * and returns a Boolean.
 */
package com.youzan.wantui.dialog.interfaces

import android.view.View
import com.youzan.wantui.dialog.utils.YzBaseDialog

/**
 * 输入框dialog
 */
interface OnYzInputDialogButtonClickListener {
    fun onInputClick(dialog: YzBaseDialog?, view: View?, input: String?): Boolean
}
