/*
 * Keyboard callbacks; the two value callbacks are required, while scan, intercept and close have
 * default bodies.
 */
package com.youzan.wantui.widget.keyboard

interface KeyboardInputListener {
    fun onValueChanged(value: String)

    fun onValueChanging(before: String, after: String): Boolean

    fun onScanClick() {

    }

    fun shouldIntercept(view: KeyboardView): Boolean {
        return false
    }

    fun onClose() {

    }
}
