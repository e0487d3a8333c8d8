/*
 * Same stepper contract as the dark square variant, but with the light layout, a stroked
 * rounded-corner background set during initialisation, and a pixel cap for auto-sized text. View
 * getters look their ids up on each access and yield null when the layout lacks them.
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

class YZWidgetStepperSquareLightView : StepperAdapterView {

    /**
     * There is no context-only constructor, so creating this in code needs an AttributeSet
     * argument, which may be null.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInitialize() {
        // Base initialisation runs first and the background is set after it, so this background is
        // the last one applied.
        super.onInitialize()
        this.setBackgroundResource(R.drawable.yzwidget_bg_stroke_corner_n9)
    }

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

    override val autoSizeMaxTextsizeTypePX: Int
        get() = resources.getDimensionPixelSize(R.dimen.yzwidget_base_font_9)

    override val layoutId: Int
        get() = R.layout.yzwidget_stepper_square_light
}
