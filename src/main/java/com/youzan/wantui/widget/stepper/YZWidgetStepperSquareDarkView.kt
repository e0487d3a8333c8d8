/*
 * Binds the square dark stepper by overriding what StepperAdapterView asks for: the layout
 * resource, the add, minus, decorator and amount views, and the enabled and disabled colour
 * resources. Each view getter runs findViewById on every access, so it yields null whenever the
 * layout lacks that id.
 */
package com.youzan.wantui.widget.stepper

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

import com.youzan.wantui.R
import com.youzan.wantui.iconfont.YZIconFontView
import com.youzan.wantui.widget.StepperAdapterView

class YZWidgetStepperSquareDarkView : StepperAdapterView {

    /**
     * The one- and two-argument constructors chain down with null attributes and style 0, so
     * creation from code and from XML share one path.
     */
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override val addView: TextView?
        get() = findViewById<YZIconFontView>(R.id.btn_add)

    override val minusView: TextView?
        get() = findViewById<YZIconFontView>(R.id.btn_minus)

    override val decoratorView: TextView?
        get() = findViewById<AppCompatTextView>(R.id.decorator_view)

    override val amountView: EditText?
        get() = findViewById<AppCompatEditText>(R.id.text_amount)

    override val enableColorRes: Int
        get() = R.color.yzwidget_base_n8

    override val disableColorRes: Int
        get() = R.color.yzwidget_base_n5

    override val layoutId: Int
        get() = R.layout.yzwidget_stepper_square_dark
}
