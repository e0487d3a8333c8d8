package com.youzan.wantui.widget.mockDialog

import android.support.v4.app.DialogFragment

/**
 * A dialog fragment laid out in a [com.youzan.wantui.widget.MockDialogLayout], whose action bar
 * reports its left and right buttons to an [ActionBarClickListener].
 */
open class MockDialog : DialogFragment() {

    interface ActionBarClickListener {
        fun onLeftClick(dialog: DialogFragment)

        fun onRightClick(dialog: DialogFragment)
    }
}
