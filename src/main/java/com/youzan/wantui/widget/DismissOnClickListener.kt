/*
 * Click listener that dismisses popupWindow, which must be assigned before the first click.
 */
package com.youzan.wantui.widget

import android.view.View

/**
 * 点击时关闭PopupWindow
 */
private class DismissOnClickListener : View.OnClickListener {

    lateinit var popupWindow: DownPopupWindow

    override fun onClick(view: View?) {
        popupWindow.dismiss()
    }
}
