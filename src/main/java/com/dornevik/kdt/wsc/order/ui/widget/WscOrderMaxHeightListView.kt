/*
 * Caps a ListView's height at a size read from a custom attribute, or at 100 px if the attribute
 * is not set.
 */
package com.dornevik.kdt.wsc.order.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

import com.dornevik.kdt.wsc.order.R

/**
 * 支持限制最大高度的ListView
 */
class WscOrderMaxHeightListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ListView(context, attrs, defStyleAttr) {
    /**
     * 最大高度
     */
    private var mMaxHeight: Float = 100f

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.wsc_order_max_height_list_view, 0, defStyleAttr)
        val count = array.indexCount
        // Only attributes actually set in XML are listed, so the -1f fallback is never used for a
        // missing attribute.
        for (i in 0 until count) {
            val attr = array.getIndex(i)
            when (attr) {
                R.styleable.wsc_order_max_height_list_view_wsc_order_max_height -> mMaxHeight = array.getDimension(attr, -1f)
            }
        }
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        // With a max of 300 and a spec size of 800, the height becomes AT_MOST 300. With a spec
        // size of 0, no cap is applied.
        if (mMaxHeight <= measuredHeight && mMaxHeight > -1) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight.toInt(), MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
