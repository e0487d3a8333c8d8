/*
 * Abstract LinearLayout base for numeric input widgets, where subclasses supply the views,
 * setValue, onInputChanged and font fitting. Bounds are kept as plain strings and parsed into
 * BigDecimal on each read. The current value is the decoratorView text with every "#" removed,
 * since "#" is only a placeholder for a drawn cursor bar. As the IBigDecimalRange handed to its
 * BigDecimalFilter, the view supplies bounds and precision. It also receives resetRange and
 * notifyRangeChanged, which it forwards as max and min hints unless outInput is set.
 * getFilterValue runs the current text through that filter and falls back to the filtered min.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.wantui.R
import com.youzan.wantui.shape.CenterImageSpan
import com.youzan.wantui.util.inputfilter.BigDecimalFilter
import com.youzan.wantui.util.inputfilter.IBigDecimalRange
import java.math.BigDecimal

/**
 * description: 通用数量组件
 */
abstract class InputView : LinearLayout, IBigDecimalRange {

    companion object {}
    /**
     * Written only by setRange; until then both are null and getMaxValue/getMinValue return null.
     */
    protected var mMaxValue : String? = null
    protected var mMinValue: String? = null
    /**
     * Reported to the filter through getDigitsAfterZero as the allowed digits after the decimal
     * point; defaults to 0.
     */
    var precisionBits: Int = 0
    var listener: OnValueChangeListener? = null
    var onValueDidChangeListener: OnValueDidChangeListener? = null
    private var onBoundaryValueHintListener: OnBoundaryValueHintListener? = null
    /**
     * Gates appendDecoratorSpan, so the "#" bar is added only while this is true.
     */
    protected var mShowKeyboard: Boolean = false
    /**
     * Built once per instance, so its height is fixed by the text size or measured height at first
     * use.
     */
    private var cachedDecoratorSpan: SpannableString? = null
    /**
     * 为true时不提示边界值
     */
    private var outInput = false
    /**
     * Receives this view as its IBigDecimalRange, so the bounds, precision and boundary callbacks
     * it uses are the overrides below.
     */
    protected val inputFilter = BigDecimalFilter(this)

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 最大值提示
     */
    override fun resetRange() {
        // Suppressed while outInput is true; the value passed may be null when the field is empty.
        if (onBoundaryValueHintListener != null && !outInput) {
            onBoundaryValueHintListener?.onMoreThanMax(currentValueBd, getMaxValue())
        }
    }

    /**
     * 最小值提示
     */
    override fun notifyRangeChanged() {
        if (onBoundaryValueHintListener != null && !outInput) {
            onBoundaryValueHintListener?.onLessThanMin(currentValueBd, getMinValue())
        }
    }

