/*
 * A dismiss listener whose onDismiss does nothing when called.
 */
package com.youzan.retail.ui.dialog.utils

import com.youzan.wantui.dialog.interfaces.OnYzDialogDismissListener

class YzInputDialogMessageDialogOnDismissListener internal constructor() : OnYzDialogDismissListener {
    override fun onDismiss() {}
}
