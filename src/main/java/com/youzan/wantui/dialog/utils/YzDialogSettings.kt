package com.youzan.wantui.dialog.utils

/**
 * App-wide dialog settings, read by the dialogs each time they refresh.
 */
class YzDialogSettings private constructor() {

    /** Whether a dialog with a banner shows the close icon over it. */
    var showCloseButton: Boolean = true

    companion object {
        @JvmStatic
        val instance: YzDialogSettings by lazy { YzDialogSettings() }
    }
}
