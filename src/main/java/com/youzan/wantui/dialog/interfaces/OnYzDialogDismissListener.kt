/*
 * A listener with a single no-argument onDismiss callback for when a dialog is dismissed.
 */
package com.youzan.wantui.dialog.interfaces

interface OnYzDialogDismissListener {
    fun onDismiss()
}
