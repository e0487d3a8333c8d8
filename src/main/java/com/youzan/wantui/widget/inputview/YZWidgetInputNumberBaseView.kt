/*
 * Abstract numeric input row that inflates a subclass-chosen layout into itself as a horizontal
 * LinearLayout and styles its decorator and unit text views from XML attributes. Construction runs
 * applyAttributes, which inflates the layout, reads the styled attributes, calls onInitialize and
 * then sets the range and precision defaults. Typed input passes through onInputChanged, where the
 * listener can veto a change before the text is written and is told about it afterwards. Values
 * set in code go through setValue or weightValue, with the write wrapped in
 * setOutInput(true/false), and child views are found once and kept in viewCache.
 */
package com.youzan.wantui.widget.inputview

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.widget.TextViewCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.wantui.R
import com.youzan.wantui.util.inputfilter.BigDecimalFilter
import com.youzan.wantui.widget.InputView

import java.math.BigDecimal

/**
 * Description: 统一处理展示
 */
abstract class YZWidgetInputNumberBaseView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : InputView(context, attrs, defStyleAttr) {

    private var viewCache: HashMap<Int, View?>? = null
    private var showHintContent = false

    /**
     * The initializer assigns the field without running the setter; each later assignment rebuilds
     * the background from getBackgroundDrawable.
     */
    var showError: Boolean = false
        set(value) {
            field = value
            background = getBackgroundDrawable(field)
        }

    /**
     * Runs after InputView's constructor, so overridable hooks reached from applyAttributes run
     * before subclass properties are initialized; overrides must not depend on them.
     */
    init {
        applyAttributes(attrs)
    }

    /**
     * Inflated into this view during construction; the casts in applyAttributes require it to
     * contain a TextView with id tv_unit.
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Hook run after the styled attributes are read but before the range, precision and keyboard
     * defaults, which overwrite anything it sets for those.
     */
    open fun onInitialize() {

    }

    abstract fun getMinHeight(): Int

    protected abstract fun setText(result: String)

    /**
     * Loads the mr stroke drawable in the error state and the n9 one otherwise, as a fresh
     * drawable on each call.
     */
    protected open fun getBackgroundDrawable(showError: Boolean): Drawable? {
        return ContextCompat.getDrawable(context,
                if (showError) R.drawable.yzwidget_bg_stroke_corner_mr
                else R.drawable.yzwidget_bg_stroke_corner_n9)
    }

    override val autoSizeMaxTextsizeTypePX: Int get() {
        return resources.getDimensionPixelOffset(R.dimen.yzwidget_base_font_6)
    }

