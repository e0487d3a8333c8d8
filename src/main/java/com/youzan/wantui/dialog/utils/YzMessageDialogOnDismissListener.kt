/*
 * Implements the dialog dismiss callback with an empty body, so dismissal triggers nothing.
 */
package com.youzan.wantui.dialog.utils

import com.youzan.wantui.dialog.interfaces.OnYzDialogDismissListener

class YzMessageDialogOnDismissListener internal constructor() : OnYzDialogDismissListener {
    override fun onDismiss() {

    }
}
