/*
 * Subclass of the input package's MultiLineWithNumberEditText that forwards all three constructors
 * and adds nothing, making the widget usable under this package.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet

class MultiLineWithNumberEditText : com.youzan.retail.ui.widget.input.MultiLineWithNumberEditText {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
