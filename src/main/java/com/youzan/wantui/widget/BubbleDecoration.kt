/*
 * Draws inset divider lines between RecyclerView items using a drawable passed to setDrawable.
 * Until a drawable is set, it neither reserves space nor draws. getItemOffsets reserves the
 * drawable's intrinsic height below each item when the orientation is VERTICAL, and its intrinsic
 * width to the right for any other value. onDraw paints only in the vertical case.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.youzan.wantui.R

class BubbleDecoration(private val context: Context, private var orientation: Int) : RecyclerView.ItemDecoration() {

    private val ATTRS = intArrayOf(android.R.attr.listDivider)
    private val TAG = "DividerItem"
    private val VERTICAL = LinearLayoutManager.VERTICAL
    private var divider: Drawable? = null
    private val bounds = Rect()

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int

        // Dividers are inset by dp_12 from both side edges. The clip also keeps them inside the
        // parent's top and bottom padding, and save/restore undoes the clip afterwards.
        left = context.resources.getDimension(R.dimen.dp_12).toInt()
        right = parent.width - context.resources.getDimension(R.dimen.dp_12).toInt()

        canvas.clipRect(left, parent.paddingTop, right,
                parent.height - parent.paddingBottom)

        val childCount = parent.childCount
        // The loop stops one short of childCount, so no divider follows the last attached child,
        // and with zero or one child nothing is drawn. Adding translationY keeps dividers moving
        // with animating items. Example: a bounds bottom of 200, translationY of 3.6 and a height
        // of 2 draw the divider from 202 to 204.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = bottom - divider!!.intrinsicHeight
            divider!!.setBounds(left, top, right, bottom)
            divider!!.draw(canvas)
        }
        canvas.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider!!.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider!!.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        if (parent.layoutManager == null || divider == null) {
            return
        }
        if (orientation == VERTICAL) {
            drawVertical(c, parent)
        }
    }

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

}
