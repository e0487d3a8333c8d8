/*
 * TextView that claims to be focused whenever maxLines is 1, so single-line marquee text keeps
 * scrolling without real focus; otherwise normal focus state applies.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class NoticeBarTextView : TextView {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun isFocused(): Boolean {
        if (maxLines == 1) {
            return true
        }
        return super.isFocused()
    }
}
