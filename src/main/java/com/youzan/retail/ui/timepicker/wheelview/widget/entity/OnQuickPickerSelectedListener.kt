package com.youzan.retail.ui.timepicker.wheelview.widget.entity

/**
 * Callback pair for the quick picker; exactly one of the two methods is expected per confirm or
 * cancel.
 */
interface OnQuickPickerSelectedListener {

    /**
     * 确定选择时的回调
     * @param result 选择的时间
     */
    fun onSelected(result: SelectDateTimeResult)

    /**
     * 取消选择时的回调
     */
    fun onCancel()
}
