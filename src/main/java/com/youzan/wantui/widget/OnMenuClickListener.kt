/*
 * Callback for a menu item click, given its position and the hosting dialog.
 */
package com.youzan.wantui.widget

import android.support.v4.app.DialogFragment

interface OnMenuClickListener {

    /**
     * 子项点击监听事件
     */
    fun onClick(pos: Int, dialog: DialogFragment)

}
