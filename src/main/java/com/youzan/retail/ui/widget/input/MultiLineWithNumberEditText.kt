/*
 * Builds a multi-line text input out of an inflated edit text, a counter label showing "typed/max"
 * and an error line, all stacked vertically. The widget registers itself as the edit text's
 * TextWatcher. Each edit is forwarded to the optional OnEditListener. onTextChanged then redraws
 * the counter, and afterTextChanged reruns the error checker. Setting max drives limitNumber,
 * which installs or clears a length filter. All child lookups go through findCachedView, which
 * memoizes views by id.
 */
package com.youzan.retail.ui.widget.input

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.youzan.retail.ui.R

import java.util.HashMap

/**
 * 含计数的多行输入框
 * attrs
 * yzwidget_disable_text_color
 * yzwidget_max
 * yzwidget_min
 * yzwidget_limit_number
 * yzwidget_error_text
 */
open class MultiLineWithNumberEditText : LinearLayout, TextWatcher {
    private var onEditListener: OnEditListener? = null
    /**
     * Stored so setEnabled can switch the edit text between the two colors; readAttributes assigns
     * disableTextColor directly, so that color only appears after setEnabled(false).
     */
    private var textColor = 0
    private var disableTextColor= 0

    /**
     * Message shown under the input when the checker returns true; null or empty keeps the error
     * line hidden.
     */
    var errorText: String? = ""

