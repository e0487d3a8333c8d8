/*
 * Draws a divider drawable beneath RecyclerView items, inset from both sides. getItemOffsets
 * reserves room for it and onDraw paints it, both skipped until setDrawable supplies one; only the
 * vertical orientation is painted, the other just gets right-side spacing.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

import com.youzan.retail.ui.R

class BubbleDecoration(private val context: Context, private var orientation: Int) : RecyclerView.ItemDecoration() {
    /**
     * Matches the value of the vertical orientation constant in RecyclerView's layout managers.
     */
    private val orientationVertical = 1
    private val tag = "DividerItem"
    private val attrs = intArrayOf(android.R.attr.listDivider)

    private var drawable: Drawable? = null

    private val bounds = Rect()

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        c.save()
        val left: Int
        val right: Int
        left = context.resources.getDimension(R.dimen.dp_12).toInt()
        right = parent.width - context.resources.getDimension(R.dimen.dp_12).toInt()
        // Insets dividers 12dp from each edge, e.g. 36px and width minus 36px when dp_12 resolves
        // to 36px, and keeps them inside the vertical padding.
        c.clipRect(left, parent.paddingTop, right,
                parent.height - parent.paddingBottom)
        val childCount = parent.childCount
        // Stops before the last child so no divider follows the final visible item.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY keeps the divider attached to items while they animate; the
            // divider fills the bottom inset reserved by getItemOffsets.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = bottom - drawable!!.intrinsicHeight
            drawable!!.setBounds(left, top, right, bottom)
            drawable!!.draw(c)
        }
        c.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        if (drawable == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == orientationVertical) {
            outRect.set(0, 0, 0, drawable!!.intrinsicHeight)
        } else {
            outRect.set(0, 0, drawable!!.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        if (parent.layoutManager == null || drawable == null) {
            return
        }
        if (orientation == orientationVertical) {
            drawVertical(c, parent)
        }
    }

    /**
     * 修改分割线图
     */
    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }
}