    /**
     * 返回一个#样式
     */
    protected open fun getDecoratorSpan(): SpannableString {
        if (cachedDecoratorSpan != null) {
            return cachedDecoratorSpan!!
        }
        // A single "#" character whose glyph is replaced by the image span; currentValue strips it
        // again.
        var j = SpannableString("#")
        var shapeDrawable: ShapeDrawable = ShapeDrawable(RectShape())
        DrawableCompat.setTint(shapeDrawable, ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
        val height : Int
        // Without a decoratorView, measuredHeight is used, which is 0 if the view has not been
        // measured yet.
        if(decoratorView != null){
            height = decoratorView!!.getTextSize().toInt()
        } else {
            height = measuredHeight
        }
        val width = resources.getDimensionPixelSize(R.dimen.dp_1)
        val paddingLeft = resources.getDimensionPixelSize(R.dimen.dp_2)
        shapeDrawable.setBounds(0, 0, width, height)
        // The bar is width pixels wide and shifted right by width inside an inset drawable whose
        // bounds span paddingLeft pixels.
        val insetDrawable = InsetDrawable(shapeDrawable, width, 0, 0, 0)
        insetDrawable.setBounds(0, 0, paddingLeft, height)
        j.setSpan(CenterImageSpan(insetDrawable), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        cachedDecoratorSpan = j
        return j
    }

    /**
     * 是否为空或小于最小可输入值
     */
    protected fun isBelowMin(): Boolean {
        // An empty field counts as below min; for example, with min 1 a value of 0.5 also returns
        // true.
        return currentValueBd == null || currentValueBd!!.compareTo(getMinValue()) < 0
    }

    /**
     * 外部设置宽度后，内部需要调用重新布局
     */
    abstract fun setDecoratorViewWidth(pixelWidth: Int)

    /**
     * 显示键盘时在decoratorView末尾追加#样式
     */
    protected fun appendDecoratorSpan() {
        if (!mShowKeyboard) {
            return
        }
        if (decoratorView != null) {
            decoratorView!!.append(getDecoratorSpan())
        }
    }


    val currentValue: String
        get() {
            // Every "#" is removed, not only the trailing one: "12.5#" gives "12.5".
            val curValueText: CharSequence? = if (decoratorView != null) decoratorView!!.text else null
            return curValueText?.toString()?.replace("#".toRegex(), "") ?: ""
        }

    /**
     * 获取当前的BigDecimal类型值
     *
     * @return 若输入框中有输入有效的金额内容，则返回BigDecimal类型的金额，否则返回null
     */
    val currentValueBd: BigDecimal?
        get() {
            val curValue = currentValue
            // An empty string gives null; any other text is parsed as a BigDecimal.
            if (currentValue.isEmpty()) {
                return null
            }

            return BigDecimal(curValue)
        }

    override fun getDigitsAfterZero(): Int? {
        return precisionBits
    }

    /**
     * 获取maxValue上限
     *
     * @return maxValue
     */
    override fun getMaxValue(): BigDecimal? {
        // Parsed on every call, so changes from setRange show up immediately.
        return mMaxValue?.let { BigDecimal(it) }
    }

    /**
     * 获取minValue下限
     *
     * @return minValue
     */
    override fun getMinValue(): BigDecimal? {
        return mMinValue?.let { BigDecimal(it) }
    }

    /**
     * 设置监听器
     */
    fun setOnBoundaryValueHintListener(listener: OnBoundaryValueHintListener) {
        this.onBoundaryValueHintListener = listener
    }

    protected fun setOutInput(outInput: Boolean) {
        this.outInput = outInput
    }

    /**
     * 设置可输入范围
     */
    fun setRange(min: BigDecimal, max: BigDecimal) {
        // Equal bounds are allowed; if max is below min, this throws before either field changes.
        if (max < min) {
            throw RuntimeException("min vale bigger than max value")
        }
        // toPlainString keeps the stored text free of exponents: 1E+3 is stored as "1000".
        mMinValue = min.toPlainString()
        mMaxValue = max.toPlainString()
    }

    abstract fun setValue(value: String)

    /**
     * Typed input after filtering; the subclass checks, applies and reports it.
     */
    abstract fun onInputChanged(text: String)

    /**
     * 是否自适应字体大小
     */
    abstract fun setAutoFontFit(isAuto: Boolean)

    /**
     * 获取decoratorView
     */
    abstract val decoratorView: TextView?
    /**
     * 获取输入框
     */
    protected abstract val amountView: EditText?

    /**
     * 自适应字号最大值
     */
    protected abstract val autoSizeMaxTextsizeTypePX: Int

    /**
     * 过滤当前输入；无输入、结果为notSetValue或出错时，返回过滤后的minValue（为空则为"0"）
     */
    protected fun getFilterValue(fakeStepButtonValue : Boolean): String {
        // Fallback is the filtered min, or "0" when the filter returns null.
        val defaultValue : () -> String = {
            inputFilter.filter(getMinValue()?.toPlainString())?:"0"
        }
        try {
            if (currentValue.isNotEmpty()) {
                val result = inputFilter.filterInput(currentValue, fakeStepButtonValue)
                // The filter signals "no usable value" with this sentinel, which is replaced by
                // the fallback.
                if (result.equals(BigDecimalFilter.notSetValue)) {
                    return defaultValue()
                }
                return result
            } else {
                return defaultValue()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return defaultValue()
        }
    }

    protected fun isValueInRange(value: String): Boolean {
        try {
            // Both ends are inclusive: with min 1 and max 10, "10" gives true and "10.01" false.
            // Unparsable text or an unset bound throws, and the catch turns that into false.
            return BigDecimal(value).compareTo(getMinValue()) >= 0
                    && BigDecimal(value).compareTo(getMaxValue()) <= 0
        } catch (e: Exception) {
            return false
        }
    }
    /**
     * description: 变化前后监听，变化前判断是否允许变化
     */
    interface OnValueChangeListener {
        /**
         * 返回true更改当前值，为false则不更改
         */
        fun beforeValueChange(oldValue: BigDecimal?, newValue: BigDecimal?): Boolean
        /**
         * The default drops source, so implementers need only the two-argument form.
         */
        fun beforeValueChange(oldValue: BigDecimal?, newValue: BigDecimal?, source : Int): Boolean {
            return beforeValueChange(oldValue, newValue)
        }
        /**
         * 当前值变化后调用
         */
        fun onValueChange(value: BigDecimal?)
    }

    /**
     * description: 变化后监听
     */
    interface OnValueDidChangeListener {
        /**
         * Receives the non-null value after it has changed.
         */
        fun onValueDidChange(value: BigDecimal)
    }

    /**
     * description: 最大值最小值提示
     */
    interface OnBoundaryValueHintListener {
        /**
         * Called from notifyRangeChanged with the current value, which may be null.
         */
        fun onLessThanMin(value: BigDecimal?, min: BigDecimal?)
        /**
         * Called from resetRange with the current value and the parsed max.
         */
        fun onMoreThanMax(value: BigDecimal?, max: BigDecimal?)
    }
}
