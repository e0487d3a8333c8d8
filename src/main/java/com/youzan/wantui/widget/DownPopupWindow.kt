package com.youzan.wantui.widget

import android.view.View
import android.widget.PopupWindow

/**
 * 显示在anchor视图的下方，高度减去anchor的bottom。
 */
class DownPopupWindow : PopupWindow() {

    override fun showAsDropDown(anchor: View) {
        // Shrinks the stored height by anchor.bottom on each call, so repeated shows keep reducing
        // it.
        height -= anchor.bottom
        super.showAsDropDown(anchor)
    }
}
