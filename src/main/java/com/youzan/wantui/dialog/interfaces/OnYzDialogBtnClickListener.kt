/*
 * A dialog button click callback that receives the button's sign and title and returns a Boolean.
 */
package com.youzan.wantui.dialog.interfaces

import android.view.View
import com.youzan.wantui.dialog.utils.YzBaseDialog

interface OnYzDialogBtnClickListener {
    fun onBtnClick(sign: String, dialog: YzBaseDialog?, view: View?, btnTitle: String?): Boolean
}
