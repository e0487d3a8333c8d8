package com.youzan.wantui.widget.picker

/**
 * DESC:模式
 */
enum class PickerMode {
    //单选
    SINGLE,
    //多选
    MULTITERM
}
