/*
 * Builds a horizontal stepper from an inflated layout: a minus button, a numeric field and a plus
 * button, around a double value bounded by minValue and maxValue. Button clicks and typed text
 * both go through applyValueChange, which lets an optional listener veto a change before value is
 * stored and reported. clampAndRefresh then pulls value back into range and decides which controls
 * are enabled. updateViewState does the same and also rewrites the field with the formatted value.
 * A shared FloatInputFilter limits what can be typed, and setRange and setSupportDecimal keep its
 * maximum and digit counts matched to the bounds and decimal mode.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.inputfilter.FloatInputFilter
import java.text.DecimalFormat

/**
 *   保存按键文本的父控件
 */
open class StepperView : LinearLayout {

    // 当前值
    private var value = 0.0
    // 值改变监听器
    private var listener: OnValueChangeListener? = null
    // 增加按键
    val addButton: ImageView? = null
        get() = field ?: findViewById<ImageView>(R.id.btn_add)
    // 减少按键
    val minusButton: ImageView? = null
        get() = field ?: findViewById<ImageView>(R.id.btn_minus)
    // 显示数量的文本框
    val amountView: TextView? = null
        get() = field ?: findViewById<TextView>(R.id.text_amount)
    // 支持的小数点位数，默认两位小数点位数
    private var decimalCount = 2
    // 最大值，默认为9999999
    private var maxValue = 9.999999E06
    // 最小值，默认为0
    private var minValue = 0.0
    // 数量文本过滤器
    private val inputFilter: FloatInputFilter by lazy {
        // Built on first use, which is the constructor's setRange call after the XML bounds are
        // read; setRange then overwrites its max value and digit limits.
        FloatInputFilter(maxValue, 9/*无小数点最长9位*/, 2/*小数点位数*/)
    }

    // 格式化数字器
    private val decimalFormat = DecimalFormat("###########.####")
    // 是否支持用户输入
    protected var mKeyboardEnable = true
    // 文本框文本监听器
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Runs on every edit while the watcher is attached. With a max of 10, typing 12 offers 12
        // to the listener. value is then clamped to 10, but the field keeps showing 12 until focus
        // leaves.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            val oldValue = value
            // Empty text counts as 0. Text that doesn't parse, such as a lone minus sign, keeps
            // the current value.
            val newValue = parseDouble(amountView?.text?.toString())
                    ?: value

