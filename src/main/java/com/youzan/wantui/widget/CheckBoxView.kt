/*
 * A checkbox that draws one of three indicators as its left compound drawable, chosen by
 * CheckBoxMode. The indicator is 24 dp square, and an 8 dp gap is added on its right only when the
 * view has text. The mode and an optional theme style are read from XML attributes in init.
 * Setting checkBoxMode or setThemeStyle rebuilds the drawable through updateDrawable. A theme
 * style takes effect by loading the drawable through a ContextThemeWrapper of the view's context.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatCheckBox
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper

import com.youzan.wantui.R

/**
 * A custom CheckBoxView for WANTUI, support check box mode and radio button mode for now
 * @see CheckBoxMode
 */
class CheckBoxView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatCheckBox(context, attrs, defStyleAttr) {

    private var themeStyle: Int? = null
    private var mode: CheckBoxMode = CheckBoxMode.CheckBox

    /**
     * flag is the integer that init compares against the XML mode attribute to pick a mode.
     */
    enum class CheckBoxMode (private var flag: Int) {
        CheckBox(0),
        RadioCircle(1),
        RadioCheck(2);
        fun getValue(): Int = flag
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    var checkBoxMode: CheckBoxMode
        get() = mode
        set(value) {
            mode = value
            updateDrawable()
        }

    private fun updateDrawable() {
        val padding = getDrawableRightPadding()
        val size = getDrawableDiam()
        val context = getThemeStyleContext()
        val drawable = when (mode) {
            CheckBoxMode.CheckBox -> AppCompatResources.getDrawable(
                context,
                R.drawable.yzwidget_check_box_round
            )
            CheckBoxMode.RadioCircle -> AppCompatResources.getDrawable(
                context,
                R.drawable.yzwidget_bg_radio_circle
            )
            CheckBoxMode.RadioCheck -> AppCompatResources.getDrawable(
                context,
                R.drawable.yzwidget_bg_radio_check
            )
            else -> AppCompatResources.getDrawable(context, R.drawable.yzwidget_check_box_round)
        }

        // The right inset puts the gap between the indicator and the text. Bounds must be set
        // because setCompoundDrawables does not size the drawable itself. For example, with text
        // the box is 24 dp + 8 dp = 32 dp wide and 24 dp high.
        val inlineDrawable = InsetDrawable(drawable!!, 0, 0, padding, 0)
        inlineDrawable.setBounds(0, 0, size + padding, size)
        setCompoundDrawables(inlineDrawable, null, null, null)
    }

    private fun getDrawableDiam(): Int {
        return resources.getDimensionPixelSize(R.dimen.dp_24)
    }

    private fun getDrawableRightPadding(): Int {
        // The gap is decided from the text present when the drawable is built.
        return if (TextUtils.isEmpty(text)) {
            0
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_8)
        }
    }

    private fun getThemeStyleContext(): Context {
        if (themeStyle != null) {
            return ContextThemeWrapper(getContext(), themeStyle!!)
        } else {
            return getContext()
        }
    }

    fun setThemeStyle(themeStyle: Int) {
        this.themeStyle = themeStyle
        // The style is used through a wrapper of this view's context, so other views using that
        // context do not see it.
        updateDrawable()
    }

    init {
        // The !! throws when the view is built with a null context.
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_CheckBox)
        val mode = typedArray.getInt(
            R.styleable.yzwidget_CheckBox_yzwidget_checkbox_mode,
            CheckBoxMode.CheckBox.getValue()
        )
        // Any unknown attribute value falls back to CheckBox mode.
        this.mode = when (mode) {
            CheckBoxMode.CheckBox.getValue() -> CheckBoxMode.CheckBox
            CheckBoxMode.RadioCircle.getValue() -> CheckBoxMode.RadioCircle
            CheckBoxMode.RadioCheck.getValue() -> CheckBoxMode.RadioCheck
            else -> CheckBoxMode.CheckBox
        }

        val themeStyle =
            typedArray.getResourceId(R.styleable.yzwidget_CheckBox_yzwidget_checkbox_theme, -1)
        // -1 means no theme was given. setThemeStyle already rebuilds the drawable, and the call
        // at the end of init covers the case with no theme.
        if (themeStyle != -1) {
            setThemeStyle(themeStyle)
        }

        // Setting a listener, even an empty one, makes the view clickable.
        setOnClickListener { }
        typedArray.recycle()
        updateDrawable()
    }
}
