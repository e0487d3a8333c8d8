/*
 * Builds a number from keypad presses in a display that starts at "0". Every text view in the
 * inflated layout except the display shares one click handler, which appends digits, tidies the
 * text through BigDecimal and allows one decimal point. A one-shot flag clears the starting text
 * on the first press. After setInputRange stores a range, the range getters and callbacks forward
 * to it, and a FloatInputFilter built on this view guards the display.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.inputfilter.AttachInputRange
import com.youzan.retail.ui.util.inputfilter.FloatInputFilter
import com.youzan.retail.ui.util.inputfilter.FloatInputRange

import java.math.BigDecimal
import java.text.DecimalFormat

class NumberInputPopView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0

) : ConstraintLayout(context, attrs, defStyleAttr), AttachInputRange, FloatInputRange {

    var inputView: TextView? = null

    //是否重置成最大值
    var resetToMaxValue = false

    /**
     * Formats a maximum without grouping and with at most four fraction digits, e.g. 100.0 gives
     * "100" and 12.34567 gives "12.3457".
     */
    private val decimalFormat: DecimalFormat = DecimalFormat("################.####")

    private var inputRange: FloatInputRange? = null

    var resetFlag = true

    /**
     * Example: display "12", press "5" gives "125". Display "0", press "7": the "0" is cleared and
     * "7" appended. A "00" key also passes the digits-only check, and the BigDecimal reparse
     * collapses "00" to "0". Text that fails to parse is left as typed.
     */
    private val keypadClickListener = View.OnClickListener { view ->
        clearInitialInput(view as? TextView)
        try {
            val text = (view as? TextView)?.text?.toString()
            if (TextUtils.isDigitsOnly(text)) {
                if ("0" == inputView?.text.toString()) {
                    inputView?.text = ""
                }
                inputView?.append(text)
                try {
                    val valInput = BigDecimal(inputView?.text.toString())
                    inputView?.text = valInput.toPlainString()
                } catch (e: NumberFormatException) {
                }

            } else if ('.'.toString() == text && !inputView?.text.toString().contains(".")) {
                inputView?.append(".")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    init {
        setBackgroundColor(Color.WHITE)
        LayoutInflater.from(context).inflate(R.layout.yzwidget_weight_input, this, true)

        inputView = findViewById<TextView>(R.id.text_input)
        inputView?.text = "0"


        bindKeypadClicks(this)

        // Deleting the last remaining character leaves blank text, which is shown as "0", so the
        // display is never empty.
        findViewById<FrameLayout>(R.id.back_delete).setOnClickListener {

            val text = inputView?.text?.dropLast(1)
            clearInitialInput(text as? TextView)
            if (text != null && text.isBlank()) {
                inputView?.text = "0"
            } else {
                inputView?.text = text
            }
        }

    }


    /**
     * Replaces every filter on the display, including the range filter set by setInputRange; a
     * null array leaves them unchanged.
     */
    fun setFilters(inputFilters: Array<InputFilter>?) {
        inputFilters?.let { inputView?.filters = it }
    }

    /**
     * Recurses through the tree, last child first, so every nested text view except the display,
     * buttons included, gets the keypad handler.
     */
    private fun bindKeypadClicks(view: View?) {
        when (view) {
            is ViewGroup ->
                (view.childCount - 1 downTo 0)
                        .map { view.getChildAt(it) }
                        .forEach(this::bindKeypadClicks)

            is TextView -> if (view !== inputView) view.setOnClickListener(keypadClickListener)
        }
    }

    fun getInput(): String? {
        return inputView?.text.toString()
    }


    /**
     * With resetToMaxValue set, the display is overwritten with the formatted max, or emptied when
     * max is null, before the stored range is told.
     */
    override fun onAboveMax(nRange: String?, max: Double?) {
        if (resetToMaxValue) {
            setInput(if (max != null) decimalFormat.format(max) else "")
        }
        inputRange?.onAboveMax(nRange, max)

    }

    override fun onBelowMin(oRange: String?, max: Double?) {
        inputRange?.onBelowMin(oRange, max)

    }

    override fun getMinValue(): Double? {
        return inputRange?.minValue

    }

    override fun getMaxValue(): Double? {
        return inputRange?.maxValue

    }

    override fun getDigitsBeforeZero(): Int? {
        return inputRange?.digitsBeforeZero

    }

    override fun getDigitsAfterZero(): Int? {
        return inputRange?.digitsAfterZero

    }

    fun setDotBtnFun(text: String) {
        val dotBtn = findViewById<TextView>(R.id.input_dot)
        dotBtn.text = text
    }

    fun setInput(input: String?) {
        inputView?.text = input
    }


    /**
     * A range with digitsAfterZero of 0 or less relabels the dot key "00", which the handler then
     * treats as digits; a null count keeps ".".
     */
    override fun setInputRange(range: FloatInputRange) {
        val digitsAfterZero = range.digitsAfterZero
        if (digitsAfterZero != null && digitsAfterZero <= 0) {
            setDotBtnFun("00")
        } else {
            setDotBtnFun(".")
        }
        inputRange = range
        inputView?.filters = arrayOf(FloatInputFilter(this))
    }

    /**
     * Acts on the first call only; keys labeled "00" or "." keep the current text so they extend
     * it, e.g. "0" then "." gives "0.".
     */
    private fun clearInitialInput(text: TextView?) {
        if (!resetFlag) {
            return
        }
        resetFlag = false
        val textStr = text?.text.toString()
        if (!TextUtils.equals(textStr, "00") && !TextUtils.equals(textStr, ".")) {
            inputView?.text = ""
        }
    }
}
