/*
 * Specializes the edit text row for money amounts. It reads a maximum amount and a number of
 * decimal places from the FormInputPriceView styleable, passes them to a MoneyInputWatcher
 * attached to the inner edit text, and forces decimal number input. A focus listener rewrites
 * parseable text with two decimals, and setPriceMoreBigListener forwards a listener to the
 * watcher.
 */
package com.youzan.mobile.marketing.form.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.youzan.mobile.marketing.form.R
import com.youzan.mobile.marketing.form.utils.MoneyInputWatcher
import java.text.DecimalFormat

/** price type*/
class FormInputPriceView: FormInputEditTextView {
    private var maxPrice : Float = Float.MAX_VALUE
    private var decimalPlaces = 2
    private val moneyWatcher : MoneyInputWatcher?

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ){
        val a = context!!.obtainStyledAttributes(attrs, R.styleable.FormInputPriceView, defStyleAttr, 0)
        // Without these attributes the limit is Float.MAX_VALUE and the value allows two decimal
        // places.
        maxPrice = a.getFloat(R.styleable.FormInputPriceView_mk_form_max_price, Float.MAX_VALUE)
        decimalPlaces = a.getInt(R.styleable.FormInputPriceView_mk_form_decimal_places, 2)
        a.recycle()

        // editText!! throws if the inner edit text is null.
        moneyWatcher = MoneyInputWatcher(mEditText.editText!!, maxPrice, decimalPlaces)
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        mEditText.editText!!.addTextChangedListener(moneyWatcher)
        mEditText.setOnFocusChangeListener(OnFocusChangeListener { view, hasFocus ->
            val editStr = mEditText.text
            try {
                val price = editStr.toFloat()
                // Uses the device's default locale, so the decimal separator follows that locale.
                // For example, "7" becomes "7.00". Text that does not parse, including empty text,
                // is left unchanged after the stack trace is printed.
                val d = DecimalFormat("#0.00")
                mEditText.setText(d.format(price.toDouble()))
            } catch (exception: NumberFormatException) {
                exception.printStackTrace()
            }
        })
    }

    companion object {

    }

    fun setPriceMoreBigListener(listener : MoneyInputWatcher.OnMoneyAmountTooBigListener){
        moneyWatcher?.setOnMoneyAmountTooBigListener(listener)
    }

}
