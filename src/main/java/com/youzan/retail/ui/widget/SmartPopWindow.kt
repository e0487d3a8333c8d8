package com.youzan.retail.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.PopupWindow

/**
 * A popup window that takes the focus (so its inputs get the keyboard) and closes when the user
 * touches outside it.
 */
open class SmartPopWindow(context: Context) : PopupWindow(context) {

    init {
        isFocusable = true
        isOutsideTouchable = true
        // A background is needed for outside touches to dismiss the window.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
