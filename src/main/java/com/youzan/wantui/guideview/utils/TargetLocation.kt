/*
 * Lists where guide content can sit relative to the highlighted target.
 */
package com.youzan.wantui.guideview.utils

/**
 * Guide Content 显示相对位置
 */
enum class TargetLocation {
    TOP_RIGHT,
    TOP_LEFT,
    TOP_CENTER,
    BUTTON_RIGHT,
    BUTTON_LEFT,
    BUTTON_CENTER,
    LEFT_CENTER,
    RIGHT_CENTER,
    OTHER
}
