/*
 * Implements the dialog show callback with an empty body, so showing the dialog triggers nothing.
 */
package com.youzan.wantui.dialog.utils

import android.app.Dialog

import com.youzan.wantui.dialog.interfaces.OnYzDialogShowListener

class YzMessageDialogOnShowListener internal constructor() : OnYzDialogShowListener {

    override fun onShow(dialog: Dialog?) {

    }
}
