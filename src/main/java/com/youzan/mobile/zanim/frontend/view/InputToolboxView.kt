/*
 * A GridLayout for input tool buttons. Each child added through addView(View) gets a weighted
 * column spec so columns share width evenly, plus a 10dp top margin, and is detached from any
 * previous parent first.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class InputToolboxView : GridLayout {

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Rounds half up: 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    private fun dpToPx(dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    // 子 View 按权重均分列宽，并统一设置上边距
    override fun addView(child: View) {

        val layoutParams = child.layoutParams
        if (null != layoutParams && layoutParams !is GridLayout.LayoutParams) {
            throw IllegalArgumentException("Should use GridLayout.LayoutParams")
        }
        val newParams = (layoutParams
                ?: generateDefaultLayoutParams()) as GridLayout.LayoutParams

        val columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1.0f)
        newParams.columnSpec = columnSpec

        newParams.topMargin = dpToPx(10f)

        // Detaching avoids the exception ViewGroup throws when a child already has a parent.
        if (null != child.parent) {
            val parent = child.parent as ViewGroup
            parent.removeView(child)
        }
        super.addView(child, newParams)
    }

}
