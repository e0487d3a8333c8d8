package com.youzan.wantui.widget.keyboard

/**
 * Lets callers replace the regex check with their own rule for each keypress.
 */
interface KeyboardCustomVerifyListener {

    /**
     * @param currentValue 输入之前的内容
     * @param newValue    输入后的内容
     * @return true 允许输入成功, false 放弃输入该内容
     */
    fun verify(currentValue: String, newValue: String): Boolean
}
