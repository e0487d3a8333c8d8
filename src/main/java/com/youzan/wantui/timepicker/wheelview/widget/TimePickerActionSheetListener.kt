/*
 * Bridges an action sheet's two buttons to a quick-picker listener. Left reports cancel, and right
 * reports the result built from the config; both then dismiss.
 */
package com.youzan.wantui.timepicker.wheelview.widget

import android.support.v4.app.DialogFragment
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.entity.OnQuickPickerSelectedListener
import com.youzan.wantui.widget.CommonActionSheet

class TimePickerActionSheetListener(private val config: PickerConfig,private val listener:OnQuickPickerSelectedListener?) : CommonActionSheet.ActionBarClickListener {
    override fun onLeftClick(dialog: DialogFragment) {
        listener?.onCancel()
        dialog.dismiss()
    }

    override fun onRightClick(dialog: DialogFragment) {
        // Built at click time, so the result reflects the config's current state.
        listener?.onSelected(config.buildResult())
        dialog.dismiss()
    }
}
