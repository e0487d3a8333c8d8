/*
 * Builds a horizontal row of a title label and an inner ZanEditText, with an error line and a
 * colour scheme layered over the inner field. Construction inflates the layout first and only then
 * reads the XML attributes, because every setter reaches its child views through findViewById.
 * Each edit in the inner field runs notifyTextChanged, which asks the current TextFormatChecker
 * whether to show the error line, and then forwards the event to mOnEditListener. Field text is
 * coloured through a two-state list built from normalTextColor or errorColor plus
 * disabledTextColor, so enabling or disabling switches colour with no further call.
 */
package com.youzan.retail.ui.widget.input

import android.content.Context
import android.content.res.ColorStateList
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.retail.ui.R

open class TitleEditText @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Pairs the inner field's text size style with a dimension resource for the title width;
     * applyTextSize reads both.
     */
    enum class Style(val textSizeStyle: ZanEditText.TextSizeStyle, val titleWidth: Int) {
        PHONE(ZanEditText.TextSizeStyle.PHONE, R.dimen.dp_132),
        PAD(ZanEditText.TextSizeStyle.PAD, R.dimen.dp_192)
    }
    /**
     * Fixed at PHONE, so applyTextSize always uses the PHONE sizes.
     */
    val style = Style.PHONE
    var error = false
        set(value) {
            // Setting true repaints the field text in errorColor and false restores
            // normalTextColor; the error line below is not touched, since only the format checker
            // drives it.
            field = value
            setTextColor(if(field) errorColor else normalTextColor)
        }
    /**
     * Shown under the field when the checker reports a match; null or empty keeps the error line
     * hidden even then.
     */
    var errorText: String? = ""
    private var errorColor: Int = 0
    private var errorFormatChecker: TextFormatChecker? = null

    private var normalTextColor: Int = 0
    /**
     * Becomes the disabled-state colour of each list that setTextColor builds, so a change only
     * takes effect on the next setTextColor call.
     */
    var disabledTextColor: Int = 0

    init {
        initView()
        initAttributes(attrs)
    }

    /**
     * Dimensions are already resolved to pixels, so they are applied with COMPLEX_UNIT_PX to avoid
     * scaling them twice; the title width is only set when the title already has layout params.
     */
    private fun applyTextSize() {
        val textSize = resources?.getDimension(style.textSizeStyle.textSize) ?: 0f
        val mTitleWidth = resources?.getDimensionPixelSize(style.titleWidth) ?: 0
        findViewById<TextView>(R.id.title_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<ZanEditText>(R.id.content_edit_text).editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        findViewById<TextView>(R.id.title_text).apply {
            val lp = layoutParams
            if (lp != null) {
                lp.width = mTitleWidth
                layoutParams = lp
            }
        }
    }

    private fun initView() {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.yzwidget_title_edit_text, this)
        // Installed once here; notifyTextChanged runs before the outside listener's
        // afterTextChanged, so the error line is already current when that listener sees the edit.
        findViewById<ZanEditText>(R.id.content_edit_text).editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                notifyTextChanged(s.toString())
                mOnEditListener?.afterTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                mOnEditListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mOnEditListener?.onTextChanged(s, start, before, count)
            }

        })
    }

    /**
     * Order matters here: disabledTextColor must be read before setMTextColor, because that call
     * builds the colour list from its current value.
     */
    private fun initAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.yzwidget_TitleEditText)?.run {
            setTitle(getString(R.styleable.yzwidget_TitleEditText_yzwidget_title))
            setHint(getString(R.styleable.yzwidget_TitleEditText_android_hint))
            setText(getString(R.styleable.yzwidget_TitleEditText_android_text))
            // A missing attribute gives an empty string, which keeps the error line hidden until
            // errorText is set.
            errorText = getString(R.styleable.yzwidget_TitleEditText_yzwidget_error_text) ?: ""
            disabledTextColor = getColor(R.styleable.yzwidget_TitleEditText_yzwidget_disable_text_color, ContextCompat.getColor(context, R.color.yzwidget_base_n5))
            // Defaults to enabled; the setEnabled override passes the flag down to the inner
            // field.
            isEnabled = getBoolean(R.styleable.yzwidget_TitleEditText_yzwidget_enable, true)
            setMTextColor(getColor(R.styleable.yzwidget_TitleEditText_android_textColor, ContextCompat.getColor(context, R.color.yzwidget_base_n8)))
            errorColor = getColor(R.styleable.yzwidget_TitleEditText_yzwidget_error_color, ContextCompat.getColor(context, R.color.yzwidget_base_mr))
            (findViewById<AppCompatTextView>(R.id.error_text)).setTextColor(errorColor)
            // With no inputType attribute this falls back to multi-line plain text.
            setInputType(getInt(R.styleable.yzwidget_TitleEditText_android_inputType, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE))
            applyTextSize()
            // Falls back to a white background only when the layout supplied none.
            if (background == null) {
                setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
            }
            // Releases the TypedArray; nothing is read from it after this.
            recycle()
        }
    }

    /**
     * Re-runs the check on the current text at once, so swapping the checker updates the error
     * line without waiting for an edit; a null checker hides it.
     */
    private fun setMErrorFormatChecker(value: TextFormatChecker?) {
        errorFormatChecker = value
        notifyTextChanged(findViewById<ZanEditText>(R.id.content_edit_text).editText.text.toString())
    }

    private fun setMTextColor(value: Int) {
        normalTextColor = value
        setTextColor(value)
    }

    private fun notifyTextChanged(s: String?) {
        // Both must hold: the checker returns true (a null checker counts as false) and errorText
        // is non-empty. Example: with a checker that returns true for text longer than 11
        // characters, typing a 12th character shows the line and deleting it hides it again.
        if (errorFormatChecker?.check(s) ?: false && errorText?.isNotEmpty() ?: false) {
            findViewById<AppCompatTextView>(R.id.error_text).let {
                it.text = errorText
                it.visibility = View.VISIBLE
            }
        } else {
            findViewById<AppCompatTextView>(R.id.error_text).visibility = View.GONE
        }
    }

    /**
     * Receives every TextWatcher callback of the inner field after this view's own handling; while
     * null, the callbacks are dropped.
     */
    var mOnEditListener: OnEditListener? = null

    val editText: AppCompatEditText
        get() = findViewById<ZanEditText>(R.id.content_edit_text).editText


    /**
     * Forwarded to the inner ZanEditText, which passes it on to its EditText, so the colour list
     * switches to disabledTextColor.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<ZanEditText>(R.id.content_edit_text).let {
            it.isEnabled = enabled
        }
    }

    fun showRightArrow() {
        findViewById<ZanEditText>(R.id.content_edit_text).showRightArrow()
    }

    fun setText(text: String?) {
        findViewById<ZanEditText>(R.id.content_edit_text).editText.setText(text)
    }

    fun getText(): String = findViewById<ZanEditText>(R.id.content_edit_text).editText.text.toString()

    fun setText(@StringRes id: Int) {
        findViewById<ZanEditText>(R.id.content_edit_text).editText.setText(id)
    }

    /**
     * Uses the same string as text and hint, so the hint shows whenever the text is empty.
     */
    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.title_text).text = title
        findViewById<TextView>(R.id.title_text).hint = title
    }

    fun setTitle(@StringRes id: Int) {
        findViewById<TextView>(R.id.title_text).setText(id)
        findViewById<TextView>(R.id.title_text).setHint(id)
    }

    fun setHint(hint: String?) {
        findViewById<ZanEditText>(R.id.content_edit_text).editText.hint = hint
    }

    fun setHint(@StringRes id: Int) {
        findViewById<ZanEditText>(R.id.content_edit_text).editText.setHint(id)
    }

    /**
     * The enabled state maps to c and the not-enabled state maps to disabledTextColor.
     * normalTextColor is left unchanged, so a later error = false reverts to the colour stored at
     * construction.
     */
    fun setTextColor(@ColorInt c: Int) {
        val colorStateList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(c, disabledTextColor))
        findViewById<ZanEditText>(R.id.content_edit_text).editText.setTextColor(colorStateList)
    }

    fun setRightViewClickListener(listener: View.OnClickListener?) {
        findViewById<ZanEditText>(R.id.content_edit_text).setRightViewClickListener(listener)
    }

    /**
     * The lambda receives the listener object itself together with the clicked view.
     */
    fun setRightViewClickListener(listener: (View.OnClickListener, View?) -> Unit) {
        findViewById<ZanEditText>(R.id.content_edit_text).setRightViewClickListener(listener)
    }

    fun setRightView(view: View) {
        findViewById<ZanEditText>(R.id.content_edit_text).setRightView(view)
    }

    fun getTitle(): TextView = findViewById<TextView>(R.id.title_text)

    fun setOnEditListener(onEditListener: OnEditListener) {
        mOnEditListener = onEditListener
    }

    fun setInputType(type: Int) {
        findViewById<ZanEditText>(R.id.content_edit_text).editText.inputType = type
    }

    fun setErrorFormatChecker(checker: TextFormatChecker?) {
        setMErrorFormatChecker(checker)
    }

    /**
     * The lambda receives the wrapping checker and the current text; returning true shows the
     * error line.
     */
    fun setErrorFormatChecker(checker: (TextFormatChecker, String?) -> Boolean) {
        setErrorFormatChecker(object : TextFormatChecker {
            override fun check(s: String?) = checker.invoke(this, s)

        })
    }

    /**
     * Reports true when the inner view can't be found.
     */
    fun getEditTextFocusable() = findViewById<ZanEditText>(R.id.content_edit_text)?.editTextFocusable ?: true

    /**
     * 该属性用来控制外面的EditText，并非内部的
     */
    fun setEditTextFocusable(editTextFocusable: Boolean) {
        findViewById<ZanEditText>(R.id.content_edit_text)?.editTextFocusable = editTextFocusable
    }
}
