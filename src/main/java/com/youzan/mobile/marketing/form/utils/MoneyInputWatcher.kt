/*
 * A TextWatcher that keeps an EditText holding a money amount. It turns a lone dot into "0.",
 * drops a leading zero, trims decimals beyond the allowed count and tells an optional listener
 * whether the value exceeds the maximum. All checks run in onTextChanged in that order. When the
 * watcher is attached to the same EditText, its own setText calls trigger it again.
 */
package com.youzan.mobile.marketing.form.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MoneyInputWatcher @JvmOverloads constructor(
    private val mEditText: EditText,
    private val mMaxAmount: Float = DEFAULT_MAX_AMOUNT,
    private val mDecimalPlaces: Int = DEFAULT_DECIMAL_PLACES
) : TextWatcher {

    private var listener: OnMoneyAmountTooBigListener? = null

    fun setOnMoneyAmountTooBigListener(listener: OnMoneyAmountTooBigListener) {
        this.listener = listener
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Example: typing "." yields "0." with the cursor after the dot.
        if (s.length == 1 && "." == s.toString()) {
            mEditText.setText("" + "0" + s)
            mEditText.setSelection(s.length + 1)
        }
        // Example: "05" becomes "5" with the cursor at 1, while "0." is left alone so decimals can
        // follow.
        if (s.length == 2 && s[0] == '0' && s[1] != '.') {
            try {
                val parseInt = s.toString().toInt()
                mEditText.setText(parseInt.toString())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            mEditText.setSelection(1)

        }
        // Example with the default limit of 127: "128" reports too big and "12.5" reports within
        // limit; empty text and a lone dot report nothing.
        if ("" != s.toString() && "." != s.toString()) {
            if (s.toString().toDouble() > mMaxAmount.toDouble()) {
                listener?.onAmountTooBig()
            } else {
                listener?.onAmountWithinLimit()
            }

        }
        if (s.contains(".")) {
            val tempString = s.toString()
            // Trailing empty parts are dropped, so "12." yields a single part and is never
            // trimmed.
            val split = tempString.split("\\.".toRegex()).dropLastWhile {  it.isEmpty() }.toTypedArray()

            if (split.size > 1) {
                if (split[1].length > mDecimalPlaces) {
                    // Example with 2 places: "12.345" is cut to its first 2+2+1 = 5 characters,
                    // "12.34", and the cursor is placed at 5.
                    val finalString = s.toString().substring(0, split[0].length + mDecimalPlaces + 1)
                    mEditText.setText(finalString)
                    mEditText.setSelection(split[0].length + mDecimalPlaces + 1)
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    interface OnMoneyAmountTooBigListener {
        fun onAmountTooBig()
        fun onAmountWithinLimit()
    }

    companion object {
        private const val DEFAULT_MAX_AMOUNT = 127f
        private const val DEFAULT_DECIMAL_PLACES = 2
    }
}
