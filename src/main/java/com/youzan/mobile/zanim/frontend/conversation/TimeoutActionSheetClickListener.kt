/*
 * Handles the two buttons of a CommonActionSheet: the left one only dismisses the dialog, and the
 * right one runs onConfirm and then dismisses it.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.annotation.SuppressLint
import android.support.v4.app.DialogFragment

import com.youzan.wantui.widget.CommonActionSheet

class TimeoutActionSheetClickListener : CommonActionSheet.ActionBarClickListener {

    /**
     * Must be assigned before a right click, because reading an unset lateinit throws.
     */
    lateinit var onConfirm: () -> Unit

    override fun onLeftClick(dialog: DialogFragment) {
        dialog.dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun onRightClick(dialog: DialogFragment) {
        onConfirm.invoke()
        dialog.dismiss()
    }

}
