/*
 * Shows a numeric keypad whose keys edit one text display, passing each key result through a
 * BigDecimalFilter and reporting the shown text to an attached InputView. Every TextView in the
 * inflated layout except the display acts as a key through one shared listener, while the
 * back-delete frame trims one character without filtering. The isFirstValidInput flag decides
 * whether a digit key replaces or appends, and the first change to the shown text clears it. The
 * filter and display view are read on every key press, so setInputFilter and setOuterDisplayView
 * belong before input starts.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.youzan.wantui.R
import com.youzan.wantui.util.inputfilter.BigDecimalFilter
import com.youzan.wantui.util.inputfilter.IBigDecimalRange

class NumberInputPopView : ConstraintLayout {

    companion object {}

    private var textInput: TextView? = null

    /**
     * True until the shown text first changes through applyInput, and while true digit keys
     * replace the display instead of appending. Only code within the module can write it, where
     * the pop window resets it.
     */
    var isFirstValidInput = true
        internal set

    private var inputFilter: BigDecimalFilter? = null
    private var outerDisplayView: InputView? = null

    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        setBackgroundColor(Color.WHITE)
        LayoutInflater.from(context).inflate(R.layout.yzwidget_weight_input, this, true)
        // The display starts at "0", which a first digit key then replaces.
        textInput = findViewById<TextView>(R.id.text_input)?.apply { text = "0" }

        // Runs after inflation so the keys exist, and gives each key TextView the shared listener.
        registerClickListeners()

        findViewById<FrameLayout>(R.id.back_delete).setOnClickListener {
            // Deletion passes notTriggerView as true, so it bypasses the filter and "123" becomes
            // "12" even if the filter would reject that value.
            textInput?.text?.toString().normalizeInput().applyInput(true)
        }
    }

    private fun String?.normalizeInput(): String =
        try {
            this?.dropLast(1).toString()
        } catch (exception: Exception) {
            exception.printStackTrace()
            // On failure the display falls back to the filter's minimum value, or to empty when no
            // filter is set.
            inputFilter?.getMinValue()?.toPlainString() ?: ""
        }

    private fun String.applyInput(notTriggerView: Boolean = false) {
        val preText = textInput?.text
        if (notTriggerView) {
            textInput?.text = this
        } else {
            val content = inputFilter?.filter(this)
            // A notSetValue result means the filter rejected the key, so the previous text stays.
            textInput?.text = if (content != BigDecimalFilter.notSetValue) content else textInput?.text
        }
        // Once false the flag stays false, and it only flips when the text differs from what was
        // shown before this call.
        if (isFirstValidInput) isFirstValidInput = preText == textInput?.text
        outerDisplayView?.onInputChanged(textInput?.text.toString())
    }

    private fun setDotBtnFun(dotFun: String) {
        findViewById<TextView>(R.id.input_dot).text = dotFun
    }

    fun setInputFilter(filter: BigDecimalFilter) {
        inputFilter = filter
    }

    fun setOuterDisplayView(inputView: InputView) {
        outerDisplayView = inputView
    }

    fun setInput(text: String?) {
        val content = inputFilter?.filter(text)
        // Unlike a key press, a rejected value is shown as given, and neither isFirstValidInput
        // nor the outer view is updated.
        textInput?.setText(if (content != BigDecimalFilter.notSetValue) content else text)
    }

    fun setInputRange(rangeI: IBigDecimalRange) {
        rangeI.getDigitsAfterZero()?.run {
            // With zero or fewer decimal digits allowed, the dot key enters "00" instead, and a
            // null digit count keeps ".".
            if (this <= 0) setDotBtnFun("00") else setDotBtnFun(".")
        } ?: setDotBtnFun(".")
    }

    private fun View.registerClickListeners() {
        when (this) {
            is ViewGroup -> {
                val count = childCount
                // Walks the view tree depth-first from the last child, and only TextViews other
                // than the display become keys.
                for (index in count - 1 downTo 0) {
                    getChildAt(index).registerClickListeners()
                }
            }
            is TextView -> if (this != textInput) setOnClickListener(keyClickListener)
            else -> {
            }
        }
    }

    fun getInput(): String? = textInput?.text.toString()

    // Until the first valid input, digit keys replace the shown value while ".", "0" and "00" append to it
    private val keyClickListener = OnClickListener {
        try {
            var thisKey = (it as? TextView)?.text?.toString() ?: ""
            // With "0" shown before any valid input, "." gives "0." and "7" gives "7", while later
            // "7" on "12" gives "127".
            if (isFirstValidInput) {
                if (thisKey == "." || thisKey == "0" || thisKey == "00") {
                    thisKey = textInput?.text.toString() + thisKey
                }
            } else {
                thisKey = textInput?.text.toString() + thisKey
            }
            thisKey.applyInput()
        } catch (e: Exception) {
            // Any failure while building or filtering the key text is printed and the press is
            // ignored.
            e.printStackTrace()
        }
    }
}
