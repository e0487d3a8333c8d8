/*
 * A ViewGroup that inflates layoutId and places its first two children in a row: an amount
 * EditText and a unit TextView. The constructor reads the display unit attribute, then setup sets
 * the normal background, the unit text and the decimal input type. setup also attaches a watcher
 * that turns every edit into a BigDecimal for valueChangeListener. Subclasses swap the layout,
 * views and backgrounds through the open properties.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.inputfilter.FloatInputFilter

import kotlinx.android.synthetic.main.yzwidget_input_number_view.view.*

import java.math.BigDecimal

/**
 * 输入数字（也支持输入小数）的 View，附带单位，当前功能：
 *  1、限制输入的最大值；
 *  2、小数提供保留一位到多位，和更改单位；
 *  3、输入框出错状态改变样式；
 *  4、放开输入的值变化回调；
 *  5、提供输入框更改宽度；
 *  6、提供占位文案
 */
open class InputNumberView : ViewGroup {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * 输入允许的最大值
     */
    private var maxValue = 9999999.0
    private var decimalCount: Int = 2 // 默认两位小数

    /**
     * Created on first use and shared by both branches of supportDecimal. Afterward only its
     * allowed decimal digit count changes.
     */
    private val mInputFilter: FloatInputFilter by lazy { FloatInputFilter(maxValue, 9, 2) }

    /**
     * 是否支持输入小数
     */
    var supportDecimal: Boolean = false
        set(value) {
            field = value
            // When true, decimal input is allowed, limited to decimalCount digits. When false, the
            // input is plain numeric and the same filter is set to zero decimal digits.
            if (field) {
                amountView.apply {
                    filters = arrayOf(mInputFilter)
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                // 限制小数位数
                mInputFilter.setDigitsAfterZero(decimalCount)
            } else {
                amountView.apply {
                    inputType = InputType.TYPE_CLASS_NUMBER
                    filters = arrayOf(mInputFilter)
                }
                mInputFilter.setDigitsAfterZero(0)
            }
        }

    fun setAmountViewMaxWidth(maxWidth: Int) {
        amountView.maxWidth = maxWidth
    }

    var displayUnit: CharSequence?
        get() = unitView.text
        set(text) {
            unitView.text = text
        }

    /**
     * decimalCount must be assigned before supportDecimal because that setter reads it. For
     * example, 3 allows three decimals, and 0 switches to whole numbers only.
     */
    fun setDecimalCount(count: Int) {
        decimalCount = count
        supportDecimal = count != 0
    }

    /**
     * Forwards the state to both inner views so that disabling the container also blocks typing.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        unitView.isEnabled = enabled
        amountView.isEnabled = enabled
    }

    /**
     * Swaps between the two overridable background resources, so subclasses restyle the error
     * state without changing this logic.
     */
    var showError: Boolean = false
        set(isError) {
            field = isError
            if (isError) {
                setBackgroundResource(errorBackgroundResource)
            } else {
                setBackgroundResource(normalBackgroundResource)
            }
        }

    private fun setup(unit: String) {
        // Adds the layout's views as children of this ViewGroup. onMeasure and onLayout depend on
        // this order.
        inflate(context, layoutId, this)
        showError = false
        displayUnit = unit
        applyDecimalInputType()

        // Removing the watcher before adding it keeps a repeated setup from registering it twice.
        amountView.removeTextChangedListener(textWatcher)
        amountView.addTextChangedListener(textWatcher)
    }

    /**
     * The TypedArray is recycled in finally even if the read throws, and a missing unit becomes an
     * empty string. With a null context nothing is inflated.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (context != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_InputNumberView)
            val unit : String
            try {
                unit = ta.getString(R.styleable.yzwidget_InputNumberView_yzwidget_display_unit) ?: ""
            } finally {
                ta.recycle()
            }
            setup(unit)
        }
    }

    open val unitView: TextView
        get() = tv_unit

    open val amountView: EditText
        get() = tv_amount

    protected open val layoutId: Int
        get() = R.layout.yzwidget_input_number_view

    protected open val errorBackgroundResource: Int
        get() = R.drawable.yzwidget_bg_stroke_corner_mr

    protected open val normalBackgroundResource: Int
        get() = R.drawable.yzwidget_bg_stroke_corner_n9

    /**
     * BigDecimal 类型的数字值变化回调
     */
    var valueChangeListener: ((BigDecimal) -> Unit)? = null

    /**
     * Setting this goes through setText, so the watcher fires and valueChangeListener receives the
     * new value.
     */
    var value: CharSequence?
        get() {
            return amountView.text
        }
        /**
         * 已经输入的值
         */
        set(v) {
            amountView.setText(v)
        }

    var hint: CharSequence?
        get() {
            return amountView.hint
        }
        /**
         * 没有输入时的值
         */
        set(v) {
            amountView.hint = v
        }

    /**
     * Property initializers run before the secondary constructor body, so this is set by the time
     * setup registers it.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            // Empty or unparsable text such as "" or "." is reported as BigDecimal.ZERO, while
            // "12.5" is reported as 12.5.
            val newValue = editable?.toString()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            valueChangeListener?.invoke(newValue)
        }
    }

    private fun applyDecimalInputType() {
        amountView.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    /**
     * Children are placed left to right from paddingLeft without adding margins. Each is centered
     * vertically in the full height; for example, a 20 px child in 60 px starts at top 20.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var mLeft = paddingLeft
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val top: Int = (b - t - child.measuredHeight) / 2
            layoutChild(child, mLeft, top, child.measuredWidth, child.measuredHeight)
            mLeft += child.measuredWidth
        }
    }

    /**
     * Each child gets an exact height of dp_32 and whatever width remains after earlier children.
     * The total width is the children's widths plus horizontal padding, resolved against the
     * parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val verticalMaxHeightMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(
                resources.getDimensionPixelSize(R.dimen.dp_32), View.MeasureSpec.EXACTLY)
        var mTotalWidth = 0
        var mTotalHeight = 0
        var state = 0
        // Requires the inflated layout to supply at least two children, and any beyond the first
        // two are not measured.
        for (index in 0..1) {
            val child = getChildAt(index)
            measureChildWithMargins(child, widthMeasureSpec, mTotalWidth, verticalMaxHeightMeasureSpec, 0)
            mTotalHeight = verticalMaxHeightMeasureSpec
            state = View.combineMeasuredStates(state, child.measuredState)
            mTotalWidth += child.measuredWidth
        }
        mTotalWidth += paddingLeft + paddingRight
        setMeasuredDimension(resolveSizeAndState(mTotalWidth, widthMeasureSpec, state), mTotalHeight)
    }

    private fun layoutChild(child: View, left: Int, top: Int, width: Int, height: Int) {
        child.layout(left, top, left + width, top + height)
    }

    /**
     * measureChildWithMargins casts child params to MarginLayoutParams, so only that type is
     * accepted.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MarginLayoutParams
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MarginLayoutParams(p!!)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs!!)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    companion object
}
