/*
 * Implements the show callback with an empty body and ignores the Dialog passed to onShow.
 */
package com.youzan.retail.ui.dialog.utils

import android.app.Dialog

import com.youzan.wantui.dialog.interfaces.OnYzDialogShowListener

internal class YzMessageDialogOnShowListener : OnYzDialogShowListener {

    override fun onShow(dialog: Dialog?) {}
}
