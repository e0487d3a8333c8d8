/*
 * Sorts dialog buttons into major and minor kinds, each with a numeric code and a label.
 */
package com.youzan.wantui.dialog.enums

enum class DialogBtnType(private val type: Int, private val desc: String) {
    MAJOR(0x01, "主要按钮"),
    MINOR(0x02, "次要按钮")
}
