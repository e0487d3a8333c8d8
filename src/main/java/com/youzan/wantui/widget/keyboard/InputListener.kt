/*
 * Receives key presses, either as text or as a nullable special key code.
 */
package com.youzan.wantui.widget.keyboard

interface InputListener {
    fun onTextInput(text: String)
    fun onSpecialKey(key: Int?)
}
