/*
 * Sizes each child as a fixed fraction of the screen instead of the space the parent offers. The
 * nested LayoutParams carries a dialogType read from XML. The layout accepts only that params type
 * and converts any other through generateLayoutParams. measureChildWithMargins then reads
 * dialogType to pick the width and height fractions before measuring the child.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.youzan.wantui.R

class MockDialogLayout : FrameLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Returning false for plain FrameLayout params makes the framework convert them through
     * generateLayoutParams(lp), so the cast in measureChildWithMargins does not fail for children
     * added with other params.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        return p is LayoutParams
    }

    /**
     * Ignores the parent specs and the used sizes, so a child's size depends only on screen size
     * and dialogType. On a 1080x1920 screen a landing child gets 741x662, a normal one 540x284,
     * and any other type 540x142, each truncated by toInt.
     */
    override fun measureChildWithMargins(child: View?, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        // A null child throws here.
        val lp = child!!.layoutParams as LayoutParams

        val screenHeight = resources.displayMetrics.heightPixels
        val screenWidth = resources.displayMetrics.widthPixels

        val scale = when(lp.dialogType) {
            LayoutParams.DIALOG_TYPE_LANDING -> 0.687
            else -> 0.5
        }

        val childWidth = (screenWidth * scale).toInt()
        // Types 4 and 3 share heights with landing and normal, but the width step above gives them
        // the 0.5 fraction.
        val childHeight = (screenHeight * when(lp.dialogType) {
            LayoutParams.DIALOG_TYPE_LANDING, 4 -> 0.345
            LayoutParams.DIALOG_TYPE_NORMAL, 3 -> 0.148
            else -> 0.074
        }).toInt()

        // The target size is offered to the child as an exact space, so a match-parent child
        // takes the target size less its margins.
        val widthMeasureSpec = FrameLayout.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY), lp.leftMargin + lp.rightMargin, lp.width)
        val heightMeasureSpec = FrameLayout.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY), lp.topMargin + lp.bottomMargin, lp.height)
        child.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams {
        // Children added without params fill the target size less margins and have type normal.
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        return LayoutParams(context, attrs)
    }

    /**
     * Only the XML constructor assigns dialogType, so params built here start at normal whatever
     * the source holds.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return when (lp) {
            is LayoutParams -> LayoutParams(lp as ViewGroup.MarginLayoutParams)
            else -> LayoutParams(super.generateLayoutParams(lp))
        }
    }

    class LayoutParams : FrameLayout.LayoutParams {

        var dialogType: Int = DIALOG_TYPE_NORMAL
            private set

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
            val a = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_MockDialog)
            // An absent attribute falls back to normal; any other integer is kept and matched by
            // the when branches in measureChildWithMargins.
            dialogType = a.getInt(R.styleable.yzwidget_MockDialog_yzwidget_dialogType, DIALOG_TYPE_NORMAL)
            a.recycle()
        }

        constructor(width: Int, height: Int) : super(width, height)

        constructor(source: ViewGroup.LayoutParams?) : super(source)

        constructor(source: ViewGroup.MarginLayoutParams?) : super(source)

        companion object {
            const val DIALOG_TYPE_NORMAL = 0x01
            const val DIALOG_TYPE_LANDING = 0x02
        }
    }
}
