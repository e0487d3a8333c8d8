/*
 * Pairs each toast size with its text size and minimum width.
 */
package com.youzan.wantui.widget

enum class ToastStyle(val textSize: Int, minWidth: Int) {
    Normal(14, 74 + 30),
    Big(18, 90 + 30);

    var minWidth: Int = minWidth
        private set

}
