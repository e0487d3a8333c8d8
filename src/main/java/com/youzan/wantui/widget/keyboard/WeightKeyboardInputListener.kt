/*
 * Callbacks for a WeightKeyboardView: text input and change approval are required, while the
 * intercept and click hooks default to false.
 */
package com.youzan.wantui.widget.keyboard

interface WeightKeyboardInputListener {
    fun onTextInput(text: String)

    fun shouldIntercept(view: WeightKeyboardView): Boolean {
        return false
    }

    fun onValueChanging(before: String, after: String): Boolean

    fun onKeyboardClick(view: WeightKeyboardView): Boolean {
        return false
    }
}
