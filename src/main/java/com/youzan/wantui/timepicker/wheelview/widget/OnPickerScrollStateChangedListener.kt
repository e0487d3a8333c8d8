package com.youzan.wantui.timepicker.wheelview.widget

/**
 * Callback that receives a picker's scroll state as an integer code.
 */
interface OnPickerScrollStateChangedListener {
    fun onScrollStateChanged(state: Int)
}
