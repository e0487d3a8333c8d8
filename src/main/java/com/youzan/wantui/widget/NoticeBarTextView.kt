/*
 * Reports itself focused whenever it is limited to one line, so a marquee ellipsize keeps
 * scrolling without real focus; otherwise focus is reported as usual.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * @suppress
 *
 * Description TextView的扩展, 修改isFocused, 单行时始终视为获得焦点
 */
class NoticeBarTextView : TextView {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun isFocused(): Boolean {
        return if (maxLines == 1) {
            true
        } else {
            super.isFocused()
        }
    }

}
