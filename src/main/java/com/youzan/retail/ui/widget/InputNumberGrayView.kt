/*
 * A gray variant of InputNumberView that keeps all of the parent's measuring, input and callback
 * logic. It overrides only the layout, the amount and unit views, and the two backgrounds. The
 * parent's setup reads these overrides during construction.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

import com.youzan.retail.ui.R

import kotlinx.android.synthetic.main.yzwidget_input_number_gray_view.view.*

class InputNumberGrayView : InputNumberView {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    override val amountView: EditText
        get() = tv_amount_gray

    override val unitView: TextView
        get() = tv_unit_gray

    override val errorBackgroundResource: Int
        get() = R.drawable.yzwidget_bg_solid_corner2_n2_border_mr

    override val normalBackgroundResource: Int
        get() = R.drawable.yzwidget_bg_solid_corner2_n2

    override val layoutId: Int
        get() = R.layout.yzwidget_input_number_gray_view

}
