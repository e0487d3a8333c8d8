/*
 * Builds a form row around an editable ItemTextInputView, set up from the FormInputEditTextView
 * styleable: text, colors, size, hint, horizontal alignment and one of six input kinds. The input
 * kind picks the Android InputType. For the price kind it also adds a focus listener that rewrites
 * the text with two decimals. Text changes reach callers through setOnTextChangedListener, while
 * setContent writes text with notifyEnabled switched off, so those callbacks skip programmatic
 * updates. The class is open and exposes mEditText to subclasses, which attach their own watchers
 * to it.
 */
package com.youzan.mobile.marketing.form.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.IntDef
import com.youzan.mobile.marketing.form.R
import com.youzan.mobile.marketing.form.utils.dpToPx
import com.youzan.mobile.marketing.form.utils.spToPx
import com.youzan.mobile.marketing.form.widget.edit.ItemTextInputView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

open class FormInputEditTextView : BaseFormInputView {

    /**
     * Holds one of the ItemInputType constants. It is read once in the constructor and fixed
     * afterwards.
     */
    @ItemInputType.Type
    private val inputType: Int

    private val hintText: String?
    private val text: String?
    private val textColor: Int
    protected var mEditText: ItemTextInputView
    private val textSize: Int
    private val hintTextColor: Int
    /**
     * False only while setContent writes, so text set by code is not reported as user input.
     */
    private var notifyEnabled = true

    /**
     * Integer codes accepted by the mk_form_item_input_type attribute. The Type annotation
     * restricts annotated values to these six at lint time.
     */
    interface ItemInputType {

        @Target(AnnotationTarget.FIELD,AnnotationTarget.VALUE_PARAMETER,AnnotationTarget.ANNOTATION_CLASS)
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(com.youzan.mobile.marketing.form.widget.FormInputEditTextView.ItemInputType.Companion.INPUT_TYPE_NORMAL,
            com.youzan.mobile.marketing.form.widget.FormInputEditTextView.ItemInputType.Companion.INPUT_TYPE_DIGIT,
            com.youzan.mobile.marketing.form.widget.FormInputEditTextView.ItemInputType.Companion.INPUT_TYPE_EMAIL,
            com.youzan.mobile.marketing.form.widget.FormInputEditTextView.ItemInputType.Companion.INPUT_TYPE_PHONE,
            com.youzan.mobile.marketing.form.widget.FormInputEditTextView.ItemInputType.Companion.INPUT_TYPE_PRICE,
            com.youzan.mobile.marketing.form.widget.FormInputEditTextView.ItemInputType.Companion.INPUT_TYPE_PASSWORD)
        annotation class Type{}

        companion object {
            const val INPUT_TYPE_NORMAL = 1
            const val INPUT_TYPE_DIGIT = 2
            const val INPUT_TYPE_EMAIL = 3
            const val INPUT_TYPE_PHONE = 4
            const val INPUT_TYPE_PRICE = 5
            const val INPUT_TYPE_PASSWORD = 6


        }
    }

    /**
     * Alignment codes for the mk_form_item_input_align attribute.
     */
    interface InputAlign {

        companion object {

            @IntDef(com.youzan.mobile.marketing.form.widget.FormInputEditTextView.InputAlign.ALIGN_LEFT, com.youzan.mobile.marketing.form.widget.FormInputEditTextView.InputAlign.ALIGN_RIGHT)
            annotation class Align{ }

            /**
             * 左对齐
             */
            const val ALIGN_LEFT = 1
            /**
             * 右对齐
             */
            const val ALIGN_RIGHT = 2

            /**
             * Default used when the attribute is absent. Because it is a mutable companion var,
             * changing it affects every view created afterwards.
             */
            var align: Int = ALIGN_LEFT

            private const val fallbackAlign = ALIGN_RIGHT
        }
    }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a =
            context!!.obtainStyledAttributes(attrs, R.styleable.FormInputEditTextView, defStyleAttr, 0)
        setFocusable(true)
        setFocusableInTouchMode(true) //设置可触摸获取焦点
        text =
            a.getString(R.styleable.FormInputEditTextView_mk_form_text)
        textColor = a.getColor(
            R.styleable.FormInputEditTextView_mk_form_text_color,
            getResources().getColor(R.color.yzwidget_base_n8)
        )
        textSize = a.getDimensionPixelSize(
            R.styleable.FormInputEditTextView_mk_form_text_size,
            16.spToPx()
        )
        hintText = a.getString(R.styleable.FormInputEditTextView_mk_form_item_hint)
        hintTextColor = a.getColor(
            R.styleable.FormInputEditTextView_mk_form_item_hint_color,
            getResources().getColor(R.color.yzwidget_base_n5)
        )
        // Falls back to InputAlign.align, which is ALIGN_LEFT unless changed, so by default the
        // text starts at START.
        val inputAlign = a.getInt(
            R.styleable.FormInputEditTextView_mk_form_item_input_align,
            InputAlign.Companion.align
        )
        inputType = a.getInt(
            R.styleable.FormInputEditTextView_mk_form_item_input_type,
            ItemInputType.Companion.INPUT_TYPE_NORMAL
        )

