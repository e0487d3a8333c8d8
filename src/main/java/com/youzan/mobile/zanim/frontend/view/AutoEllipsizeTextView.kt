/*
 * A bare AppCompatTextView subclass with no behavior of its own; both constructors require an
 * AttributeSet, which suits XML inflation.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

class AutoEllipsizeTextView : AppCompatTextView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
