package com.youzan.wantui.widget

import android.view.Gravity

/**
 * A placement given by a gravity and x/y offsets
 *
 * [Center] centers on the screen
 * [Top] is at the top, horizontally centered
 * [Bottom] is at the bottom, horizontally centered
 *
 */
enum class Position(val gravity: Int,
                    val xOffset: Float,
                    val yOffset: Float) {
    Center(Gravity.CENTER, 0f, 0f),
    /**
     * Top and Bottom share the same 0.15 y offset; the gravity decides which edge it is measured
     * from.
     */
    Top(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0f, 0.15f),
    Bottom(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0f, 0.15f)
}
