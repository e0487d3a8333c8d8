/*
 * A search bar compound view inflates a layout with a text input, left and right icons, a cancel
 * label and a background view, then wires their listeners to an optional OnSearchBarCallback.
 * Typing runs an internal watcher that swaps the right icon between scan (empty text) and clear
 * (any text) before forwarding to onTextChangeListener. Focusing the input reveals cancel when
 * cancelable, and cancel clears the text, hides the keyboard, hides itself and reports
 * searchClose. Submits from the left icon, the keyboard search action and submitSearch all
 * converge on searchSubmit. Child lookups go through findCachedView, which fills an id-to-view map
 * on demand.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.support.transition.AutoTransition
import android.support.transition.TransitionManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.TextView

import com.youzan.retail.ui.R
import com.youzan.wantui.util.KeyboardUtil

import java.util.HashMap

class SearchBarView : ConstraintLayout {
    /**
     * The flag is compared with the integer read from the yzwidget_content_background attribute,
     * so WHITE must stay 0 and GREY 1 to match the attribute values.
     */
    enum class BackgroundMode(private var flag: Int) {
        WHITE(0),
        GREY(1);

        fun getFlag(): Int {
            return this.flag
        }
    }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    var onTextChangeListener: OnTextChangeListener? = null
    /**
     * Created on the first findCachedView call; a null entry counts as a miss and is looked up
     * again the next time.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Empty defaults for the two earlier callbacks let implementers override only
     * afterTextChanged; all three are forwarded from the internal watcher.
     */
    interface OnTextChangeListener : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    var listener: OnSearchBarCallback? = null

    var edittext: EditText? = null
    /**
     * Only consulted while the input is empty; a false value hides the right icon instead of
     * showing scan.
     */
    private var showScan: Boolean = true
    private var cancelable: Boolean = true
    var backgroundView: View
    var cancelTextView: TextView

    /**
     * inflate must run first because every later lookup needs the children. backgroundView and
     * cancelTextView are assigned before setContentBackgroundMode and setCancelTextColor
     * dereference them.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.yzwidget_search_bar, this)
        backgroundView = findViewById(R.id.background_view)
        cancelTextView = findViewById(R.id.search_cancel)
        edittext = findViewById(R.id.text_input)
        //custom attributes
        val ta = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_SearchBarView)
        (findCachedView(R.id.text_input) as EditText).apply {
            hint = ta.getText(R.styleable.yzwidget_SearchBarView_yzwidget_hint)
        }
        showScan = ta.getBoolean(R.styleable.yzwidget_SearchBarView_yzwidget_showScan, showScan)
        cancelable = ta.getBoolean(R.styleable.yzwidget_SearchBarView_yzwidget_cancelable, cancelable)
        // Only the exact WHITE flag selects white; a missing attribute defaults to GREY's 1, and
        // any other value such as 5 also falls to grey.
        if (ta.getInt(R.styleable.yzwidget_SearchBarView_yzwidget_content_background, BackgroundMode.GREY.getFlag()) == BackgroundMode.WHITE.getFlag()) {
            setContentBackgroundMode(BackgroundMode.WHITE)
        } else {
            setContentBackgroundMode(BackgroundMode.GREY)
        }
        val textColorDefalut = ContextCompat.getColor(context, R.color.yzwidget_base_n8)
        //检索框 cancel 取消 字体 颜色 配置
        setCancelTextColor(ta.getColor(R.styleable.yzwidget_SearchBarView_yzwidget_cancel_text_color, textColorDefalut))
        // Every styled attribute is read above this call, since the TypedArray must not be used
        // after recycle.
        ta.recycle()
        // init ui
        if (!showScan) {
            (findCachedView(R.id.right_icon) as AppCompatImageView).apply {
                visibility = View.GONE
            }
        }
        setCancelTextSize(resources.getDimensionPixelSize(R.dimen.dp_16).toFloat(), TypedValue.COMPLEX_UNIT_PX)

        (findCachedView(R.id.text_input) as EditText).apply {
            addTextChangedListener(object : BaseWatcher() {
                // The icon is updated before the external listener runs, so that listener already
                // sees the new icon state.
                override fun afterTextChanged(s: Editable) {
                    updateRightIcon(TextUtils.isEmpty(s.toString()))
                    onTextChangeListener?.afterTextChanged(s)
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    onTextChangeListener?.beforeTextChanged(s, start, count, after)
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    onTextChangeListener?.onTextChanged(s, start, before, count)
                }
            })
        }

        //wired callbacks

        isFocusable = true
        isFocusableInTouchMode = true

        (findCachedView(R.id.text_input) as EditText).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            // Gaining focus shows cancel with animation, but losing focus never hides it; only the
            // cancel click does. Both gain and loss reach an OnSearchBarCallbackExpand.
            override fun onFocusChange(view: View?, h: Boolean) {
                if (h) {
                    if (cancelable) {
                        updateCancelVisibility(true, true)
                    }
                }

                val l = listener
                if (l is OnSearchBarCallbackExpand) {
                    l.onFocusChanged(h)
                }
            }
        })

        (findCachedView(R.id.left_icon) as AppCompatImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The callback receives the input's current Editable rather than a copied string.
                // Without a listener the click does nothing.
                listener?.also {
                    (findCachedView(R.id.text_input) as EditText).apply {
                        it.searchSubmit(this@SearchBarView, text)
                    }
                }
            }
        })
        (findCachedView(R.id.text_input) as EditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Action id 3 is the IME search action. Returning true consumes it; any other action
            // returns false so default editor handling proceeds.
            override fun onEditorAction(textView: TextView?, inputType: Int, keyEvent: KeyEvent?): Boolean = if (3 == inputType) {
                //3 for search
                submitSearch()
                true
            } else {
                false
            }
        })
        (findCachedView(R.id.right_icon) as AppCompatImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                (findCachedView(R.id.text_input) as EditText).apply {
                    // Empty text turns the right icon into a scan action. Any other text
                    // makes it a clear action.
                    if (text.isNullOrEmpty()) {
                        listener?.searchScanner(this@SearchBarView)
                    } else {
                        // Clearing first fires the watcher, so the icon has already switched to
                        // scan or been hidden when the listener hears of it. The Expand check must
                        // come first because that interface extends OnSearchBarCallback. Either
                        // way the view passed is the right icon, not the bar.
                        setText("")
                        val l = listener
                        if (l is OnSearchBarCallbackExpand) {
                            l.onRightIconClear(this@SearchBarView.findCachedView(R.id.right_icon) as AppCompatImageView)
                        } else if (l is OnSearchBarCallback) {
                            l.searchClose(this@SearchBarView.findCachedView(R.id.right_icon) as AppCompatImageView)
                        }
                    }
                }
            }
        })
        (findCachedView(R.id.search_cancel) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                (findCachedView(R.id.text_input) as EditText).apply { //clear content on cancel mode every time
                    // Clearing fires the watcher before the keyboard is hidden and cancel is
                    // hidden with animation. searchClose then receives the bar itself, unlike the
                    // right-icon clear path.
                    setText("")
                    hideKeyboardInternal()
                    updateCancelVisibility(true, false)
                    listener?.searchClose(this@SearchBarView)
                }
            }
        })
    }

    /**
     * Height is always exactly dp_32 whatever the layout params say; only the width spec is passed
     * through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.dp_32), View.MeasureSpec.EXACTLY))
    }

    /**
     * toString on the Editable means the result is an empty string rather than null when nothing
     * is typed.
     */
    fun getSearchText(): String? = (findCachedView(R.id.text_input) as EditText).text.toString()

    fun setContentBackground(drawable: Drawable) {
        backgroundView.background = drawable
    }

    fun setContentBackgroundMode(backgroundMode: BackgroundMode) {
        if (backgroundMode == BackgroundMode.WHITE) {
            setContentBackgroundResource(R.drawable.yzwidget_bg_solid_corner_white)
        } else {
            setContentBackgroundResource(R.drawable.yzwidget_bg_solid_corner_n2)
        }
    }

    fun setContentBackgroundResource(resId: Int) {
        backgroundView.setBackgroundResource(resId)
    }

    fun setHint(hint: String) {
        (findCachedView(R.id.text_input) as EditText).apply { this.setHint(hint) }
    }

    fun setSearchText(@StringRes resId: Int) {
        this.setSearchText(context.getString(resId))
    }

    fun setCancelTextColor(@ColorInt color: Int) {
        cancelTextView.setTextColor(color)
    }

    fun setCancelTextColor(colorStr: String) {
        cancelTextView.setTextColor(Color.parseColor(colorStr))
    }

    /**
     * The cursor lands after the last character, so for "abc" the selection index is 3.
     */
    fun setSearchText(text: String) {
        edittext?.setText(text)
        edittext?.setSelection(text.length)
    }

    /**
     * Going through the left icon's click reuses the searchSubmit path. The keyboard is hidden
     * after the callback, even when no listener is set.
     */
    fun submitSearch() {
        (findCachedView(R.id.left_icon) as AppCompatImageView).performClick()
        hideKeyboardInternal()
    }

    /**
     * Besides the right icon, this re-applies cancel visibility from the current cancelable value,
     * and animate only controls whether a transition is requested.
     */
    fun setShowScan(showScan: Boolean, animate: Boolean = false) {
        this.showScan = showScan
        //refresh cancel too
        updateCancelVisibility(animate, cancelable)
        (findCachedView(R.id.text_input) as EditText).apply {
            val emptyContent = TextUtils.isEmpty(text.toString())
            updateRightIcon(emptyContent)
        }
    }

    fun setCancelable(cancelable: Boolean, animate: Boolean = false) {
        this.cancelable = cancelable
        updateCancelVisibility(animate, cancelable)
    }

    interface OnSearchBarCallbackExpand : OnSearchBarCallback {
        fun onFocusChanged(h: Boolean)
        fun onRightIconClear(view: View)
    }

    interface OnSearchBarCallback {
        fun searchSubmit(v: View, searchValue: CharSequence)

        fun searchScanner(v: View)
        fun searchClose(v: View)
    }

    //Helpers

    fun findCachedView(id: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (null == view) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    private fun hideKeyboardInternal() = KeyboardUtil.hide(findCachedView(R.id.text_input) as EditText?)

    private fun setCancelTextSize(size: Float, unit: Int) {
        cancelTextView.setTextSize(unit, size)
    }

    /**
     * Empty with showScan shows the scan image; empty without showScan sets GONE; non-empty always
     * shows the clear image, regardless of showScan.
     */
    private fun updateRightIcon(empty: Boolean) {
        if (empty) {
            //no content
            if (showScan) {
                (findCachedView(R.id.right_icon) as AppCompatImageView).apply {
                    this.setImageResource(R.drawable.yzwidget_icon_widget_scan)
                }
                (findCachedView(R.id.right_icon) as AppCompatImageView).apply {
                    this.visibility = View.VISIBLE
                }
            } else {
                (findCachedView(R.id.right_icon) as AppCompatImageView).apply {
                    this.visibility = View.GONE
                }
            }
        } else {
            (findCachedView(R.id.right_icon) as AppCompatImageView).apply {
                this.setImageResource(R.drawable.yzwidget_icon_widget_clear)
            }
            (findCachedView(R.id.right_icon) as AppCompatImageView).apply {
                this.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Cancel is VISIBLE or GONE, never INVISIBLE, so hiding it frees its space in the constraint
     * layout. With animate false no transition is requested.
     */
    private fun updateCancelVisibility(animate: Boolean, showCancel: Boolean) {
        if (showCancel) {
            (findCachedView(R.id.search_cancel) as TextView).apply { this.visibility = View.VISIBLE }
        } else {
            (findCachedView(R.id.search_cancel) as TextView).apply { this.visibility = View.GONE }
        }
        animateTransition(animate)
    }

    private fun animateTransition(animate: Boolean) {
        if (animate) {
            // An AutoTransition of 250 ms with accelerate-decelerate easing is scoped to this
            // bar's own hierarchy.
            val transition = AutoTransition()
            transition.setInterpolator(AccelerateDecelerateInterpolator())
            transition.setDuration(250L)
            TransitionManager.beginDelayedTransition(this, transition)
        }
    }
}