            applyValueChange(oldValue, newValue)
            clampAndRefresh()
        }

    }

    /**
     * @see [相关说明][setSupportDecimal]
     */
    private var supportDecimal: Boolean = false

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Attributes are read before inflating, so that setRange and setSupportDecimal below apply the
     * XML bounds and decimal mode to the inflated views.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // 读取xml中配置的属性
        val typedArray: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.yzwidget_StepperView)
        supportDecimal = typedArray?.getBoolean(R.styleable.yzwidget_StepperView_yzwidget_stepper_support_decimal,
                supportDecimal) ?: supportDecimal
        maxValue = typedArray?.getFloat(R.styleable.yzwidget_StepperView_yzwidget_stepper_max_value,
                maxValue.toFloat())?.toDouble() ?: maxValue
        minValue = typedArray?.getFloat(R.styleable.yzwidget_StepperView_yzwidget_stepper_min_value,
                minValue.toFloat())?.toDouble() ?: minValue
        typedArray?.recycle()

        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Must come before the calls below, because the button and field getters look their views
        // up by id inside this layout.
        View.inflate(context, getLayoutId(), this)
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        setRange(minValue, maxValue)
        setSupportDecimal(supportDecimal)
        initListeners()
        // Writes the formatted starting value into the field and sets the initial button states.
        updateViewState()
    }

    /**
     * 布局资源
     */
    protected open fun getLayoutId(): Int {
        return R.layout.yzwidget_stepper_view_circle
    }

    /**
     * 支持最大小数点位数
     */
    fun setDecimalCount(decimalCount: Int) {

        // Stored before setSupportDecimal so the filter picks up the new count; a count of 0
        // switches to whole-number input.
        this.decimalCount = decimalCount
        this.setSupportDecimal(decimalCount != 0)
    }

    /**
     * 设置当前可点状态
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Re-derives the button and field enabled states, which also depend on isEnabled.
        updateViewState()
    }
    /**
     * 支持键盘数量录入
     */
    open fun setKeyboardEnable(enable: Boolean) {
        // Also read by clampAndRefresh, so later refreshes keep the field disabled while this is
        // false.
        mKeyboardEnable = enable

        amountView?.run {
            isEnabled = enable

            if (enable) {
                setTextColor(ContextCompat.getColorStateList(context, R.color.yzwidget_color_text_n8))
                background = ContextCompat.getDrawable(context, R.drawable.yzwidget_bg_stepper_input_clickable)
                // Any attached watcher is removed first, so the watcher is registered only once.
                removeTextChangedListener(textWatcher)
                addAmountTextWatcher()

            } else {
                setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                background = null
                removeTextChangedListener(textWatcher)
            }
        }
    }

    /**
     * 监听器
     */
    fun getListener(): OnValueChangeListener? = listener

    /**
     * 监听器
     */
    fun setListener(listener: OnValueChangeListener?) {
        this.listener = listener
    }

    /**
     * 是否支持小数点
     */
    fun getSupportDecimal(): Boolean = supportDecimal

    /**
     * 设置是否支持小数点，切换输入类型和文本过滤器
     * 如果支持小数点，设置支持小数点位数即可
     * <pre>mNumLayout.setDecimalCount(3);</pre>
     */
    fun setSupportDecimal(supportDecimal: Boolean) {

        this.supportDecimal = supportDecimal

        if (supportDecimal) {
            amountView?.apply {
                this.filters = arrayOf<InputFilter>(inputFilter)
                this.inputType = EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
            }
            // The same filter serves both modes; only its allowed fraction digits change,
            // decimalCount here and 0 below.
            inputFilter.setDigitsAfterZero(decimalCount)


        } else {
            amountView?.run {
                setInputType(EditorInfo.TYPE_CLASS_NUMBER)
                filters = arrayOf<InputFilter>(inputFilter)
            }
            inputFilter.setDigitsAfterZero(0)
        }
    }

    /**
     * 当前值
     */
    fun getValue(): Double = value

    /**
     * 设置初始值,会触发值变化
     */
    fun setValue(value: Double) {
        // Stored unclamped and without asking the listener. updateViewState then clamps it and
        // rewrites the text. When the watcher is attached, that rewrite runs onTextChanged, which
        // passes the formatted value through applyValueChange.
        this.value = value
        updateViewState()
    }

    /**
     * 纠正选定值，更新文本框、按键可用状态
     */
    private fun clampAndRefresh() {
        if (value < minValue) {
            this.value = minValue
        } else if (value > maxValue) {
            this.value = maxValue
        }
        // With min 0, max 10 and value 10, minus is enabled and add is disabled; both stay
        // disabled while the whole view is disabled.
        minusButton?.isEnabled = isEnabled && minValue < value
        addButton?.isEnabled = isEnabled && maxValue > value
        amountView?.isEnabled = mKeyboardEnable && isEnabled
    }

    private fun addAmountTextWatcher() {
        amountView?.addTextChangedListener(textWatcher)
    }

    /**
     * 应用值变化，监听器允许时更新值并调用onValueChange回调
     */
    private fun applyValueChange(oldValue: Double, newValue: Double) {

        // With no listener, null != false is true, so the change applies; only an explicit false
        // from beforeValueChange keeps the old value.
        if (listener?.beforeValueChange(oldValue, newValue) != false) {
            value = newValue
            listener?.onValueChange(value)
        }
    }

    /**
     * 初始化监听器
     */
    protected fun initListeners() {
        addButton?.setOnClickListener {
            val oldValue = value
            // The listener sees the unclamped step: with max 10, a value of 9.5 offers 10.5, which
            // updateViewState then clamps to 10.
            applyValueChange(oldValue, value + 1)
            updateViewState(it)
        }

        minusButton?.setOnClickListener {
            val oldValue = value
            applyValueChange(oldValue, value - 1)
            updateViewState(it)
        }

        amountView?.run {
            this.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    moveCursorToEnd(v)
                } else {
                    // Leaving the field reformats it from the clamped value, replacing any
                    // out-of-range or partly typed text.
                    updateViewState(this@StepperView)
                }
            }
        }
        // Attached here unconditionally; setKeyboardEnable later removes or re-adds it.
        addAmountTextWatcher()

    }

    /**
     * 根据值更新界面文本框输入
     */
    private fun updateViewState(focusView: View? = null) {
        clampAndRefresh()
        // The pattern keeps at most four fraction digits and drops a trailing .0, so 3.0 shows as
        // 3 and 2.5 as 2.5.
        val format = decimalFormat.format(value)
        val amountText: String? = amountView?.text?.toString()
        // Skipping identical text avoids firing the watcher again when nothing visible would
        // change.
        if (!TextUtils.equals(format, amountText)) {

            amountView?.setText(format)
        }
    }

    /**
     * 光标跳到末尾
     */
    private fun moveCursorToEnd(v: View) {

        (v as? EditText)?.apply {

            val cursorPosition = this.length()

            // Moves the cursor only when there is text and the cursor isn't already at the end.
            if (cursorPosition > 0 && this.selectionEnd < cursorPosition) {
                this.setSelection(cursorPosition)
            }
        }

    }

    /**
     * 设置代表数值范围的最小值、最大值
     */
    fun setRange(min: Double, max: Double) {

        // An inverted range collapses both bounds to 0 and returns before touching the filter, so
        // the filter keeps its earlier limits.
        if (max < min) {
            this.maxValue = 0.0
            this.minValue = 0.0
            updateViewState()
            Log.d(javaClass.simpleName, "min vale bigger than max value")
            return
        }

        this.minValue = min
        this.maxValue = max

        this.inputFilter.setMaxValue(maxValue)
        // The allowed integer digits come from the whole part of max, e.g. 9999999.0 gives 7.
        this.inputFilter.setDigitsBeforeZero(maxValue.toInt().toString().length)
        this.inputFilter.setDigitsAfterZero(if (supportDecimal) decimalCount else 0)
        updateViewState()
    }

    /**
     * 增减按键监听事件
     */
    interface OnValueChangeListener {

        /**
         * @param oldValue 原数值
         * @param newValue 新数值
         * @return 返回false可以阻断此次更改
         */
        fun beforeValueChange(oldValue: Double, newValue: Double): Boolean

        /**
         * Called after value has been updated, with the new value.
         */
        fun onValueChange(value: Double)
    }

    companion object {

        private fun parseDouble(text: String?): Double? {
            // Null or empty text parses as 0.
            val parseText = if (TextUtils.isEmpty(text)) "0" else text
            return try {
                // A parse failure returns null so callers can keep the current value.
                parseText!!.toDouble()
            } catch (e: Exception) {
                null
            }

        }
    }
}
