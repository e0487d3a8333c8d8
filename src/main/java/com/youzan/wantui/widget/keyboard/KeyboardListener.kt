package com.youzan.wantui.widget.keyboard

/**
 * Reports value changes and the confirm key.
 */
interface KeyboardListener {

    fun onValueChanged(value: String)

    /**
     * 点击键盘完成按钮
     *
     * @param value 键盘输入内容
     */
    fun onConfirm(value: String)
}
