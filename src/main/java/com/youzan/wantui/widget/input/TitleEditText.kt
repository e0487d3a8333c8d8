/*
 * Wraps a title label, a ZanEditText input and an error label into one constraint-layout field.
 * Construction inflates the layout, hooks a text watcher onto the inner edit text, fills in
 * default padding and then applies XML attributes, in that order. Every text change runs the
 * current error checker to show or hide the error label, then forwards the change to the optional
 * OnEditListener. Calls for text, hint, input type, line limit, focusability and the right view
 * are passed to the inner ZanEditText or its edit text, which are looked up by id on each call.
 */
package com.youzan.wantui.widget.input

import android.content.Context
import android.content.res.ColorStateList
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.youzan.wantui.R

class TitleEditText(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int

) : ConstraintLayout(context, attrs, defStyleAttr) {

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * Holds the checker read by updateErrorText; assign it through mErrorFormatChecker so the
     * error label is refreshed at once.
     */
    private var errorFormatChecker: ErrorFormatChecker? = null
    /**
     * Last colour applied through mTextColor; calling setTextColor directly does not update it.
     */
    private var textColor: Int = 0
    private var onEditListener: OnEditListener? = null

    init {
        // initView must run first, because applyAttributes writes to views that the inflation
        // creates.
        initView()
        applyAttributes(attrs)
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.yzwidget_title_edit_text, this)
        with(getEditText()) {
            // Registered on the same edit text after the inner ZanEditText's own trimming watcher.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Validation runs before the external listener, so the error label already
                    // matches the text when afterTextChanged is forwarded; null text is checked as
                    // an empty string.
                    updateErrorText(s?.toString().orEmpty())
                    onEditListener?.afterTextChanged(s)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    onEditListener?.onTextChanged(s, start, before, count)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    onEditListener?.beforeTextChanged(s, start, count, after)
                }
            })
        }
        initPadding()
    }

    private fun initPadding() {
        // Padding from XML is already applied by the superclass constructor, so only sides still
        // at zero take these defaults; for example a left padding of 0 becomes the dp_16 size in
        // pixels, while a top padding of 4px is kept.
        val defaultPadding = context.resources.getDimensionPixelSize(R.dimen.dp_16)
        val defaultVerticalPadding = context.resources.getDimensionPixelSize(R.dimen.dp_12)

        val leftPadding = if (paddingLeft == 0) defaultPadding else paddingLeft
        val topPadding = if (paddingTop == 0) defaultVerticalPadding else paddingTop
        val rightPadding = if (paddingRight == 0) defaultPadding else paddingRight
        val bottomPadding = if (paddingBottom == 0) defaultVerticalPadding else paddingBottom
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
    }

    private fun applyAttributes(set: AttributeSet?) {
        // Title, hint and text are applied before enabled, so the overridden setEnabled then
        // recolours the title; when the attributes are absent, text colour defaults to base_n8 and
        // input type to multi-line text.
        context.obtainStyledAttributes(set, R.styleable.yzwidget_TitleEditText)?.apply {
            setTitle(getString(R.styleable.yzwidget_TitleEditText_yzwidget_title))
            setHint(getString(R.styleable.yzwidget_TitleEditText_android_hint))
            setText(getString(R.styleable.yzwidget_TitleEditText_android_text))
            isEnabled = getBoolean(R.styleable.yzwidget_TitleEditText_android_enabled, true)
            mTextColor = getColor(R.styleable.yzwidget_TitleEditText_android_textColor, ContextCompat.getColor(context, R.color.yzwidget_base_n8))
            setInputType(getInt(R.styleable.yzwidget_TitleEditText_android_inputType, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE))
            // A background set in XML is kept; only a view without one gets the white fill.
            if (background == null) {
                setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
            }
            recycle()
        }
    }

    fun setRightViewClickListener(listener: OnClickListener?) {
        findViewById<ZanEditText>(R.id.content_edit_text).setRightViewClickListener(listener)
    }

    fun setRightViewClickListener(listener: (OnClickListener, View?) -> Unit) {
        findViewById<ZanEditText>(R.id.content_edit_text).setRightViewClickListener(listener)
    }

    /**
     * The value is forwarded to the inner view, which checks it in its trimming loop on the next
     * text change; existing text is not re-trimmed by this setter.
     */
    var maxInputLines: Int = 2
        set(value) {
            findViewById<ZanEditText>(R.id.content_edit_text).maxInputLines = value
            field = value
        }

    /**
     * The setter re-runs the check on the current text, so a new or removed checker updates the
     * error label immediately instead of waiting for the next edit.
     */
    private var mErrorFormatChecker: ErrorFormatChecker?
        get() = errorFormatChecker
        set(value) {
            errorFormatChecker = value
            updateErrorText(getEditText().text.toString())
        }

    fun setErrorFormatChecker(checker: ErrorFormatChecker?) {
        this.mErrorFormatChecker = checker
    }

    /**
     * Wraps the lambda in an ErrorFormatChecker; its result follows the same rule as
     * updateErrorText, where null or empty hides the label.
     */
    fun setErrorFormatChecker(checker: (String) -> String?) {
        mErrorFormatChecker = object : ErrorFormatChecker {
            override fun checkErrorFormat(text: String): String? {
                return checker(text)
            }
        }
    }

    private fun updateErrorText(s: String) {
        val errorText: CharSequence? = errorFormatChecker?.checkErrorFormat(s)
        // A null checker, a null result and an empty string all hide the label with GONE, so it
        // takes no space; any other text is shown, e.g. a checker returning "too long" makes the
        // label visible with that text.
        if (errorText.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.error_text).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.error_text).text = errorText
            findViewById<AppCompatTextView>(R.id.error_text).visibility = View.VISIBLE
        }
    }

    /**
     * Writing this both records the colour and applies it to the edit text.
     */
    private var mTextColor: Int
        get() = textColor
        set(value) {
            textColor = value
            setTextColor(value)
        }

    fun setTextColor(@ColorInt colorInt: Int) {
        // The enabled state uses the given colour and the disabled state uses base_n5, so enabling
        // or disabling the field switches colour without another call.
        val colorStateList = ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(
                        colorInt,
                        ContextCompat.getColor(context, R.color.yzwidget_base_n5)
                ))
        getEditText().setTextColor(colorStateList)
    }

    private fun setRightPadding(rightPadding: Int) {
        setPadding(
            paddingLeft,
            paddingTop,
            rightPadding,
            paddingBottom
        )
    }

    fun getEditText(): AppCompatEditText {
        return findViewById<ZanEditText>(R.id.content_edit_text).getEditText()
    }

    /**
     * Keeps the title and edit text enabled state in step with this layout, and colours the title
     * base_n8 when enabled or base_n5 when disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<AppCompatTextView>(R.id.title_text).apply {
            isEnabled = enabled
        }
        findViewById<AppCompatTextView>(R.id.title_text).setTextColor(
                ContextCompat.getColor(context, if (enabled) R.color.yzwidget_base_n8 else R.color.yzwidget_base_n5))
        getEditText().apply {
            isEnabled = enabled
        }
    }

    fun setHint(hint: String?) {
        findViewById<ZanEditText>(R.id.content_edit_text).getEditText().hint = hint
    }

    fun setHint(@StringRes resId: Int) {
        findViewById<ZanEditText>(R.id.content_edit_text).getEditText().setHint(resId)
    }

    /**
     * Calls the inner view's showRightArrow, which removes any current right view, restores the
     * stored input type and then adds the grey arrow image.
     */
    fun clearRightView() {
        findViewById<ZanEditText>(R.id.content_edit_text).showRightArrow()
    }

    var editTextFocusable: Boolean
        get() {
            // Falls back to true when the inner view is not found.
            return findViewById<ZanEditText>(R.id.content_edit_text)?.editTextFocusable ?: true
        }
        set(value) {
            findViewById<ZanEditText>(R.id.content_edit_text)?.editTextFocusable = value
        }

    fun setInputType(type: Int) {
        findViewById<ZanEditText>(R.id.content_edit_text).getEditText().inputType = type
    }

    fun getText(): String {
        return findViewById<ZanEditText>(R.id.content_edit_text).getEditText().text.toString()
    }

    fun setText(text: String?) {
        findViewById<ZanEditText>(R.id.content_edit_text).getEditText().setText(text)
    }

    fun setText(@StringRes resId: Int) {
        findViewById<ZanEditText>(R.id.content_edit_text).getEditText().setText(resId)
    }

    /**
     * The same value goes into both the text and the hint of the title label.
     */
    fun setTitle(title: String?) {
        findViewById<AppCompatTextView>(R.id.title_text).text = title
        findViewById<AppCompatTextView>(R.id.title_text).hint = title
    }

    fun setTitle(@StringRes resId: Int) {
        findViewById<AppCompatTextView>(R.id.title_text).setText(resId)
        findViewById<AppCompatTextView>(R.id.title_text).setHint(resId)
    }

    fun getTitle(): TextView {
        return findViewById<AppCompatTextView>(R.id.title_text)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnEditListener(onEditListener: OnEditListener) {
        this.onEditListener = onEditListener
    }
}
