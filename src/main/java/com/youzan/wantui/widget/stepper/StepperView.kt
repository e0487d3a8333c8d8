/*
 * A numeric stepper built on InputView, whose subclasses supply the layout, colors and add and
 * minus buttons. This class wires the buttons to step the value by one within mMinValue and
 * mMaxValue. Every change, whether from a button, typed input or setValue, goes through
 * applyValue, which sets the text and refreshes each button's enabled state and color. A listener
 * can veto a change in beforeValueChange and is told the new value afterwards. Construction
 * inflates layoutId, runs onInitialize and binds the listeners before setting the default range of
 * 0 to 99999999 with no decimals.
 */
package com.youzan.wantui.widget.stepper

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.widget.TextViewCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R
import com.youzan.wantui.util.inputfilter.BigDecimalFilter
import com.youzan.wantui.widget.InputView
import java.math.BigDecimal

abstract class StepperView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : InputView(context, attrs, defStyleAttr) {

    protected abstract fun setText(result: String)

    abstract val enableColorRes: Int
    abstract val disableColorRes: Int
    abstract val layoutId: Int

    /* 绑定视图 */
    abstract val addView: TextView?

    abstract val minusView: TextView?

    private var buttonEnabled = true

    /**
     * Read during construction, so subclasses must return these ids from getters that need no
     * subclass state. Index 0 is the enabled color and 1 the disabled one.
     */
    private val colorRes = intArrayOf(enableColorRes, disableColorRes)
    private val colorStates = ArrayList<Int>()
    
    /**
     * Refreshes both buttons after setting the text, so their enabled state and color follow each
     * applied value.
     */
    protected open fun applyValue(text: String?) {
        setText(text ?: "")
        updateAddButton()
        updateMinusButton()
    }
    
    protected open fun applyInput(inputText: String) {
        applyValue(inputText)
    }

