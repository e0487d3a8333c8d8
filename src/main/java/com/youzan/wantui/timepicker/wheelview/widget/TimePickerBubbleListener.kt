/*
 * Maps a bubble dialog's confirm and cancel buttons onto a quick-picker listener. Confirm reports
 * the result built from the config, cancel reports cancellation, and both close the bubble even
 * with a null listener.
 */
package com.youzan.wantui.timepicker.wheelview.widget

import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.entity.OnQuickPickerSelectedListener
import com.youzan.wantui.widget.CommonBubbleDialog

class TimePickerBubbleListener(private val config: PickerConfig, private val bubbleDialog: CommonBubbleDialog,private val listener:OnQuickPickerSelectedListener?) : DateTimePickerView.OnBottomBtnClickListener{
    override fun onEnsureClick() {
        listener?.onSelected(config.buildResult())
        bubbleDialog.dismiss()
    }

    override fun onCancelClick() {
        listener?.onCancel()
        bubbleDialog.dismiss()
    }
}
