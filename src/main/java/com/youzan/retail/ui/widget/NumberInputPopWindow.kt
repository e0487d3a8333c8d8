/*
 * Shows a NumberInputPopView as the content of a SmartPopWindow sized from the dp_240 and dp_256
 * dimensions, and passes setInputRange on to that view, which applies the range to its keypad and
 * display.
 */
package com.youzan.retail.ui.widget

import android.content.Context

import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.inputfilter.AttachInputRange
import com.youzan.retail.ui.util.inputfilter.FloatInputRange

class NumberInputPopWindow(context: Context) : SmartPopWindow(context),
        AttachInputRange {
    val popView: NumberInputPopView

    init {
        popView = NumberInputPopView(context)
        val contentView = popView
        setContentView(contentView)
        setWidth(context.resources.getDimensionPixelOffset(R.dimen.dp_240))
        setHeight(context.resources.getDimensionPixelOffset(R.dimen.dp_256))
    }

    override fun setInputRange(range: FloatInputRange) {
        popView.setInputRange(range)
    }

}
