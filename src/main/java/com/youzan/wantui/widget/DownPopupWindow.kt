package com.youzan.wantui.widget

import android.view.View
import android.widget.PopupWindow

/**
 * 显示在anchor视图的下方，高度减去anchor的bottom。
 */
class DownPopupWindow : PopupWindow() {

    private var lastBottom = 0
    private var adjustedHeight: Int? = null

    override fun showAsDropDown(anchor: View) {
        // Shrinks the height by anchor.bottom, starting again from the unadjusted height when the
        // previous adjustment is still in place.
        if (height == adjustedHeight) height += lastBottom
        height -= anchor.bottom
        lastBottom = anchor.bottom
        adjustedHeight = height
        super.showAsDropDown(anchor)
    }
}
