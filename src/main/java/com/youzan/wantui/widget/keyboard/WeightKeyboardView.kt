/*
 * Implements a numeric keypad view on top of FlexboxLayout: it inflates its key layout into
 * itself, sends key clicks through onClick, and keeps the typed number as a string. Digit, point
 * and double-zero keys go through appendInput, which normalizes leading zeros and decimal points
 * before calling setValue. setValue in turn goes through updateValue, where the listener's
 * onValueChanging can reject the change. Confirm and the other action keys only forward to the
 * WeightKeyboardInputListener, so those callbacks are skipped until setInputListener is called.
 * Text sizes and key heights are applied in delayed posts that run after the view has been
 * measured.
 */
package com.youzan.wantui.widget.keyboard

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexboxLayout
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R
import com.youzan.wantui.util.DensityUtil

class WeightKeyboardView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : FlexboxLayout(context, attrs, defStyleAttr), View.OnClickListener {
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        // Values for setKeyboardMode: WEIGHT_MODE shows the weight row, and any other value shows
        // the normal row.
        private const val DEFAULT_MODE = 1
        private const val WEIGHT_MODE = 2
    }

    private var numberLayout: View? = null
    private var upperCaseContainer: View? = null
    private var upperCaseIcon: ImageView? = null
    private var weightLayout: View? = null
    private var weightNormalLayout: View? = null
    private val keyTextViews = ArrayList<TextView>()
    private var inputListener: WeightKeyboardInputListener? = null
    private var keyboardMode = DEFAULT_MODE
    /**
     * Holds the current input text, which starts empty; it changes only through updateValue.
     */
    private var value = ""
    /**
     * While false, appendInput collapses a leading "00" to "0" and replaces a lone "0" with the
     * next digit.
     */
    private var valueLocked: Boolean = false

    // 存储 findViewById() 返回值
    private var viewCache: HashMap<Int, View?>? = null

    init {
        alignContent = AlignContent.STRETCH
        alignItems = AlignItems.STRETCH

        // The non-null assertion means a null context throws here, before any view is inflated.
        dividerDrawable = ContextCompat.getDrawable(context!!, R.drawable.yzwidget_divider_keyboard)
        setShowDivider(SHOW_DIVIDER_MIDDLE)

        clipToPadding = true
        // On Lollipop and above, children are clipped to the background's outline, so rounded
        // background corners also round the keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipToOutline = true
            outlineProvider = ViewOutlineProvider.BACKGROUND
        }
        clipChildren = true
        initViews(context)
    }

    /**
     * Looks the view up on every read and returns null when the id is missing or is not a
     * TextView.
     */
    val confirmBtn: TextView?
        get() {
            val view = findViewById<View>(R.id.tvKeyConfirm)
            if (view is TextView) {
                return view
            }
            return null
        }

    fun getValue(): String {
        return value
    }

    @AutoTrackInstrumented
    override fun onClick(v: View) {
        // Reports the click to analytics before the click is handled.
        AutoTrackHelper.trackViewOnClick(v)
        when (v.id) {
            // Each digit key appends its own displayed text, so the "00" key appends two
            // characters in one press.
            R.id.tvKey0, R.id.tvKey1, R.id.tvKey2, R.id.tvKey3, R.id.tvKey4, R.id.tvKey5, R.id.tvKey6, R.id.tvKey7, R.id.tvKey8, R.id.tvKey9, R.id.tvKey00 ->
                appendInput((v as TextView).text.toString())
            R.id.tvPoint ->
                appendInput(".")
            R.id.keyDeleteContainer, R.id.tvWeightKeyDelete ->
                if (value.isEmpty()) {
                    setValue(value)
                } else {
                    setValue(value.substring(0, value.length - 1))
                }
            R.id.tvKeyConfirm, R.id.tvWeightKeyConfirm ->
                inputListener?.onTextInput(value)
            R.id.tvKeypeel ->
                inputListener?.shouldIntercept(this)
            R.id.tvKey_zeo ->
                inputListener?.onKeyboardClick(this)
        }
    }

    fun setConfirmText(text: String) {
        (findViewById<View>(R.id.tvKeyConfirm) as? TextView)?.text = text
    }

    fun setInputListener(inputListener: WeightKeyboardInputListener) {
        this.inputListener = inputListener
    }

    /**
     * The non-null assertions rely on initViews having found both layouts; a layout without those
     * ids throws here.
     */
    fun setKeyboardMode(mode: Int) {
        keyboardMode = mode
        if (keyboardMode == WEIGHT_MODE) {
            weightLayout!!.visibility = View.VISIBLE
            weightNormalLayout!!.visibility = View.GONE
        } else {
            weightLayout!!.visibility = View.GONE
            weightNormalLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Every public change goes through the listener check; call updateValue with performCheck
     * false to bypass it.
     */
    fun setValue(value: String) {
        updateValue(value, true)
    }

    private fun initViews(context: Context) {
        // Inflating into this view adds the layout's keys as flex children, and the lookups below
        // must run after it.
        View.inflate(context, R.layout.yzwidget_weight_keyboard, this)
        numberLayout = findViewById(R.id.number_layout)
        weightLayout = findViewById(R.id.weight_layout)
        upperCaseContainer = findViewById(R.id.upperCaseContainer)
        upperCaseIcon = findViewById(R.id.ivUpperCase)
        weightNormalLayout = findViewById(R.id.weight_normal)
        keyTextViews.add(findCachedView(R.id.tvKey0) as TextView)
        keyTextViews.add(findCachedView(R.id.tvKey0) as TextView)
        keyTextViews.add(findCachedView(R.id.tvKey1) as TextView)
        keyTextViews.add(findCachedView(R.id.tvKey2) as TextView)
        keyTextViews.add(findCachedView(R.id.tvKey3) as TextView)

        keyTextViews.add(findCachedView(R.id.tvKey4) as TextView)
        keyTextViews.add(findCachedView(R.id.tvKey5) as TextView)
        keyTextViews.add(findCachedView(R.id.tvKey6) as TextView)
        keyTextViews.add(findCachedView(R.id.tvKey7) as TextView)

        keyTextViews.add(findCachedView(R.id.tvKey8) as TextView)
        keyTextViews.add(findCachedView(R.id.tvKey9) as TextView)
        keyTextViews.add(findCachedView(R.id.tvPoint) as TextView)
        keyTextViews.add(findCachedView(R.id.tvKey00) as TextView)

        // One shared listener serves all number keys; onClick tells them apart by view id.
        keyTextViews.forEach { it.setOnClickListener(this) }

        findViewById<View>(R.id.keyDeleteContainer).setOnClickListener(this)
        findViewById<View>(R.id.tvKeyConfirm).setOnClickListener(this)
        findViewById<View>(R.id.upperCaseContainer).setOnClickListener(this)
        findViewById<View>(R.id.tvKeypeel).setOnClickListener(this)
        findViewById<View>(R.id.tvKey_zeo).setOnClickListener(this)
        findViewById<View>(R.id.tvWeightKeyConfirm).setOnClickListener(this)
        findViewById<View>(R.id.tvWeightKeyDelete).setOnClickListener(this)
        findViewById<View>(R.id.upperWeightCaseContainer).setOnClickListener(this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
        setPadding(DensityUtil.dpToPx(context, 10.0), DensityUtil.dpToPx(context, 10.0), DensityUtil.dpToPx(context, 10.0), DensityUtil.dpToPx(context, 10.0))
        updateTextSizes()
        adjustKeyHeights()
    }

    /**
     * Example traces: "" plus "." gives "0.", "" plus "00" gives "0", "0" plus "0" or "00" is
     * ignored, "0" plus "5" gives "5", "0" plus "." gives "0.", "1.2" plus "." is ignored, and
     * "12" plus "3" gives "123".
     */
    private fun appendInput(s: String) {
        var newValue = s
        var curValue = value
        if (TextUtils.isEmpty(curValue)) {
            if ("." == newValue) {
                newValue = "0."
            }
            if ("00" == newValue && !valueLocked) {
                newValue = "0"
            }
        } else {
            if ("0" == curValue) {
                // A lone zero is either kept unchanged or replaced by the new digit, so the value
                // never gets a second leading zero.
                if (!valueLocked) {
                    if ("00" == newValue
                            || "0" == newValue) {
                        return
                    } else if ("." != newValue) {
                        setValue(newValue)
                        return
                    }
                }
            } else if (curValue.contains(".")) {
                if ("." == newValue) {
                    return
                }
            }
        }
        curValue += newValue
        setValue(curValue)
    }

    fun updateValue(newValue: String, performCheck: Boolean) {
        // With no listener the safe call gives null, which is not false, so the value is accepted.
        if (performCheck && inputListener?.onValueChanging(value, newValue) == false) {
            return
        }
        value = newValue
    }

    private fun updateTextSizes() {
        // The 100 ms delay lets a layout pass set measuredHeight; sizes are derived from the
        // keyboard's height, separately for content keys and control keys.
        postDelayed({
            val keyValue = KeyboardViewManager.getTextSize(context, measuredHeight.toFloat(), KeyboardViewManager.KeyboardTextType.CONTENT)
            keyTextViews.forEach {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, keyValue)
            }
            val keyControl = KeyboardViewManager.getTextSize(context, measuredHeight.toFloat(), KeyboardViewManager.KeyboardTextType.CONTROL)
            (findCachedView(R.id.tvKeypeel) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, keyControl)
            (findCachedView(R.id.tvKey_zeo) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, keyControl)
            (findCachedView(R.id.tvWeightKeyConfirm) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, keyControl)
            (findCachedView(R.id.tvKeyClear) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, keyControl)
            (findCachedView(R.id.tvKeyConfirm) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, keyControl)
        }, 100)
    }

    /**
     * Control keys are sized to match the measured height of the tvKey0 digit key, so they line up
     * with the number rows.
     */
    private fun adjustKeyHeights() {
        postDelayed({
            KeyboardViewManager.applyPadding(this)
            // The key's own height is read after KeyboardViewManager.applyPadding, inside the same
            // delayed run.
            val keyHeight = findViewById<View>(R.id.tvKey0).measuredHeight
            (findCachedView(R.id.tvKeyClear) as TextView).layoutParams.height = keyHeight
            (findCachedView(R.id.tvKeyClear) as TextView).layoutParams.height = keyHeight
            (findCachedView(R.id.tvKeyClear) as TextView).layoutParams = (findCachedView(R.id.tvKeyClear) as TextView).layoutParams
            (findCachedView(R.id.keyDeleteContainer) as FrameLayout).layoutParams.height = keyHeight
            (findCachedView(R.id.keyDeleteContainer) as FrameLayout).layoutParams = (findCachedView(R.id.keyDeleteContainer) as FrameLayout).layoutParams
            (findCachedView(R.id.upperCaseContainer) as FrameLayout).layoutParams.height = keyHeight
            (findCachedView(R.id.upperCaseContainer) as FrameLayout).layoutParams = (findCachedView(R.id.upperCaseContainer) as FrameLayout).layoutParams
            (findCachedView(R.id.keyCloseKeyboard) as FrameLayout).layoutParams.height = keyHeight
            (findCachedView(R.id.keyCloseKeyboard) as FrameLayout).layoutParams = (findCachedView(R.id.keyCloseKeyboard) as FrameLayout).layoutParams
        }, 100)
    }

    // findViewById()方法缓存
    fun findCachedView(id: Int): View? {
        // The map is created on first use. A null lookup result is stored but treated as a miss,
        // so a missing id is searched again on every call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * The body is empty, so the text passed in is ignored.
     */
    fun setClearBtnText(text: CharSequence) {
    }
}
