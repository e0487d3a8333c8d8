/*
 * Overriding isFocused lets every instance with marquee ellipsizing scroll at once, such as the
 * SKU line in each refund row, since TextView scrolls a marquee only when focused or selected.
 */
package com.dornevik.kdt.business.trade.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** 始终视为已获得焦点的 TextView，使跑马灯效果无需真正获取焦点
 */
class MarqueeTextView : TextView {


    override fun isFocused(): Boolean {
        return true
    }


    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context) : this(context, null) {

    }

}
