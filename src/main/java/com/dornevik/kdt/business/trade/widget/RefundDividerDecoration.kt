/*
 * Draws a solid divider strip under each visible RecyclerView child, reserving the space first:
 * getItemOffsets adds dividerHeight pixels below every item, and onDraw paints a rectangle into
 * that gap, spanning the list's width inside its left and right padding.
 */
package com.dornevik.kdt.business.trade.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dornevik.kdt.business.trade.R

class RefundDividerDecoration(context: Context, orientation: Int, colorResId: Int) : RecyclerView.ItemDecoration(){

    private var dividerPaint: Paint = Paint()
    private var dividerHeight: Int = 0

    init {
        dividerPaint.color = context.resources.getColor(colorResId)
        dividerHeight = context.resources.getDimensionPixelSize(R.dimen.divider_height)
    }

    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The bottom offset is applied to every item, including the last, so the list also ends
        // with a divider gap.
        outRect.bottom = dividerHeight
    }

    override fun onDraw(c: Canvas,
                        parent: RecyclerView,
                        state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val childCount: Int = parent.childCount
        val direction: Int = parent.paddingLeft
        val lastPosition: Int = parent.width - parent.paddingRight
        for (i in 0 until childCount) {
            val child:View=parent.getChildAt(i)
            // The strip runs from the child's bottom edge down by dividerHeight, e.g. a child
            // ending at y=120 with a 1px height fills y 120 to 121.
            val drawFromTop: Float = child.bottom.toFloat()
            val drawToButtom: Float = (child.bottom + dividerHeight).toFloat()

            c.drawRect(direction.toFloat(),
                    drawFromTop,
                    lastPosition.toFloat(),
                    drawToButtom,
                    dividerPaint)

        }

    }
}
