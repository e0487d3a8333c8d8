/*
 * Receives the guide dialog's cancel and confirm actions.
 */
package com.dornevik.kdt.medium.biz.consumeensure

interface OnGuideDialogOptListener {

    /**
     * 取消弹窗
     */
    fun onCancel()

    /**
     * 确定弹窗
     */
    fun onConfirm()
}
