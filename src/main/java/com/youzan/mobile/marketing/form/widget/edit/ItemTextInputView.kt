/*
 * Wraps TextInputLayout around a single EditText that it builds itself, with 16 sp text, theme
 * colours, no padding or background, and the floating hint turned off so the hint shows inside the
 * field. Each setter forwards to that editText and does nothing when it is null, and text then
 * reads back as an empty string.
 */
package com.youzan.mobile.marketing.form.widget.edit

import android.content.Context
import android.support.annotation.ColorInt
import android.support.design.widget.TextInputLayout
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import com.youzan.mobile.marketing.form.R

class ItemTextInputView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : TextInputLayout(context, attrs, defStyleAttr) {

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val editText = EditText(context)
        editText.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        editText.textSize = 16.0f
        editText.setTextColor(editText.resources.getColor(R.color.yzwidget_base_n8))
        editText.setHintTextColor(editText.resources.getColor(R.color.yzwidget_base_n5))
        editText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        editText.setPadding(0, 0, 0, 0)
        // Removing the EditText's own background leaves no underline, and the layout's background
        // is cleared as well.
        editText.background = null
        // TextInputLayout takes an added EditText as its editText, which is the field every method
        // below uses.
        addView(editText)

        setErrorTextAppearance(R.style.marketing_form_input_error)
        isHintEnabled = false
        background = null
    }

    // Disable editing
    fun disableEditing() {
        // Clearing focusability along with enabled and clickable keeps the keyboard from opening
        // and blocks long-press text selection.
        if (editText != null) {
            editText!!.isClickable = false
            editText!!.isEnabled = false
            editText!!.isFocusable = false
            editText!!.isFocusableInTouchMode = false
            editText!!.isLongClickable = false
        }

    }

    val text: String
        get() = editText?.text?.let { it.toString() } ?: ""

    fun setHintText(hint: String?) {
        if (editText != null) {
            // Null becomes an empty string, which clears any hint.
            editText!!.hint = hint ?: ""
        }
    }

    fun setHintTextColor(@ColorInt color: Int) {
        if (editText != null) {
            editText!!.setHintTextColor(color)
        }
    }

    fun setInputType(inputType: Int) {
        if (editText != null) {
            editText!!.inputType = inputType
        }
    }

    fun setMaxLines(maxLine: Int) {
        if (editText != null) {
            editText!!.maxLines = maxLine
        }
    }

    fun setText(text: String?) {
        if (editText != null) {
            editText!!.setText(text)
        }
    }

    fun setTextColor(@ColorInt color: Int) {
        if (editText != null) {
            editText!!.setTextColor(color)
        }
    }
}
