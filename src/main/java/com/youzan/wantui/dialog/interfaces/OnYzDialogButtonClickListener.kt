/*
 * A functional interface, usable as a Kotlin lambda, that receives the dialog and the clicked view
 * and returns a Boolean.
 */
package com.youzan.wantui.dialog.interfaces

import android.view.View
import com.youzan.wantui.dialog.utils.YzBaseDialog

fun interface OnYzDialogButtonClickListener {
    fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean
}
