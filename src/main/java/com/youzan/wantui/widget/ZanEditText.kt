/*
 * A subclass of the input package's ZanEditText that adds no behaviour and offers only the XML
 * inflation constructors.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.util.AttributeSet

class ZanEditText : com.youzan.wantui.widget.input.ZanEditText {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
