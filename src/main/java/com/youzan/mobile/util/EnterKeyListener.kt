/*
 * Turns an Enter key press into a call on a supplied click listener, which must be assigned before
 * any key arrives.
 */
package com.youzan.mobile.util

import android.view.KeyEvent
import android.view.View

internal class EnterKeyListener : View.OnKeyListener {

    lateinit var clickListener: View.OnClickListener

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                //点击事件
                clickListener.onClick(v)
                //拦截此事件的默认行为
                return true
            }
        }
        // Other keys and the Enter release fall through to default handling.
        return false
    }
}