    open fun applyAttributes(attrs: AttributeSet?) {
        inflate(context, getLayoutId(), this)
        orientation = LinearLayout.HORIZONTAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.YZWidgetInputNumberBaseView)
        weightUnit = a.getString(R.styleable.YZWidgetInputNumberBaseView_yzwidget_display_unit)
        val defaultSize = resources.getDimensionPixelSize(R.dimen.sp_16)
        val defaultPadding = resources.getDimensionPixelSize(R.dimen.dp_8)
        val textSize = a.getDimensionPixelSize(R.styleable.YZWidgetInputNumberBaseView_android_textSize, defaultSize)
        val textStyle = a.getInteger(R.styleable.YZWidgetInputNumberBaseView_android_textStyle, Typeface.NORMAL)
        val padding = a.getDimensionPixelSize(R.styleable.YZWidgetInputNumberBaseView_yzwidget_padding_space_new, defaultPadding)
        this.showHintContent = a.getBoolean(R.styleable.YZWidgetInputNumberBaseView_yzwidget_is_show_hint_content, false)
        val minHeight = a.getLayoutDimension(R.styleable.YZWidgetInputNumberBaseView_android_minHeight, getMinHeight())
        a.recycle()
        this.onInitialize()
        mMaxValue = "99999999"
        mMinValue = "0"
        precisionBits = 3
        mShowKeyboard = true
        // Only when no background has been set yet, so one given through android:background is
        // kept.
        if (background == null) { //此时尚无边框，设置默认背景
            background = getBackgroundDrawable(false)
        }
        decoratorView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        decoratorView?.setPadding(padding, 0, 0, 0)
        (findCachedView(R.id.tv_unit) as TextView).setPadding(padding, 0, padding, 0)
        // textStyle defaults to Typeface.NORMAL, so the style is applied to both text views unless
        // the attribute resolves to -1.
        if (textStyle != -1) {
            val typeFace = decoratorView?.typeface
            decoratorView?.setTypeface(typeFace, textStyle)
            val unityTypeface = (findCachedView(R.id.tv_unit) as TextView).typeface
            (findCachedView(R.id.tv_unit) as TextView).setTypeface(unityTypeface, textStyle)
        }
        setMinimumHeight(minHeight)
    }

    /**
     * The old text is captured first so the listener sees both values, and a veto leaves the text
     * unchanged. Example: "12" to "12.5" calls beforeValueChange(12, 12.5), writes the text, then
     * calls onValueChange with the value read after the write. Text that BigDecimal cannot parse
     * throws; the exception is caught and printed, and nothing is written.
     */
    override fun onInputChanged(text: String) {
        try {
            val currentValue = this.currentValue
            if (!checkBeforeChange(currentValue, text)) {
                return
            }
            updateText(text)
            if (text != currentValue) {
                //改变值
                listener?.onValueChange(getFixCurrentValue())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Text form of weightValue; an empty text clears the value.
     */
    override fun setValue(value: String) {
        // Empty text cannot become a BigDecimal, so it is written directly; any other string is
        // parsed, which throws on non-numeric input, and then goes through weightValue's filter.
        if (value.isEmpty()) {
            setOutInput(true)
            setTextValue(value)
            setOutInput(false)
        } else {
            weightValue = BigDecimal(value)
        }
    }

    protected open fun setTextValue(text: String?) {
        setText(text ?: "")
    }

    protected open fun updateText(text: String) {
        setTextValue(text)
    }


    private fun checkBeforeChange(oldValue: String, newValue: String): Boolean {
        // Empty text maps to null, so the listener can tell a cleared field from zero; with no
        // listener every change is allowed.
        val oldV = if (oldValue.isEmpty()) null else BigDecimal(oldValue)
        val newV = if (newValue.isEmpty()) null else BigDecimal(newValue)
        return listener?.beforeValueChange(oldV, newV) ?: true
    }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        // A null lookup result is stored but reads back as null, so a missing id is searched again
        // on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    override val amountView: EditText? get() {
        return findCachedView(R.id.tv_amount) as EditText?
    }

    override val decoratorView: TextView? get() {
        return findCachedView(R.id.decorator_view) as AppCompatTextView?
    }

    fun getFixCurrentValue(): BigDecimal {
        val currentValue = this.currentValue
        // Empty input falls back to getMinValue(), then to 0 when that is null, so the result is
        // never null.
        return if (currentValue.isEmpty()) {
            getMinValue() ?: BigDecimal("0")
        } else {
            BigDecimal(currentValue)
        }
    }

    var hint: CharSequence?
        get() {
            return decoratorView?.hint
        }
        set(value) {
            decoratorView?.hint = value
        }

    protected fun getUnitView(): TextView? {
        return findCachedView(R.id.tv_unit) as TextView?
    }

    var weightUnit: CharSequence?
        get() {
            return getUnitView()?.text
        }
        set(value) {
            getUnitView()?.text = value
        }

    var weightValue: BigDecimal
        get() {
            return getFixCurrentValue()
        }
        set(value) {
            setOutInput(true)
            // The filtered text is written unless it equals BigDecimalFilter.notSetValue, in which
            // case the unfiltered toString() text is used.
            val result = inputFilter.filter(value.toString())
            setTextValue(if (result == BigDecimalFilter.notSetValue) value.toString() else result)
            setOutInput(false)
        }

    override fun setAutoFontFit(flag: Boolean) {
        // Only true configures uniform auto-size, from 1dp up to autoSizeMaxTextsizeTypePX in 1dp
        // steps; false changes nothing here.
        if (flag) {
            decoratorView?.let {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        it,
                        it.resources.getDimensionPixelOffset(R.dimen.dp_1),
                        autoSizeMaxTextsizeTypePX,
                        it.resources.getDimensionPixelOffset(R.dimen.dp_1),
                        TypedValue.COMPLEX_UNIT_PX)
            }
        }
    }

    final override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
    }

    override fun setDecoratorViewWidth(pixelWidth: Int) {
        decoratorView?.width = pixelWidth
    }

    /**
     * The enabled state reaches the unit and decorator views, but the background is not rebuilt
     * here; it is rebuilt only when showError is assigned.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        (findCachedView(R.id.tv_unit) as TextView).setEnabled(enabled)
        decoratorView?.isEnabled = enabled
    }
}
