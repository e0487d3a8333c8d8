/*
 * A listener whose onShow callback receives the platform Dialog, which may be null.
 */
package com.youzan.wantui.dialog.interfaces

import android.app.Dialog

interface OnYzDialogShowListener {
    fun onShow(dialog: Dialog?)
}
