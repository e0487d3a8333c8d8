/*
 * A custom on-screen keyboard view that inflates a layout holding a letter pad and a number pad,
 * keeps the typed text in memory, and reports edits through a KeyboardInputListener. Every key
 * click goes to one onClick handler, which builds a candidate string and hands it to setValue,
 * where the listener may reject it through onValueChanging before it is stored. Key sizes,
 * control-key margins and text sizes are adjusted in delayed posts after layout, so measured sizes
 * are available. Mode, case and dark styling are held in fields and reapplied by the public
 * setters.
 */
package com.youzan.wantui.widget.keyboard

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R

/**
 * Acts as its own click listener for every key, so onClick dispatches by view id rather than by
 * key.
 */
class KeyboardView : LinearLayout, View.OnClickListener {

    /**
     * Optional. With no listener, every edit is accepted, clear is never intercepted, and confirm
     * and close notify no one.
     */
    private var inputListener: KeyboardInputListener? = null
    private var abcLayout: ViewGroup? = null
    /**
     * Stored by setDarkMode; the styling itself is applied by setDarkModeInner.
     */
    private var darkMode: Boolean = false
    private var numberLayout: View? = null
    private var upperCaseLayout: View? = null
    private var upperCaseIcon: ImageView? = null
    /**
     * Last value passed to updateUpperCaseVisibility, remembered so that switching between pads
     * can reapply it.
     */
    private var upperCaseVisible: Boolean = false
    /**
     * Starts true, so initView renders the letters in upper case; the case key toggles it.
     */
    private var upperCase: Boolean = true
    /**
     * Any value other than KEYBOARD_MODE_NUMBER is handled by the letter-mode branches.
     */
    private var keyboardMode = KEYBOARD_MODE_ABC
    /**
     * When true, appendInput skips its leading-zero rules and appends the key text as it is.
     */
    private var directInput = false

    /**
     * Filled once in initView with the 00, digit, letter, 123 and ABC keys, which all share click
     * handling, background and content text size.
     */
    private val keyViews = ArrayList<TextView>()

    /**
     * Only written by setValueChecked, after the listener has had a chance to reject the change.
     */
    private var currentValue = ""

    /**
     * The value of keyboard input
     */
    val value: String
        get() = currentValue

    fun setClearBtnText(text: CharSequence) {
        // Has no effect on the clear key
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Dark styling is applied right away, so the keyboard is styled before any setDarkMode
        // call.
        initView(context!!)
        setDarkModeInner(true)
    }

    @AutoTrackInstrumented
    override fun onClick(v: View) {
        // Reports the click to AutoTrackHelper before handling it.
        AutoTrackHelper.trackViewOnClick(v)
        when (v.id) {
            // Character keys append their current label, so letters arrive in whichever case
            // setUpperCase last applied.
            R.id.tvKey0,
            R.id.tvKey1,
            R.id.tvKey2,
            R.id.tvKey3,
            R.id.tvKey4,
            R.id.tvKey5,
            R.id.tvKey6,
            R.id.tvKey7,
            R.id.tvKey8,
            R.id.tvKey9,
            R.id.tvKey00,
            R.id.tvKeyA,
            R.id.tvKeyB,
            R.id.tvKeyC,
            R.id.tvKeyD,
            R.id.tvKeyE,
            R.id.tvKeyF,
            R.id.tvKeyG,
            R.id.tvKeyH,
            R.id.tvKeyI,
            R.id.tvKeyJ,
            R.id.tvKeyK,
            R.id.tvKeyL,
            R.id.tvKeyM,
            R.id.tvKeyN,
            R.id.tvKeyO,
            R.id.tvKeyP,
            R.id.tvKeyQ,
            R.id.tvKeyR,
            R.id.tvKeyS,
            R.id.tvKeyT,
            R.id.tvKeyU,
            R.id.tvKeyV,
            R.id.tvKeyW,
            R.id.tvKeyX,
            R.id.tvKeyY,
            R.id.tvKeyZ -> appendInput((v as TextView).text.toString())
            // In number mode tvKeyAbc is labelled "." and both ids act as the decimal point; in
            // letter mode they switch between the letter and number pads.
            R.id.tvKey123, R.id.tvKeyAbc -> {
                updateKeyLayout()
                if (keyboardMode == KEYBOARD_MODE_NUMBER) {
                    // Allows at most one decimal point: blank input becomes "0.", "12" becomes
                    // "12.", and "12.5" is left alone.
                    if (!value.contains(".")) {
                        if (value.isBlank()) {
                            setValue("0.")
                        } else {
                            setValue(value + ".")
                        }
                    }
                } else {
                    // Switching pads changes which keys are visible, so afterwards the case key's
                    // visibility is recomputed from the stored flag.
                    if (v.id == R.id.tvKey123) {
                        updateKeyLayout()
                        abcLayout!!.visibility = View.GONE
                        numberLayout!!.visibility = View.VISIBLE
                    } else {
                        abcLayout!!.visibility = View.VISIBLE
                        numberLayout!!.visibility = View.GONE
                    }
                    updateUpperCaseVisibility(upperCaseVisible)
                }
            }
            R.id.tvKeyClear -> {
                // A missing listener counts as not intercepting, so the value is cleared.
                val intercept = inputListener?.shouldIntercept(this) ?: false
                if (!intercept) {
                    setValue("")
                }
            }
            R.id.keyDeleteContainer -> {
                // Removes the last character, so "12." becomes "12"; an empty value is left
                // untouched and the listener is not called.
                if (value.isEmpty()) {
                    return
                } else {
                    setValue(value.substring(0, value.length - 1))
                }
            }
            R.id.tvKeyConfirm -> {
                // Confirm does not change the value; it only hands the current value to the
                // listener.
                inputListener?.onValueChanged(value)
            }
            R.id.upperCaseContainer -> {
                upperCase = !upperCase
                setUpperCase(upperCase)
            }
            // The listener is told first, then the view plays its hide animation.
            R.id.keyCloseKeyboard -> {
                inputListener?.onClose()
                setKeyboardVisible(false)
            }
        }
    }