        //create
        mEditText = ItemTextInputView(context)
        //设置布局参数
        val layoutParams =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                this.setMargins(20.dpToPx(), 0, 0, 0)
            }
        mEditText.setLayoutParams(layoutParams)
        mEditText.setHintText(hintText)
        mEditText.setHintTextColor(hintTextColor)
        mEditText.setText(text)
        mEditText.setTextColor(textColor)
        mEditText.editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        mEditText.editText?.let {
            // Clears only the horizontal gravity bits, then sets END for ALIGN_RIGHT or START for
            // any other value, so the vertical gravity already on the edit text is kept.
            it.gravity = (it.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK.inv()) or
                (if (inputAlign == InputAlign.Companion.ALIGN_RIGHT) Gravity.END else Gravity.START)
        }

        // For price input the text is normalized on every focus change, both gaining and losing
        // focus. A lone ".", empty text or blank text is cleared, a number is rewritten with
        // exactly two decimals, and anything else is left alone. For example, "3.5" becomes "3.50"
        // and "12" becomes "12.00".
        if (FormInputEditTextView.ItemInputType.Companion.INPUT_TYPE_PRICE == inputType) {
            mEditText.editText?.onFocusChangeListener =
                View.OnFocusChangeListener { v, isFocus ->
                    val editStr: String = mEditText.text
                    if (".".equals(editStr.trim { it <= ' ' })) {
                        mEditText.setText("")
                        return@OnFocusChangeListener
                    }
                    if ("".equals(editStr.trim { it <= ' ' })) {
                        mEditText.setText("")
                        return@OnFocusChangeListener
                    }
                    try {
                        val price: Double = editStr.toDouble()
                        val d = DecimalFormat("#0.00", DecimalFormatSymbols(Locale.US))
                        mEditText.setText(d.format(price))
                    } catch (exception: NumberFormatException) {
                        // not a number: leave the text as it is
                    }
                }
        }

        // A code outside the six constants matches no branch, so no input type is set here.
        when (inputType) {
            ItemInputType.Companion.INPUT_TYPE_NORMAL -> mEditText.setInputType(InputType.TYPE_CLASS_TEXT)

            ItemInputType.Companion.INPUT_TYPE_DIGIT -> mEditText.setInputType(InputType.TYPE_CLASS_NUMBER)
            // Price input allows a decimal point; digit input does not.
            ItemInputType.Companion.INPUT_TYPE_PRICE -> mEditText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            ItemInputType.Companion.INPUT_TYPE_EMAIL -> mEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

            ItemInputType.Companion.INPUT_TYPE_PASSWORD -> mEditText.setInputType(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            )
            ItemInputType.Companion.INPUT_TYPE_PHONE -> mEditText.setInputType(InputType.TYPE_CLASS_PHONE)
        }

        a.recycle()

        this.addView(mEditText)

    }

    fun getText(): String {
        return mEditText.text
    }

    fun setContent(content: String) {
        // Skips the write when the text is already equal, which avoids an unneeded setText.
        if (mEditText.text == content) {
            return
        }

        if (content.isEmpty() && mEditText.text.isEmpty()) {
            return
        }

        // Callbacks added through setOnTextChangedListener return early while notifyEnabled is
        // false, so a change made here is not reported back; the flag is restored right after the
        // write.
        notifyEnabled = false
        mEditText.setText(content)
        notifyEnabled = true
    }

    override fun setErrorMsg(msg: String?) {
        mEditText.setErrorEnabled(!(msg == null || msg.isEmpty()))
        mEditText.setError(msg)
    }

    fun setHint(hint: String) {
        mEditText.setHintText(hint)
    }

    override fun setItemClickable(clickable: Boolean) {
        super.setItemClickable(clickable)
        // Disabling the row also disables typing into the input.
        mEditText.setEnabled(clickable)
    }

    fun setOnTextChangedListener(block: (data: String) -> Unit) {
        // Each call adds another watcher instead of replacing the previous one, so calling it
        // twice runs both blocks on every change.
        mEditText.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {

                // Drops the changes that setContent makes.
                if (!notifyEnabled) return

                // s is nullable; calling toString on a null Editable gives the string "null".
                val data = s.toString()
                block.invoke(data)
                Log.d("textInput", "after edit")
            }
        })
    }

}
