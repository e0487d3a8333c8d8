/*
 * Callbacks for a dialog's cancel and confirm buttons, each returning a Boolean.
 */
package com.youzan.mobile.biz.common.util

interface OnDialogBtnClickListener {
    fun onCancelClick(): Boolean
    fun onConfirmClick() :  Boolean
}
