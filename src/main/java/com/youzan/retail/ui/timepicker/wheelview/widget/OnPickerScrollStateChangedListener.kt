package com.youzan.retail.ui.timepicker.wheelview.widget

/**
 * Wheel scroll state changed listener interface.
 */
interface OnPickerScrollStateChangedListener {
    /**
     * The wheel scrolling state has been changed.

     * @param state          the new state.
     */
    fun onScrollStateChanged(state: Int)
}
