/*
 * A show listener whose onShow ignores the dialog it receives and does nothing.
 */
package com.youzan.retail.ui.dialog.utils

import android.app.Dialog

import com.youzan.wantui.dialog.interfaces.OnYzDialogShowListener

class YzInputDialogMessageDialogOnShowListener internal constructor() : OnYzDialogShowListener {
    override fun onShow(dialog: Dialog?) {}
}
