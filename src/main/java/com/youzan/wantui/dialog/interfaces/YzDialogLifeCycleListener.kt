/*
 * Three callbacks for the create, show and dismiss stages of a YzBaseDialog, each given the
 * dialog, which may be null.
 */
package com.youzan.wantui.dialog.interfaces

import com.youzan.wantui.dialog.utils.YzBaseDialog

interface YzDialogLifeCycleListener {
    fun onCreate(dialog: YzBaseDialog?)
    fun onShow(dialog: YzBaseDialog?)
    fun onDismiss(dialog: YzBaseDialog?)
}