    /**
     * Swaps the case icon and converts key labels. Only single-character labels are converted, so
     * keys such as "00" or "ABC" keep their text, and digits and "." are unaffected by case
     * conversion.
     */
    private fun setUpperCase(isUpperCase: Boolean) {
        if (isUpperCase) {
            upperCaseIcon!!.setImageResource(R.drawable.yzwidget_icon_upper_case_normal)
        } else {
            upperCaseIcon!!.setImageResource(R.drawable.yzwidget_icon_lower_case_normal)
        }
        for (tv in keyViews) {
            if (tv.text.length != 1) {
                continue
            }
            if (isUpperCase) {
                tv.text = tv.text.toString().toUpperCase()
            } else {
                tv.text = tv.text.toString().toLowerCase()
            }
        }
    }

    /**
     * Confirm button, or null if it is not a TextView
     */
    val confirmBtn: TextView?
        get() = findViewById<View>(R.id.tvKeyConfirm) as? TextView

    /**
     * Clear button
     */
    val customView: TextView
        get() = findViewById(R.id.tvKeyClear)

    /**
     * @param show whether the close keyboard key is shown
     */
    fun setCloseButtonVisibility(show: Boolean) {
        updateKeyLayout()
        // updateKeyLayout is queued first, but its delayed run sees the new visibility, so a
        // hidden close key is skipped there.
        findViewById<View>(R.id.keyCloseKeyboard).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * @param text the text of the confirm key
     */
    fun setConfirmText(text: String) {
        (findViewById<View>(R.id.tvKeyConfirm) as? TextView)?.text = text
    }

    /**
     * The flag is stored at once, but the styling runs through post, so it is applied on a later
     * pass of the UI thread.
     */
    fun setDarkMode(newDarkMode: Boolean) {
        updateKeyLayout()
        darkMode = newDarkMode
        post { setDarkModeInner(newDarkMode) }
    }

    /**
     * Applies one background drawable to every key in keyViews and to the clear, delete, case and
     * close keys, plus a matching background colour for the view.
     */
    private fun setDarkModeInner(darkMode: Boolean) {
        if (darkMode) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n3))
            keyViews.forEach { it.setBackgroundResource(R.drawable.yzwidget_keyboard_key_dark) }
            findViewById<TextView>(R.id.tvKeyClear).setBackgroundResource(R.drawable.yzwidget_keyboard_key_dark)
            findViewById<FrameLayout>(R.id.keyDeleteContainer).setBackgroundResource(R.drawable.yzwidget_keyboard_key_dark)
            findViewById<FrameLayout>(R.id.upperCaseContainer).setBackgroundResource(R.drawable.yzwidget_keyboard_key_dark)
            findViewById<FrameLayout>(R.id.keyCloseKeyboard).setBackgroundResource(R.drawable.yzwidget_keyboard_key_dark)
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_transparent))
            keyViews.forEach { it.setBackgroundResource(R.drawable.yzwidget_keyboard_key_light) }
            findViewById<TextView>(R.id.tvKeyClear).setBackgroundResource(R.drawable.yzwidget_keyboard_key_light)
            findViewById<FrameLayout>(R.id.keyDeleteContainer).setBackgroundResource(R.drawable.yzwidget_keyboard_key_light)
            findViewById<FrameLayout>(R.id.upperCaseContainer).setBackgroundResource(R.drawable.yzwidget_keyboard_key_light)
            findViewById<FrameLayout>(R.id.keyCloseKeyboard).setBackgroundResource(R.drawable.yzwidget_keyboard_key_light)
        }
    }

    fun setInputListener(inputListener: KeyboardInputListener) {
        this.inputListener = inputListener
    }

    /**
     * Number mode hides the letter pad, relabels tvKeyAbc as the decimal point and refreshes the
     * case key. The other branch restores the ABC label and hides the clear key without changing
     * which pad is shown.
     */
    fun setKeyboardMode(mode: Int) {
        updateKeyLayout()
        keyboardMode = mode
        if (keyboardMode == KEYBOARD_MODE_NUMBER) {
            abcLayout!!.visibility = View.GONE
            numberLayout!!.visibility = View.VISIBLE
            updateUpperCaseVisibility(upperCaseVisible)
            findViewById<TextView>(R.id.tvKeyAbc).text = "."
        } else {
            findViewById<TextView>(R.id.tvKeyAbc).text = "ABC"
            this.customView.visibility = View.GONE
        }
    }

    /**
     * Showing is immediate. Hiding plays the hide animation and only sets GONE when it ends, so
     * the view stays visible while it animates.
     */
    fun setKeyboardVisible(visible: Boolean) {
        if (visible) {
            visibility = View.VISIBLE
        } else {
            val hideAnimation = AnimationUtils.loadAnimation(context, R.anim.yzwidget_keyboard_hide)
            hideAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
            startAnimation(hideAnimation)
        }
    }

    /**
     * Every public value change goes through the listener check.
     */
    fun setValue(value: String) {
        setValueChecked(value, true)
    }

    /**
     * Runs 10 ms later so the keys have been measured. It copies a regular key's size to tvKeyAbc,
     * tvKey00 and the visible control keys, and aligns the control column's left margin.
     */
    private fun updateKeyLayout() {
        postDelayed({
            var keyHeight = findViewById<TextView>(R.id.tvKey1).measuredHeight
            var keyWidth = findViewById<TextView>(R.id.tvKey1).measuredWidth

            // Uses a letter key's size when the letter pad is showing, or when tvKey1 has not been
            // measured yet (height 0).
            if (abcLayout?.visibility == View.VISIBLE || keyHeight == 0) {
                keyHeight = findViewById<TextView>(R.id.tvKeyA).measuredHeight
                keyWidth = findViewById<TextView>(R.id.tvKeyA).measuredWidth
            }

            val keyClear = findViewById<TextView>(R.id.tvKeyClear)
            // Hidden control keys are skipped, so their params stay as they are.
            if (keyClear != null && keyClear.visibility == View.VISIBLE) {
                keyClear.updateLayoutParams(height = keyHeight)
            }

            val keyDelete = findViewById<FrameLayout>(R.id.keyDeleteContainer)
            if (keyDelete != null && keyDelete.visibility == View.VISIBLE) {
                keyDelete.updateLayoutParams(height = keyHeight)
            }

            val keyUpperCase = findViewById<FrameLayout>(R.id.upperCaseContainer)
            if (keyUpperCase != null && keyUpperCase.visibility == View.VISIBLE) {
                keyUpperCase.updateLayoutParams(height = keyHeight)
            }

            val keyCloseKeyboard = findViewById<FrameLayout>(R.id.keyCloseKeyboard)
            if (keyCloseKeyboard != null && keyCloseKeyboard.visibility == View.VISIBLE) {
                keyCloseKeyboard.updateLayoutParams(height = keyHeight)
            }

            findViewById<TextView>(R.id.tvKeyAbc).updateLayoutParams(width = keyWidth, height = keyHeight)
            findViewById<TextView>(R.id.tvKey00).updateLayoutParams(width = keyWidth, height = keyHeight)

            // Looked up again by id; this local shadows the field of the same name.
            val abcLayout = findViewById<View>(R.id.abc_layout)
            if (abcLayout != null && abcLayout.visibility == View.VISIBLE) {
                val keyLetter = findViewById<TextView>(R.id.tvKey123)
                val currentKey = findViewById<TextView>(R.id.tvKeyU)
                val leftKey = findViewById<TextView>(R.id.tvKeyT)
                // The 123 key spans two letter keys and the gap between them: for example, widths
                // of 90 and 90 with a left margin of 8 give 188.
                val keySpace = currentKey.measuredWidth + leftKey.measuredWidth + (currentKey.layoutParams as LinearLayout.LayoutParams).leftMargin
                keyLetter.updateLayoutParams(width = keySpace)

                val center = findViewById<View>(R.id.controlParentView)
                val centerLayoutParams = center.layoutParams as LinearLayout.LayoutParams
                // Lines the control column up with the letter grid by reusing a letter key's left
                // margin.
                centerLayoutParams.leftMargin = (currentKey.layoutParams as LinearLayout.LayoutParams).leftMargin
                findViewById<View>(R.id.controlParentView).layoutParams = centerLayoutParams
            } else {
                val center = findViewById<View>(R.id.controlParentView)
                val centerLayoutParams = center.layoutParams as LinearLayout.LayoutParams
                val key9 = findViewById<TextView>(R.id.tvKey9)
                // On the number pad the margin is taken from tvKey9 instead.
                centerLayoutParams.leftMargin = (key9.layoutParams as LinearLayout.LayoutParams).leftMargin
                center.layoutParams = centerLayoutParams
            }
        }, 10)
    }

    private fun initView(context: Context) {
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.yzwidget_divider_keyboard)
        clipToPadding = true
        // Outline clipping needs API 21. With the background outline, the children are cut to the
        // shape of the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipToOutline = true
            outlineProvider = ViewOutlineProvider.BACKGROUND
        }
        clipChildren = true
        // Attaches the inflated layout to this view; every findViewById below depends on it.
        inflate(context, R.layout.yzwidget_keyboard_layout, this)
        numberLayout = findViewById(R.id.number_layout)
        abcLayout = findViewById(R.id.abc_layout)
        upperCaseLayout = findViewById(R.id.upperCaseContainer)
        upperCaseIcon = findViewById(R.id.ivUpperCase)
        keyViews.add(findViewById(R.id.tvKey00))
        keyViews.add(findViewById(R.id.tvKey0))
        keyViews.add(findViewById(R.id.tvKey1))
        keyViews.add(findViewById(R.id.tvKey2))
        keyViews.add(findViewById(R.id.tvKey3))
        keyViews.add(findViewById(R.id.tvKey4))
        keyViews.add(findViewById(R.id.tvKey5))
        keyViews.add(findViewById(R.id.tvKey6))
        keyViews.add(findViewById(R.id.tvKey7))
        keyViews.add(findViewById(R.id.tvKey8))
        keyViews.add(findViewById(R.id.tvKey9))
        keyViews.add(findViewById(R.id.tvKeyA))
        keyViews.add(findViewById(R.id.tvKeyB))
        keyViews.add(findViewById(R.id.tvKeyC))
        keyViews.add(findViewById(R.id.tvKeyD))
        keyViews.add(findViewById(R.id.tvKeyE))
        keyViews.add(findViewById(R.id.tvKeyF))
        keyViews.add(findViewById(R.id.tvKeyG))
        keyViews.add(findViewById(R.id.tvKeyH))
        keyViews.add(findViewById(R.id.tvKeyI))
        keyViews.add(findViewById(R.id.tvKeyJ))
        keyViews.add(findViewById(R.id.tvKeyK))
        keyViews.add(findViewById(R.id.tvKeyL))
        keyViews.add(findViewById(R.id.tvKeyM))
        keyViews.add(findViewById(R.id.tvKeyN))
        keyViews.add(findViewById(R.id.tvKeyO))
        keyViews.add(findViewById(R.id.tvKeyP))
        keyViews.add(findViewById(R.id.tvKeyQ))
        keyViews.add(findViewById(R.id.tvKeyR))
        keyViews.add(findViewById(R.id.tvKeyS))
        keyViews.add(findViewById(R.id.tvKeyT))
        keyViews.add(findViewById(R.id.tvKeyU))
        keyViews.add(findViewById(R.id.tvKeyV))
        keyViews.add(findViewById(R.id.tvKeyW))
        keyViews.add(findViewById(R.id.tvKeyX))
        keyViews.add(findViewById(R.id.tvKeyY))
        keyViews.add(findViewById(R.id.tvKeyZ))
        keyViews.add(findViewById(R.id.tvKey123))
        keyViews.add(findViewById(R.id.tvKeyAbc))

        // All keys in keyViews and the five control keys route to onClick.
        keyViews.forEach { it.setOnClickListener(this) }
        findViewById<View>(R.id.keyDeleteContainer).setOnClickListener(this)
        findViewById<View>(R.id.tvKeyConfirm).setOnClickListener(this)
        findViewById<View>(R.id.upperCaseContainer).setOnClickListener(this)
        findViewById<View>(R.id.keyCloseKeyboard).setOnClickListener(this)
        findViewById<View>(R.id.tvKeyClear).setOnClickListener(this)
        gravity = Gravity.CENTER
        // Order matters: keyViews must be filled before the case, text-size and layout passes run
        // over it.
        setUpperCase(upperCase)
        updateTextSize()
        updateKeyLayout()
    }

    /**
     * weight defaults to 0f, not null, so any call without a weight also resets weight to 0 and
     * the given width or height takes full effect; pass null to keep the current weight.
     */
    private fun View.updateLayoutParams(width: Int? = null, height: Int? = null, weight: Float? = 0f) {
        val params = layoutParams as LinearLayout.LayoutParams
        width?.let { params.width = it }
        height?.let { params.height = it }
        weight?.let { params.weight = it }
        layoutParams = params
    }

    /**
     * Waits 100 ms for measuredHeight, then asks KeyboardViewManager.getTextSize for content and
     * control sizes in sp, based on this view's height.
     */
    private fun updateTextSize() {
        postDelayed({
            val textSize = KeyboardViewManager.getTextSize(context, measuredHeight.toFloat(), KeyboardViewManager.KeyboardTextType.CONTENT)
            keyViews.forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize) }
            val controlKeySize = KeyboardViewManager.getTextSize(context, measuredHeight.toFloat(), KeyboardViewManager.KeyboardTextType.CONTROL)
            findViewById<TextView>(R.id.tvKeyConfirm).setTextSize(TypedValue.COMPLEX_UNIT_SP, controlKeySize)
            findViewById<TextView>(R.id.tvKeyClear).setTextSize(TypedValue.COMPLEX_UNIT_SP, controlKeySize)
        }, 100)
    }

    /**
     * The case key is shown only if it is requested and the letter pad is currently visible; the
     * request is stored either way.
     */
    fun updateUpperCaseVisibility(showUpperCase: Boolean) {
        upperCaseVisible = showUpperCase
        if (upperCaseVisible && abcLayout!!.visibility == View.VISIBLE) {
            upperCaseLayout!!.visibility = View.VISIBLE
        } else {
            upperCaseLayout!!.visibility = View.GONE
        }
    }

    /**
     * Applies leading-zero rules. On empty input "00" is entered as "0"; when the value is exactly
     * "0", further "0" or "00" presses are ignored while other keys append, so "0" then "5" gives
     * "05".
     */
    private fun appendInput(input: String) {
        val willFill = input
        if (directInput) {
            setValue(value + willFill)
        } else if (value.isEmpty()) {
            setValue(value + if ("00" == willFill) "0" else willFill)
        } else if ("0" == value) {
            if ("00" != willFill && "0" != willFill) {
                setValue(value + willFill)
            }
        } else {
            setValue(value + willFill)
        }
    }

    /**
     * With checked true, the listener's onValueChanging(old, new) can return false to reject the
     * change; a null listener or any other result stores the value. With checked false, the value
     * is stored unconditionally.
     */
    fun setValueChecked(value: String, checked: Boolean) {
        if (checked && inputListener?.onValueChanging(currentValue, value) == false) {
            return
        }
        currentValue = value
    }

    companion object {
        /**
         * Values accepted by setKeyboardMode.
         */
        const val KEYBOARD_MODE_ABC = 1
        const val KEYBOARD_MODE_NUMBER = 2
    }
}
