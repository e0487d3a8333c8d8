/*
 * Callback for a quick picker: either a chosen result or cancellation.
 */
package com.youzan.wantui.timepicker.wheelview.widget.entity

interface OnQuickPickerSelectedListener {

    fun onSelected(result: SelectDateTimeResult)

    fun onCancel()
}
