/*
 * Turns a view's window position and measured size into a Rect relative to a container, given the
 * container's own window offset.
 */
package com.youzan.wantui.guideview.utils

import android.graphics.Rect
import android.view.View

object Common {

    // 获取 view 在窗口中的坐标，并减去容器的偏移
    fun getViewRectInWindow(view: View, offsetX: Int, offsetY: Int): Rect {
        val position = IntArray(2)
        view.getLocationInWindow(position)
        val rect = Rect()
        rect.set(
            position[0], position[1], position[0] + view.measuredWidth,
            position[1] + view.measuredHeight
        )
        // Shifting by the container offset moves the rect into container coordinates: a view at
        // window (300, 500) in a container at (0, 72) gives top 428.
        rect.offset(-offsetX, -offsetY)
        return rect
    }
}
