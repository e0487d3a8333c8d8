/*
 * A check box that shows one of three round indicators, chosen by checkBoxMode, as a left compound
 * drawable, with text size and colour read from XML. The constructor reads the mode and text
 * attributes and then draws the indicator. Assigning checkBoxMode later redraws it through the
 * setter. setEnabled replaces the text colour on every call.
 */
package com.youzan.mobile.education.weex.address

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatCheckBox
import android.graphics.drawable.InsetDrawable
import com.youzan.mobile.education.R
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.util.DensityUtil

class CheckBoxView : AppCompatCheckBox {

    var checkBoxMode: CheckBoxMode = CheckBoxMode.CheckBox
        set(value) {
            field = value
            updateDrawable()
        }

    /**
     * A null context is accepted here but fails on the context!! call in the three-argument
     * constructor.
     */
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray: TypedArray = context!!.obtainStyledAttributes(attrs, R.styleable.edu_sdk_yzwidget_checkbox)
        val modeArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_CheckBox)
        // When the mode attribute is absent this yields 0, and the when below turns 0 and any
        // unknown value into CheckBox.
        val mode: Int = modeArray.getInt(R.styleable.yzwidget_CheckBox_yzwidget_checkbox_mode, CheckBoxMode.CheckBox.flag)
        modeArray.recycle()
        val size: Float = DensityUtil.sp(context, 16f)
        val textSize: Float = typedArray.getDimension(R.styleable.edu_sdk_yzwidget_checkbox_android_textSize, size)
        // -1 is only a placeholder; whether the attribute was set is checked with hasValue, so an
        // explicit opaque white (0xFFFFFFFF == -1) is kept.
        val textColor: Int = typedArray.getColor(R.styleable.edu_sdk_yzwidget_checkbox_android_textColor, -1)
        // This assignment already runs updateDrawable through the setter, before the text size is
        // applied.
        checkBoxMode = when (mode) {
            CheckBoxMode.CheckBox.flag -> CheckBoxMode.CheckBox
            CheckBoxMode.RadioCircle.flag -> CheckBoxMode.RadioCircle
            CheckBoxMode.RadioCheck.flag -> CheckBoxMode.RadioCheck
            else -> CheckBoxMode.CheckBox
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // The default colour state list is applied only when no textColor attribute is set; a set
        // value is left to the superclass.
        if (!typedArray.hasValue(R.styleable.edu_sdk_yzwidget_checkbox_android_textColor)) {
            val colorStateList: ColorStateList? = ContextCompat.getColorStateList(context, R.color.yzwidget_color_text_n8)
            setTextColor(colorStateList)
        }
        typedArray.recycle()
        updateDrawable()
        // CompoundButton toggles its state in performClick before calling this listener, so the
        // listener only reports the click for tracking.
        this@CheckBoxView.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
            }
        })
    }

    private fun getDrawableDiam(): Int = resources.getDimensionPixelSize(R.dimen.dp_24)


    /**
     * The gap is taken from the text at the moment updateDrawable runs, so text set later keeps
     * the old gap until updateDrawable is called again.
     */
    private fun getDrawableRightPadding(): Int = if (TextUtils.isEmpty(text))
        0
    else
        resources.getDimensionPixelSize(R.dimen.dp_8)

    fun updateDrawable() {
        val diam: Int = getDrawableDiam()
        val rightPadding: Int = getDrawableRightPadding()
        val drawable: Drawable? = when (checkBoxMode) {
            CheckBoxMode.CheckBox -> AppCompatResources.getDrawable(context, R.drawable.yzwidget_check_box_round)
            CheckBoxMode.RadioCircle -> AppCompatResources.getDrawable(context, R.drawable.yzwidget_bg_radio_circle)
            CheckBoxMode.RadioCheck -> AppCompatResources.getDrawable(context, R.drawable.edu_sdk_yzwidget_bg_radio_check)
            else -> AppCompatResources.getDrawable(context, R.drawable.yzwidget_check_box_round)
        }
        // The inset leaves rightPadding pixels empty at the right, forming the gap before the
        // text.
        val drawableCompound = InsetDrawable(drawable, 0, 0, rightPadding, 0)
        // If dp_24 is 72 px and dp_8 is 24 px, the bounds are 96 by 72, with the icon filling the
        // left 72 px.
        drawableCompound.setBounds(0, 0, diam + rightPadding, diam)
        // setCompoundDrawables uses the bounds exactly as set, so the setBounds call above is
        // needed.
        setCompoundDrawables(drawableCompound, null, null, null)
    }

    /**
     * The flag values are the integers matched against the XML mode attribute in the constructor.
     */
    enum class CheckBoxMode(val flag: Int) {
        CheckBox(0),
        RadioCircle(1),
        RadioCheck(2)
    }

    /**
     * A plain colour is set here, so it replaces any XML colour or colour state list.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
        }
    }
}
