/*
 * Forwards the text of each item selected on a NormalPickerView wheel to callback, ignoring its
 * index. callback must be assigned before the wheel fires.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.wantui.timepicker.wheelview.widget.NormalPickerView

class TimeoutWheelSelectedListener : NormalPickerView.OnWheelSelectedListener{
    override fun onWheelSelected(index: Int, data: String) {
        callback.invoke(data)
    }

    lateinit var callback:(String) -> Unit
}
