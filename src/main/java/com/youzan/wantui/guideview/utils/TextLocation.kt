/*
 * Lists the alignments for the guide text within its own layout.
 */
package com.youzan.wantui.guideview.utils

/**
 * 文字本身布局位置
 */
enum class TextLocation {
    CENTER,
    LEFT,
    RIGHT
}
