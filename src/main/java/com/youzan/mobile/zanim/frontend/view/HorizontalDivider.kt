/*
 * getItemOffsets reserves space below each row, and onDraw paints into that same space. Both
 * compute the last position from the adapter's item count, so they must agree on which rows get a
 * line. Instances come only from Builder, which defaults to 1px and a light grey.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A line of the given height (px) and colour under every row of a vertical list but the last.
 */
class HorizontalDivider private constructor(private val size: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // With 5 items, last is 4, so positions 0 to 3 get size px below them; the last row and a
        // view with no adapter position (-1) get none.
        outRect.set(0, 0, 0, if (position in 0 until last) size else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0 || position >= last) continue
            // Adding translationY keeps the line under its row while the item animator is moving
            // that row.
            val top = child.bottom + child.translationY.toInt()
            c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (top + size).toFloat(), paint)
        }
    }

    class Builder(private val context: Context?) {
        private var size = 1
        private var color = 0xFFEBEDF0.toInt()

        fun size(px: Int) = apply { size = px }

        /**
         * The context must be non-null here; with a null context this call throws.
         */
        fun colorResId(colorRes: Int) = apply { color = ContextCompat.getColor(context!!, colorRes) }

        fun build() = HorizontalDivider(size, color)
    }
}
