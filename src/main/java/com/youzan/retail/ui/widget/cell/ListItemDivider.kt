/*
 * Thin separator view whose background is a fixed color and whose height is always forced to
 * exactly dp_0_5, while width follows the parent's spec. The attributes and style passed in are
 * not read.
 */
package com.youzan.retail.ui.widget.cell

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.youzan.retail.ui.R

class ListItemDivider : View {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs, defStyleAttr)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // EXACTLY ignores any layout_height set in XML.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.dp_0_5), View.MeasureSpec.EXACTLY))
    }

    @SuppressLint("CustomViewStyleable")
    private fun initView(context: Context, attrs: AttributeSet, defStyleAttr: Int) {
        setBackgroundResource(R.color.yzwidget_base_n4)
    }


}
