/*
 * Shows the keyboard for view on every event, whatever the Boolean; view must be set first.
 */
package com.youzan.mobile.util

import android.view.View
import io.reactivex.functions.Consumer

/**
 * 收到事件后展示键盘
 */
internal class ShowKeyboardConsumer<T> : Consumer<Boolean> {

    lateinit var view: View

    override fun accept(t: Boolean) {
        KeyboardUtil.showKeyboard(view)
    }
}
