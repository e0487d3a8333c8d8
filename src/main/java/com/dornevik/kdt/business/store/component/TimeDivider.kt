/*
 * Draws a drawable divider under RecyclerView items and reserves space for it. getItemOffsets adds
 * space after each item. onDraw then paints the divider into that space, but only in vertical
 * orientation. Nothing is reserved or drawn until setDrawable supplies a drawable.
 */
package com.dornevik.kdt.business.store.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * timedivider recycleview
  */
class TimeDivider(private val context: Context, private var orientation: Int) : RecyclerView.ItemDecoration() {

    private val tag = "DividerItem"
    private val attrs:IntArray = intArrayOf(android.R.attr.listDivider)
    private val bounds:Rect= Rect()
    /**
     * Null until setDrawable is called; both overrides treat null as "no divider".
     */
    private  var drawable:Drawable? = null

    /**
     * 方向
     */
    private val verticalOrientation = 1
    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

    // Draws the divider at the bottom of every child except the last one
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int

        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            // With clipToPadding, the divider spans only the padded width and is clipped to the
            // padded area. save/restore keep this clip from leaking into later drawing.
            canvas.clipRect(left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }
        // The range ends at childCount - 2, so it is empty when there are zero or one children.
        for (i in 0..parent.childCount -2){
            var child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding the rounded translationY makes the divider follow animated children. Example:
            // decorated bottom 200 and translationY 0.6 give bottom 201; a 2px drawable then gives
            // top 199.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = bottom - drawable!!.intrinsicHeight
            drawable!!.setBounds(left, top, right, bottom)
            drawable!!.draw(canvas)
        }
        canvas.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (drawable == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == verticalOrientation) {
            // Any orientation other than 1 gets a right offset instead.
            outRect.set(0, 0, 0, drawable!!.intrinsicHeight)
        } else {
            outRect.set(0, 0, drawable!!.intrinsicWidth, 0)
        }
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || drawable == null) {
            return
        }
        if (orientation == verticalOrientation) {
            drawVertical(c, parent)
        }
    }
}
