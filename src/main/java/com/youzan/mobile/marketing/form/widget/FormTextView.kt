/*
 * Shows one line of read-only text, right-aligned and vertically centred in a form row. The text,
 * size and colour come from the mk_form_text, mk_form_text_size and mk_form_text_color attributes.
 */
package com.youzan.mobile.marketing.form.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.marketing.form.R
import com.youzan.mobile.marketing.form.utils.DefaultValue
import com.youzan.mobile.marketing.form.utils.dp
import com.youzan.mobile.marketing.form.utils.sp

/**
 * Only defStyleAttr has a default, so callers must pass attrs, which may be null.
 */
class FormTextView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : BaseFormInputView(context, attrs, defStyleAttr) {

    private val textView: TextView

    private val text: String?
    private val textSize: Int
    private val textColor: Int

    init {

        val array = context!!.obtainStyledAttributes(attrs, R.styleable.FormTextView, defStyleAttr, 0)
        text = array.getString(R.styleable.FormTextView_mk_form_text)
        // The size is read as whole pixels and defaults to sp(16), which is why it is applied in
        // COMPLEX_UNIT_PX below rather than scaled again.
        textSize = array.getDimensionPixelSize(R.styleable.FormTextView_mk_form_text_size, sp(16))
        textColor = array.getColor(R.styleable.FormTextView_mk_form_text_color, DefaultValue.defaultTextColor)
        array.recycle()

        textView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
        // Weight 1 lets the text take the row's remaining space, with a 16 dp gap before it.
        layoutParams.setMargins(dp(16), 0, 0, 0)
        textView.layoutParams = layoutParams
        textView.text = text
        textView.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        textView.text = text
        addView(textView)
    }
}
