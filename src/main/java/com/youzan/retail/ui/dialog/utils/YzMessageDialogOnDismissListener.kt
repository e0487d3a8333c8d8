/*
 * Implements the dismiss callback with an empty body, so dismissing triggers nothing.
 */
package com.youzan.retail.ui.dialog.utils

import com.youzan.wantui.dialog.interfaces.OnYzDialogDismissListener

internal class YzMessageDialogOnDismissListener : OnYzDialogDismissListener {

    override fun onDismiss() {}
}
