/*
 * Two-button handling for a mock dialog. Left notifies cancel, and right notifies with
 * config.buildResult(). The listener is called before dismissing, and with a null listener the
 * dialog is only dismissed.
 */
package com.youzan.wantui.timepicker.wheelview.widget

import android.support.v4.app.DialogFragment
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.entity.OnQuickPickerSelectedListener
import com.youzan.wantui.widget.mockDialog.MockDialog

class TimePickerMockDialogListener(private val config: PickerConfig,private val listener:OnQuickPickerSelectedListener?) : MockDialog.ActionBarClickListener{
    override fun onLeftClick(dialog: DialogFragment) {
        listener?.onCancel()
        dialog.dismiss()
    }

    override fun onRightClick(dialog: DialogFragment) {
        listener?.onSelected(config.buildResult())
        dialog.dismiss()
    }
}
