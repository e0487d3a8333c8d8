/*
 * Provides a multi-line text box with a live character counter and an error line, built by
 * inflating a layout into a vertical LinearLayout. The class registers itself as the inner edit
 * text's TextWatcher. Each text change goes to the OnEditListener first and then to
 * updateNumberText, which reruns the error checker and redraws the "length/max" counter. The
 * counter's length part is grey when the view is disabled or empty, red when the length is outside
 * min..max, and dark otherwise. The layout must be inflated before any setter runs, because every
 * setter looks up the inner views by id.
 */
package com.youzan.wantui.widget.input

import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.youzan.wantui.R

open class MultiLineWithNumberEditText @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TextWatcher {

    private var onEditListener: OnEditListener? = null
    /**
     * Upper limit shown in the counter; -1 hides the counter entirely.
     */
    private var max = 200
    /**
     * Lower limit; the default -1 can never exceed a length, so no lower bound applies.
     */
    private var min = -1
    /**
     * Holds the last result of the format checker; when it is empty, an out-of-range length shows
     * the built-in max-count notice instead.
     */
    private var errorText: String? = ""
    private var errorFormatChecker: ErrorFormatChecker? = null

    /**
     * Cached string form of max, used as the right half of the counter.
     */
    private var maxText = ""

    init {
        // initView must come first: initAttributes calls setMax and setText, which redraw the
        // counter through findViewById on the inflated children.
        initView()
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {

        context.obtainStyledAttributes(
                attrs,
                R.styleable.yzwidget_MultiLineWithNumberEditText
        )?.also {

            // min is read before setMax so that the first counter render already uses the
            // configured lower bound.
            min = it.getInt(R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_min, -1)
            setMax(it.getInt(R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_max, 200))

            // Setting the text fires onTextChanged, so the counter and the error line reflect the
            // initial text.
            setText(it.getString(R.styleable.yzwidget_MultiLineWithNumberEditText_android_text))

            setHint(it.getString(R.styleable.yzwidget_MultiLineWithNumberEditText_android_hint))

            setTextColor(
                    it.getColor(
                            R.styleable.yzwidget_MultiLineWithNumberEditText_android_textColor,
                            ContextCompat.getColor(
                                    context,
                                    R.color.yzwidget_base_n8
                            )
                    )
            )

            // This defaults to multi-line plain text; the single-line setting below forces
            // multiple lines whatever this value is.
            val inputType = it.getInt(
                    R.styleable.yzwidget_MultiLineWithNumberEditText_android_inputType,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            )


            // Assigning isEnabled goes through the setEnabled override below, which also recolors
            // the inner text and the counter.
            isEnabled = it.getBoolean(
                    R.styleable.yzwidget_MultiLineWithNumberEditText_android_enabled,
                    true
            )

            setInputType(inputType)

            findViewById<AppCompatEditText>(R.id.content_edit_text).setSingleLine(false)

            // A background given in XML is kept; white is used only when none was set.
            if (background == null) {
                setBackgroundColor(
                        ContextCompat.getColor(
                                context,
                                R.color.yzwidget_base_w
                        )
                )
            }

            // The typed array is released only after every attribute has been read.
            it.recycle()
        }


    }

    private fun initView() {
        orientation = LinearLayout.VERTICAL
        initPadding()
        inflate(context, R.layout.yzwidget_multi_line_with_number_edit_text, this)
        // Registers this view as the inner text watcher; without it, neither the counter nor the
        // OnEditListener would see edits.
        findViewById<AppCompatEditText>(R.id.content_edit_text).addTextChangedListener(this)
    }

    private fun initPadding() {
        // Padding from XML is already applied at this point, so only sides left at 0 get defaults,
        // e.g. paddingLeft 0 becomes dp_16 while paddingTop 20 stays 20.
        val defaultPaddingHorizontal =
                resources.getDimension(R.dimen.dp_16)
                        .toInt()
        val defaultPaddingVertical =
                resources.getDimension(R.dimen.dp_12)
                        .toInt()

        setPadding(
                if (paddingLeft == 0) {
                    defaultPaddingHorizontal
                } else paddingLeft,
                if (paddingTop == 0) {
                    defaultPaddingVertical
                } else paddingTop,
                if (paddingRight == 0) {
                    defaultPaddingHorizontal
                } else paddingRight,
                if (paddingBottom == 0) {
                    defaultPaddingVertical
                } else paddingBottom
        )
    }

    private fun updateNumberText() {
        // The error check runs first so that errorText matches the current text before the
        // out-of-range branch tests it; the error line updates even when the counter is hidden.
        updateErrorText()
        val length = findViewById<AppCompatEditText>(R.id.content_edit_text).text.length

        if (max == -1) {
            findViewById<AppCompatTextView>(R.id.number_text_view).text = null
            return
        }

        val numberText = length.toString()

        // Branches are tried in order, so disabled or empty input stays grey even when out of
        // range, e.g. length 0 with min 5 gives no notice.
        val color = when {
            !isEnabled -> ContextCompat.getColor(
                    context,
                    R.color.yzwidget_base_n5
            )
            length == 0 -> ContextCompat.getColor(
                    context,
                    R.color.yzwidget_base_n5
            )
            // Example: max 200, no checker, length 205: errorText is null, so the max-count notice
            // appears and "205" turns red. The notice is not stored in errorText, so the next
            // update hides it once the length is back in range.
            length < min || (max != -1 && length > max) -> {
                if (TextUtils.isEmpty(errorText)) {
                    setErrorText(
                            context.getString(
                                    R.string.yzwidget_multi_line_edit_max_count_notice,
                                    max
                            )
                    )
                }
                ContextCompat.getColor(
                        context,
                        R.color.yzwidget_base_mr
                )
            }
            else -> ContextCompat.getColor(
                    context,
                    R.color.yzwidget_base_n8
            )
        }

        // Only the length part is colored; "/max" keeps the text view's own color.
        val spanText = SpannableStringBuilder(numberText + "/" + maxText)
        spanText.setSpan(
                ForegroundColorSpan(color),
                0,
                numberText.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        findViewById<AppCompatTextView>(R.id.number_text_view).text = spanText
    }

    private fun setErrorText(text: String?) {
        if (text == null || text.isEmpty()) {
            // INVISIBLE rather than GONE, so the error line keeps its space and the layout does
            // not jump.
            findViewById<AppCompatTextView>(R.id.error_text).visibility = View.INVISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.error_text).text = text
            findViewById<AppCompatTextView>(R.id.error_text).visibility = View.VISIBLE
        }
    }

    private fun setMErrorFormatChecker(errorFormatChecker: ErrorFormatChecker?) {
        this.errorFormatChecker = errorFormatChecker
        // The current text is checked at once, so a new checker takes effect without waiting for
        // an edit.
        updateErrorText()
    }

    override fun afterTextChanged(s: Editable?) {
        onEditListener?.afterTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        onEditListener?.beforeTextChanged(s, start, count, after)
    }

    /**
     * Returns a String snapshot, not the live Editable.
     */
    fun getText() = findViewById<AppCompatEditText>(R.id.content_edit_text).text.toString()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content height falls back to a fixed default height
        layoutParams?.also {
            if (it.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The height is then a fixed value rather than WRAP_CONTENT, so this replacement
                // happens once unless new layout params are set.
                it.height = context.resources.getDimension(R.dimen.dp_132).toInt()
                requestLayout()
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The listener sees the change before the counter and the error line are redrawn.
        onEditListener?.onTextChanged(s, start, before, count)
        updateNumberText()
    }

    fun setDisableTextColor(@ColorInt color: Int) {
        // Applies only while disabled; a later setEnabled call overwrites it with the default
        // color.
        if (!findViewById<AppCompatEditText>(R.id.content_edit_text).isEnabled) {
            findViewById<AppCompatEditText>(R.id.content_edit_text).setTextColor(color)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<AppCompatEditText>(R.id.content_edit_text).isEnabled = enabled

        if (enabled) {
            findViewById<AppCompatEditText>(R.id.content_edit_text).setTextColor(
                    ContextCompat.getColor(context, R.color.yzwidget_base_n8)
            )
        } else {
            findViewById<AppCompatEditText>(R.id.content_edit_text).setTextColor(
                    ContextCompat.getColor(context, R.color.yzwidget_base_n5)
            )
        }
        // Redraws the counter, so a disabled view shows a grey count.
        updateNumberText()
    }

    fun setErrorFormatChecker(errorFormatChecker: ErrorFormatChecker?) {
        setMErrorFormatChecker(errorFormatChecker)
    }

    /**
     * Wraps a lambda in an ErrorFormatChecker so that Kotlin callers can pass a function.
     */
    fun setErrorFormatChecker(errorFormatChecker: (text: String) -> String?) {
        setMErrorFormatChecker(object : ErrorFormatChecker {
            override fun checkErrorFormat(text: String): String? {
                return errorFormatChecker(text)
            }

        })
    }

    fun setHint(hint: String?) {
        findViewById<AppCompatEditText>(R.id.content_edit_text).hint = hint
    }

    fun setHint(@StringRes hintId: Int) {
        findViewById<AppCompatEditText>(R.id.content_edit_text).setHint(hintId)
    }

    fun setInputType(inputType: Int) {
        findViewById<AppCompatEditText>(R.id.content_edit_text).inputType = inputType
    }

    fun setMax(max: Int) {
        // Passing -1 hides the counter on this redraw.
        this.max = max
        this.maxText = max.toString()
        updateNumberText()
    }

    fun setMin(min: Int) {
        // Does not redraw the counter; the new bound shows on the next text change, setMax or
        // setEnabled call.
        this.min = min
    }

    fun setOnEditListener(onEditListener: OnEditListener) {
        // Only one listener is held; setting a new one replaces the previous one.
        this.onEditListener = onEditListener
    }

    /**
     * Accepts null, which stops forwarding text events.
     */
    fun setMOnEditListener(onEditListener: OnEditListener?) {
        this.onEditListener = onEditListener
    }

    fun setText(text: String?) {
        findViewById<AppCompatEditText>(R.id.content_edit_text).setText(text)
    }

    fun setText(@StringRes resId: Int) {
        findViewById<AppCompatEditText>(R.id.content_edit_text).setText(resId)
    }

    fun setTextColor(@ColorInt color: Int) {
        // Ignored while disabled, so the disabled grey is not replaced.
        if (findViewById<AppCompatEditText>(R.id.content_edit_text).isEnabled) {
            findViewById<AppCompatEditText>(R.id.content_edit_text).setTextColor(color)
        }
    }

    fun getEditText(): AppCompatEditText {
        return findViewById(R.id.content_edit_text)
    }

    private fun updateErrorText() {
        val text = findViewById<AppCompatEditText>(R.id.content_edit_text)?.text?.toString() ?: ""
        // With no checker, errorText becomes null and the error line is hidden.
        errorText = errorFormatChecker?.checkErrorFormat(text)
        setErrorText(errorText)
    }

    fun getMax(): Int {
        return max
    }

    fun getMin(): Int {
        return min
    }

    fun getMOnEditListener(): OnEditListener? {
        return onEditListener
    }

    companion object

}
