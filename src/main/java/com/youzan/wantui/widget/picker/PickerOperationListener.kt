package com.youzan.wantui.widget.picker

import android.support.v4.app.DialogFragment

/**
 * DESC 选择事件
 */

interface PickerOperationListener {

    /**
     * 选择完成
     */
    fun onConfirm(dialog: DialogFragment, pickData: List<BasePickData>)

    /**
     * 取消
     */
    fun onCancel(dialog: DialogFragment)
}
