/*
 * Subclasses StepperView only to return the square layout resource from getLayoutId, and adds a
 * context-only constructor so the view can be created from code.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.youzan.retail.ui.R

open class StepperSquareView : StepperView {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int {
        return R.layout.yzwidget_stepper_view_square
    }
}