    var limitNumber: Boolean = true//是否限制输入字数
        set(value) {
            // Limiting only holds when max is non-negative, so true with max -1 is stored as false
            // and the filter array is cleared.
            field = value && max >= 0
            if (field) {
                findCachedView<AppCompatEditText>(R.id.content_edit_text)?.apply {
                    // LengthFilter rejects input past max characters, e.g. max 200 stops typing at
                    // the 200th character.
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
                }
            } else {
                findCachedView<AppCompatEditText>(R.id.content_edit_text)?.apply {
                    filters = arrayOf<InputFilter>()
                }
            }
        }
    var max = -1//最大数量
        set(value) {
            field = value
            maxText = field.toString()
            // Runs after the field is assigned, so the limitNumber setter sees the new max; any
            // value other than -1 turns limiting on and installs the filter.
            limitNumber = field != -1
            // Redraws the counter from the length of the text already entered.
            setNumberText(findCachedView<EditText>(R.id.content_edit_text)?.text?.length ?: 0)
        }
    /**
     * Only used to pick the warning color in the counter; shorter input is not blocked.
     */
    var min = -1//最小数量
    /**
     * String form of max, used as the counter's right-hand side.
     */
    private var maxText = ""
    //<editor-fold desc="constructor">

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // readAttributes writes to the inflated children and setTextColor dereferences the edit
        // text with !!, so the layout must be inflated first.
        init()
        readAttributes(attrs)
    }

    //</editor-fold>
    private var viewCache: HashMap<Int, View?>? = null
    //<editor-fold desc="life cycle">
    private fun init() {
        orientation = VERTICAL
        // Runs after the superclass has read XML padding, so only sides left at zero get defaults.
        applyDefaultPadding()
        minimumHeight = context.resources.getDimension(R.dimen.dp_192).toInt()
        LayoutInflater.from(context).inflate(R.layout.yzwidget_multi_line_with_number_edit_text, this)
        findCachedView<AppCompatEditText>(R.id.content_edit_text)?.apply {
            // Routes every edit of the inner field through the watcher overrides below.
            addTextChangedListener(this@MultiLineWithNumberEditText)
        }
    }


    //</editor-fold>

    //<editor-fold desc="public methods">
    fun setOnEditListener(onEditListener : OnEditListener){
        this.onEditListener = onEditListener
    }

    private var mErrorFormatChecker: TextFormatChecker? = null
        set(value) {
            field = value
            // Re-checks the current content at once, so swapping checkers updates the error line
            // without waiting for an edit.
            updateErrorText(findCachedView<AppCompatEditText>(R.id.content_edit_text)?.text.toString())
        }

    fun getText(): String {
        return findCachedView<EditText>(R.id.content_edit_text)?.text.toString()
    }

    fun setText(@StringRes resId: Int) {
        findCachedView<AppCompatEditText>(R.id.content_edit_text)?.setText(resId)
    }

    fun setText(text: String?) {
        findCachedView<AppCompatEditText>(R.id.content_edit_text)?.setText(text)
    }

    fun setInputType(type: Int) {
        findCachedView<EditText>(R.id.content_edit_text)?.inputType = type
    }

    fun setSingleLine(singleLine: Boolean) {
        findCachedView<AppCompatEditText>(R.id.content_edit_text)?.setSingleLine(singleLine)
    }

    fun setHint(@StringRes resId: Int) {
        findCachedView<AppCompatEditText>(R.id.content_edit_text)?.setHint(resId)
    }

    fun setHint(hint: String?) {
        findCachedView<EditText>(R.id.content_edit_text)?.hint = hint
    }

    fun setTextColor(@ColorInt color: Int) {
        // The color reaches the edit text only while enabled; otherwise it is kept for a later
        // setEnabled(true).
        if (findCachedView<EditText>(R.id.content_edit_text)?.isEnabled!!)
            findCachedView<AppCompatEditText>(R.id.content_edit_text)?.setTextColor(color)
        textColor = color
    }

    fun setDisableTextColor(@ColorInt color: Int) {
        if (!findCachedView<EditText>(R.id.content_edit_text)?.isEnabled!!)
            findCachedView<AppCompatEditText>(R.id.content_edit_text)?.setTextColor(color)
        disableTextColor = color
    }

    //</editor-fold>

    //<editor-fold desc="attrs read">
    @SuppressLint("ResourceType")
    private fun readAttributes(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_MultiLineWithNumberEditText)
        if (array != null) {
            // Read before max and limitNumber; the default -1 leaves the lower bound inactive.
            min = array.getInt(R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_min, -1)
            max = array.getInt(R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_max, -1)
            // The attribute defaults to true, but the setter ANDs it with max >= 0, so a layout
            // without yzwidget_max ends with no limit.
            limitNumber = array.getBoolean(
                R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_limit_number,
                true
            )
            errorText = array.getString(R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_error_text)
            // Setting text fires the watcher, so the counter and error line already reflect the
            // limits read above.
            setText(array.getString(R.styleable.yzwidget_MultiLineWithNumberEditText_android_text))
            setHint(array.getString(R.styleable.yzwidget_MultiLineWithNumberEditText_android_hint))
            setTextColor(
                array.getColor(
                    R.styleable.yzwidget_MultiLineWithNumberEditText_android_textColor,
                    ContextCompat.getColor(context, R.color.yzwidget_base_n8)
                )
            );
            disableTextColor =
                array.getColor(
                    R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_disable_text_color,
                    ContextCompat.getColor(context, R.color.yzwidget_base_n5)
                )
            setInputType(
                array.getInt(
                    R.styleable.yzwidget_MultiLineWithNumberEditText_android_inputType,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                )
            )
            // Called after setInputType so the field ends up multi-line.
            setSingleLine(false)
            // Fills white only when no background came from XML or a style.
            if (background == null) {
                setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
            }
            array.recycle()
        }
    }
    //</editor-fold>

    override fun setEnabled(flag: Boolean) {

        super.setEnabled(flag)
        // Propagates the state to the inner edit text and swaps in the stored enabled or disabled
        // color.
        findCachedView<EditText>(R.id.content_edit_text)?.isEnabled = flag
        if(flag)  findCachedView<AppCompatEditText>(R.id.content_edit_text)?.setTextColor(textColor)
        else findCachedView<AppCompatEditText>(R.id.content_edit_text)?.setTextColor(disableTextColor)

    }

    //<editor-fold desc="editText listener">
    override fun afterTextChanged(s: Editable?) {
        // The error check runs before the listener's own afterTextChanged.
        updateErrorText(s.toString())
        onEditListener?.afterTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        onEditListener?.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onEditListener?.onTextChanged(s, start, before, count)
        // Redraws the counter from the new length on each change.
        setNumberText(s?.length ?: 0)
    }

    val editText: AppCompatEditText?
        get() {
            return findCachedView<AppCompatEditText>(R.id.content_edit_text)
        }

    //</editor-fold>

    //<editor-fold desc="private methods">
    private fun setNumberText(count: Int) {
        // Without a maximum the counter is cleared instead of showing a bare count.
        if (max == -1) {
            findCachedView<AppCompatTextView>(R.id.number_text_view)?.setText(null)
            return
        }
        val numberText = count.toString()
        var numberTextColor =
            findCachedView<AppCompatTextView>(R.id.number_text_view)!!.currentTextColor
        // With limiting on, any non-zero count uses base_n8. Otherwise a count below min or above
        // max uses base_mr, and anything else keeps the label's current color. With limiting on, a
        // zero count falls to the min check, so min 5 shows 0 in base_mr.
        if (limitNumber && count > 0) {
            numberTextColor = ContextCompat.getColor(context, R.color.yzwidget_base_n8)
        } else if (count < min || (max != -1 && count > max)) {
            numberTextColor = ContextCompat.getColor(context, R.color.yzwidget_base_mr)
        }
        // The span covers only the typed count: count 12 with max 200 gives "12/200" colored over
        // indices 0 to 2, leaving "/200" in the label's color.
        val start = numberText.length
        val text = "$numberText/$maxText"
        val builder = SpannableStringBuilder(text)
        builder.setSpan(
            ForegroundColorSpan(numberTextColor),
            0,
            start,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        findCachedView<AppCompatTextView>(R.id.number_text_view)?.setText(builder)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun applyDefaultPadding(){
        paddingLeft.also {
            // Each side keeps its existing padding unless it is 0; zero sides get dp_16
            // horizontally or dp_12 vertically.
            setPadding(
                if (paddingLeft == 0) context.resources.getDimension(R.dimen.dp_16)
                    .toInt() else paddingLeft,
                if (paddingTop == 0) context.resources.getDimension(R.dimen.dp_12)
                    .toInt() else paddingTop,
                if (paddingRight == 0) context.resources.getDimension(R.dimen.dp_16)
                    .toInt() else paddingRight,
                if (paddingBottom == 0) context.resources.getDimension(R.dimen.dp_12).toInt() else paddingBottom
            )
        }
    }

    /**
     * Property alias for the same listener field that setOnEditListener writes.
     */
    var mOnEditListener: OnEditListener?
        get() = onEditListener
        set(value) {
            onEditListener = value
        }

    fun setErrorFormatChecker(impl: TextFormatChecker?) {
        this.mErrorFormatChecker = impl
    }
    /**
     * The lambda receives the wrapping checker itself plus the text, and its result decides
     * whether the error shows.
     */
    fun setErrorFormatChecker(impl: (TextFormatChecker, String?) -> Boolean) {
        this.mErrorFormatChecker = object : TextFormatChecker {
            override fun check(text: String?): Boolean = impl(this, text)
        }
    }

    private fun updateErrorText(text: String?) {

        // Elvis binds tighter than &&, so a missing checker counts as false; the error shows only
        // when the checker returns true and errorText is non-empty.
        val showErrorText = mErrorFormatChecker?.check(text) ?: false
                && !errorText.isNullOrEmpty()
        if (showErrorText) {
            findCachedView<AppCompatTextView>(R.id.error_text)?.text = errorText
            findCachedView<AppCompatTextView>(R.id.error_text)?.visibility = VISIBLE
        } else {
            findCachedView<AppCompatTextView>(R.id.error_text)?.visibility = GONE
        }
    }

    fun <T : View?> findCachedView(resId: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Unchecked cast to the caller's T. A null lookup is stored but retried on the next call,
        // since only non-null entries are reused.
        var view: T? = viewCache!![resId] as T?
        if (view == null) {
            val found: View? = findViewById(resId)
            view = found as T?
            viewCache!![resId] = view
        }
        return view
    }

    //</editor-fold>
}