    open fun initListeners(context: Context?) {
        // Adds one, treating an empty value as zero: "4" becomes "5" and "" becomes "1".
        val calc = { value: String -> if (value.isNotEmpty()) BigDecimal(value).add(BigDecimal.ONE).toString() else BigDecimal.ONE.toString() }
        // Clamps the old value into range when the filter rejects the stepped one. An empty value
        // becomes the minimum, and 120 with a maximum of 100 becomes 100.
        val fixIfOut = { old: String ->
            when {
                old.isEmpty() ->"${getMinValue()}"
                BigDecimal(old) > getMaxValue() -> "${getMaxValue()}"
                BigDecimal(old) < getMinValue() -> "${getMinValue()}"
                else -> old
            }
        }
        addView?.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
                // addEnabled is true only while the value is below the maximum, so a click at the
                // limit does nothing.
                if (!isActive() || !addEnabled) return
                val react = currentValue.let { old ->
                    inputFilter.filterInput(calc(old), true).let {
                        if (it == BigDecimalFilter.notSetValue) fixIfOut(old) else it
                    }
                }
                // Button changes pass type 2 to the listener; typed input uses the default, 1.
                if (checkBeforeChange(currentValue, react, 2)) {
                    applyValue(react)
                    listener?.onValueChange(fixCurrentValue)
                }
                // Called even when beforeValueChange refused the change, in which case it reports
                // the unchanged value.
                onValueDidChangeListener?.onValueDidChange(fixCurrentValue)
            }
        })
        minusView?.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
                // An empty value is ignored rather than parsed, so the minus button does nothing
                // on it.
                if (!isActive() || !minusEnabled || currentValue.isEmpty()) return
                val react = currentValue.let { old ->
                    inputFilter.filterInput(BigDecimal(old).subtract(BigDecimal.ONE).toString(), true).let {
                        if (it == BigDecimalFilter.notSetValue) fixIfOut(old) else it
                    }
                }
                if (checkBeforeChange(currentValue, react, 2)) {
                    applyValue(react)
                    listener?.onValueChange(fixCurrentValue)
                }
                onValueDidChangeListener?.onValueDidChange(fixCurrentValue)
            }
        })
    }

    /**
     * Turns typing into the amount field on or off; the buttons are unaffected.
     */
    protected fun setInputEnabled(enabled: Boolean) {
        mShowKeyboard = enabled
        amountView?.isClickable = enabled
        amountView?.isFocusable = enabled
    }

    // 数值变化之前的回调
    private fun checkBeforeChange(oldValueStr: String, newValueStr: String, type: Int = 1): Boolean {
        // Empty strings map to null, so the listener sees null rather than zero for a cleared
        // value. Without a listener, every change is allowed.
        val oldValue: BigDecimal? = if (oldValueStr.isEmpty()) null else BigDecimal(oldValueStr)
        val newValue: BigDecimal? = if (newValueStr.isEmpty()) null else BigDecimal(newValueStr)
        return listener?.beforeValueChange(oldValue, newValue, type) ?: true
    }

    private var addEnabled = true
    private var minusEnabled = true

    constructor(context: Context?) : this(context, null)

    init {
        // The layout must be inflated first, because the subclass button properties look up views
        // from it when initListeners binds them.
        View.inflate(context, layoutId, this)
        // 业务系统特有的兼容性处理写在这里
        onInitialize()

        initListeners(context)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        mShowKeyboard = true

        // These defaults are set after onInitialize, so they replace any limits set there.
        mMaxValue = "99999999"
        mMinValue = "0"
        precisionBits = 0
    }

    open fun onInitialize() {

    }

    /**
     * The buttons work only when both setButtonEnable and the view's own enabled state allow it.
     */
    private fun isActive(): Boolean = buttonEnabled && isEnabled

    fun setButtonEnable(isEnable: Boolean) {
        buttonEnabled = isEnable
        updateMinusButton()
        updateAddButton()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateAddButton()
        updateMinusButton()
        updateDecorator()
    }

    private fun updateDecorator() {
        decoratorView?.apply {
            isEnabled = this@StepperView.isEnabled()
        }
    }

    override val autoSizeMaxTextsizeTypePX: Int get() = resources.getDimensionPixelSize(R.dimen.yzwidget_base_font_6)


    /**
     * 纠正后的当前值，如果当前值为空自动校正，返回将null校正为minValue
     */
    val fixCurrentValue: BigDecimal
        get() = currentValue.let {
            // An empty value counts as the minimum, or zero when there is no minimum, so "" with a
            // minimum of 1 reads as 1.
            if (it.isEmpty()) getMinValue() ?: BigDecimal("0")
            else BigDecimal(it)
        }

    private fun updateAddButton() {
        val max = mMaxValue
        // With a maximum of "10", a value of "10" disables add and "9" enables it; a null maximum
        // always disables it.
        addEnabled = isActive() && max != null && BigDecimal(max) > fixCurrentValue
        updateButtonColor(addView, addEnabled)
    }

    private fun updateMinusButton() {
        val min = mMinValue
        minusEnabled = isActive() && min != null && BigDecimal(min) < fixCurrentValue
        updateButtonColor(minusView, minusEnabled)
    }

    /**
     * Only turning auto-fit on has an effect. The decorator text then scales between the dp_1
     * dimension and autoSizeMaxTextsizeTypePX.
     */
    override fun setAutoFontFit(autoFontFit: Boolean) {
        if (autoFontFit) {
            decoratorView?.apply {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        this,
                        this.resources.getDimensionPixelSize(R.dimen.dp_1), autoSizeMaxTextsizeTypePX,
                        this.resources.getDimensionPixelSize(R.dimen.dp_1), TypedValue.COMPLEX_UNIT_PX)
            }
        }
    }

    /**
     * 设置限制指示器的最大宽度
     */
    fun setTextAmountMaxWidth(maxPixelsWidth: Int) {
        decoratorView?.setMaxWidth(maxPixelsWidth)
    }

    /**
     * 设置限制指示器的最小宽度
     */
    fun setTextAmountMinWidth(minPixelsWidth: Int) {
        decoratorView?.apply {
            setMinimumWidth(minPixelsWidth)
            setMinWidth(minPixelsWidth)
        }
    }

    /**
     * 设置展示数字的宽度
     */
    override fun setDecoratorViewWidth(pixelWidth: Int) {
        decoratorView?.width = pixelWidth
    }

    fun setValue(value: BigDecimal) {
        setOutInput(true)
        // The value goes through inputFilter; when the filter returns notSetValue, the raw
        // BigDecimal text is applied instead.
        val applyValue = inputFilter.filter(value.toPlainString())
        applyValue(if (applyValue == BigDecimalFilter.notSetValue) value.toString() else applyValue)
        setOutInput(false)
    }

    /**
     * Text form of setValue(BigDecimal); an empty text clears the value.
     */
    override fun setValue(value: String) {
        if (value.isEmpty()) {
            setOutInput(true)
            applyValue(value)
            setOutInput(false)
        } else {
            // Non-numeric text makes the BigDecimal constructor throw NumberFormatException here.
            setValue(BigDecimal(value))
        }
    }

    override fun onInputChanged(s: String) {
        try {
            // Typed text is applied whenever the listener allows it, but onValueChange fires only
            // when isValueInRange accepts it. Anything thrown, such as a parse error, is printed
            // and ignored.
            if (checkBeforeChange(currentValue, s)) {
                applyInput(s)
                if (isValueInRange(s)) {
                    listener?.onValueChange(fixCurrentValue)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // ===============================
    // 辅助函数
    // ===============================

    // 更新按钮的颜色
    private fun updateButtonColor(view: TextView?, enabled: Boolean) {
        // Resolved colors in colorStates take priority when present; otherwise the resource ids in
        // colorRes are resolved on each call.
        if (colorStates.isNotEmpty()) {
            view?.setTextColor(if (enabled) colorStates[0] else colorStates[1])
        } else {
            view?.setTextColor(if (enabled) ContextCompat.getColor(context, colorRes[0])
            else ContextCompat.getColor(context, colorRes[1]))
        }
    }

    companion object

}
