/*
 * A search bar view that inflates its own layout into a ConstraintLayout, applies XML attributes
 * for the hint, scan icon, classify section, cancel button, colors and height, and passes user
 * actions to optional callbacks. Every text edit goes through one TextWatcher, which swaps the
 * right icon between scan and clear before forwarding to onTextChangeListener. Submitting has one
 * path: the IME search action and submitSearch both call performClick on the left icon. The
 * showScan and cancelable fields keep the current settings, so later icon refreshes and the focus
 * listener read them rather than the XML values.
 */
package com.youzan.wantui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.transition.AutoTransition
import android.support.transition.TransitionManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.wantui.R
import com.youzan.wantui.widget.input.KeyEventInterceptorEditText

class SearchBarView : ConstraintLayout {

    /**
     * The flag is the integer read from the background_mode attribute, which the private
     * setBackgroundMode(Int) maps back to an entry.
     */
    enum class BackgroundMode(val flag: Int) {
        DARK(0x00),
        SHALLOW(0x01),
    }

    /**
     * height is a dimension resource id, not pixels; setHeightMode resolves it with
     * getDimensionPixelSize.
     */
    enum class HeightMode(val flag: Int, val height: Int) {
        BAG(0x00, R.dimen.dp_50),
        MIDDLE(0x01, R.dimen.dp_45),
        SMALL(0x02, R.dimen.dp_40)
    }

    var onTextChangeListener: OnTextChangeListener? = null

    /**
     * Invoked with the classify container as the view when that container is clicked.
     */
    var onSearchBarClassifyCallback: OnSearchBarClassifyCallback? = null

    /**
     * @see [KeyEventInterceptorEditText#setDispatchKeyEventListener]
     */
    var dispatchKeyEventListener: KeyEventInterceptorEditText.DispatchKeyEventListener? = null
        set(value) {
            // The setter forwards every assignment, including null, to the input view, so the
            // listener there always matches this property.
            field = value
            findViewById<KeyEventInterceptorEditText>(R.id.text_input).dispatchKeyEventListener = field
        }
    /**
     * searchScanner, searchCleanContent and searchSubmit come from the icon clicks; an
     * OnSearchBarCallbackExpand also receives focus changes and cancel clicks.
     */
    var onSearchBarCallback: OnSearchBarCallback? = null
    private var showScan = true
    lateinit var rightIconView: TextView
    lateinit var leftIconView: TextView
    /**
     * These getters run findViewById on every access and cache nothing.
     */
    val cancelTextView: TextView
        get() = findViewById(R.id.search_cancel)

    val searchRootView: View
        get() = findViewById(R.id.searchViewParentView)

    val classifyIcon: View
        get() = findViewById(R.id.searchViewArrowView)

    val inputView: EditText
        get() = findViewById(R.id.text_input)
    /**
     * Declared nullable, but toString always returns a string, so callers get "" for empty input.
     */
    val searchText: String?
        get() = inputView.text.toString()
    private var showClassify: Boolean = false
    private var cancelable = false

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Inflation has to come first, because every findViewById below and in the setters needs
        // the inflated children.
        inflate(context, R.layout.yzwidget_search_bar, this)
        rightIconView = rootView.findViewById(R.id.rightIconFont)
        leftIconView = rootView.findViewById(R.id.left_icon)
        // The non-null assertion throws if the view is built with a null context.
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_search_bar_view)
        setHint(typedArray.getText(R.styleable.yzwidget_search_bar_view_yzwidget_hint))
        showScan = typedArray.getBoolean(R.styleable.yzwidget_search_bar_view_yzwidget_showScan, showScan)
        // setShowScan runs while cancelable still holds its default false, so its
        // updateCancelButton hides the cancel button until setCancelable below applies the
        // attribute value.
        setShowScan(showScan)
        showClassify = typedArray.getBoolean(R.styleable.yzwidget_search_bar_view_yzwidget_showClassify, showClassify)
        setShowClassify(showClassify)
        cancelable = typedArray.getBoolean(R.styleable.yzwidget_search_bar_view_yzwidget_cancelable, cancelable)
        setCancelable(cancelable)
        setClassifyText(typedArray.getString(R.styleable.yzwidget_search_bar_view_yzwidget_classify_text))
        // Without the attribute the bar uses SHALLOW; any unknown integer becomes DARK.
        setBackgroundMode(typedArray.getInt(R.styleable.yzwidget_search_bar_view_yzwidget_background_mode, BackgroundMode.SHALLOW.flag))
        // Without the attribute the flag is 2, which resolves to SMALL.
        setHeightMode(typedArray.getInt(R.styleable.yzwidget_search_bar_view_yzwidget_height_mode, HeightMode.SMALL.flag))
        // This runs after setBackgroundMode, so the cancel color from the attribute or its default
        // replaces the color the mode chose.
        setCancelTextColor(typedArray.getColor(R.styleable.yzwidget_search_bar_view_yzwidget_cancel_text_color, ContextCompat.getColor(context, R.color.yzwidget_base_n8)))
        typedArray.recycle()
        // Making the container focusable lets setEditTextEditable(false) take focus away from the
        // input with requestFocus.
        setFocusable(true)
        setFocusableInTouchMode(true)
        // The watcher is added after the attributes are applied, so setup itself never reaches
        // onTextChangeListener.
        inputView.addTextChangedListener(object : BaseWatcher() {
            override fun afterTextChanged(s: Editable) {
                refreshRightIcon(TextUtils.isEmpty(s.toString()))
                onTextChangeListener?.afterTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                onTextChangeListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onTextChangeListener?.onTextChanged(s, start, before, count)
            }
        })
        inputView.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Gaining focus only shows the cancel button, with a transition; losing focus
                // leaves it as it is.
                if (hasFocus && cancelable) {
                    updateCancelButton(true, true)
                }
                // The property is copied to a local so the smart cast to the expanded interface
                // holds.
                val searchBarCallback = onSearchBarCallback
                if (searchBarCallback is OnSearchBarCallbackExpand) {
                    searchBarCallback.focusChanged(hasFocus)
                }
            }
        }

        leftIconView.setOnClickListener {
            // The live Editable is passed rather than a snapshot string.
            onSearchBarCallback?.searchSubmit(this@SearchBarView, inputView.text)
        }

        // Only the search action is consumed; returning false for other actions leaves them to the
        // default editor handling.
        inputView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
                true
            } else {
                false
            }
        }


        rightIconView.setOnClickListener {
            // With empty text the icon acts as the scan button. Otherwise it clears the text,
            // which re-triggers afterTextChanged and swaps the icon back, and then reports the
            // clear.
            if (inputView.text.isNullOrEmpty()) {
                this@SearchBarView.onSearchBarCallback?.searchScanner(this@SearchBarView)
            } else {
                inputView.setText("")
                this@SearchBarView.onSearchBarCallback?.searchCleanContent(rightIconView)
            }
        }
        findViewById<TextView>(R.id.search_cancel).setOnClickListener {
            // Clearing the text fires the watcher, which refreshes the right icon; the close
            // callback reaches only expanded callbacks.
            inputView.setText("")
            val searchBarCallback = onSearchBarCallback
            if (searchBarCallback is OnSearchBarCallbackExpand) {
                searchBarCallback.onClickClose(this@SearchBarView)
            }
        }
        findViewById<LinearLayout>(R.id.searchViewClassifyParent).setOnClickListener { v ->
            onSearchBarClassifyCallback?.onClassifyClick(v)
        }
    }

    fun submitSearch() {
        leftIconView.performClick()
    }

    fun setBackgroundMode(backgroundMode: BackgroundMode) {
        // The chosen color is applied to the cancel text, the classify text and the arrow icon
        // together.
        val textColor = if (backgroundMode == BackgroundMode.DARK) {
            setContentBackgroundResource(R.drawable.yzwidget_bg_solid_corner_white)
            ContextCompat.getColor(context, R.color.yzwidget_base_w)
        } else {
            setContentBackgroundResource(R.drawable.yzwidget_bg_solid_n2_corner_4)
            ContextCompat.getColor(context, R.color.yzwidget_base_n8)
        }
        setCancelTextColor(textColor)
        setClassifyTextColor(textColor)
        setClassifyIconColor(textColor)
    }

    fun setContentBackgroundMode(backgroundMode: BackgroundMode) {
        setBackgroundMode(backgroundMode)
    }

    fun setClassifyText(str: String?) {
        // A null argument leaves the current classify text unchanged.
        if (str != null) findViewById<TextView>(R.id.searchViewClassifyTextView).text = str
    }

    fun setContentBackground(drawable: Drawable) {
        findViewById<View>(R.id.background_view).background = drawable
    }

    private fun setContentBackgroundResource(resId: Int) {
        findViewById<View>(R.id.background_view).setBackgroundResource(resId)
    }

    fun setEditTextEditable(editable: Boolean) {
        // When editing is turned off, focus moves to this container so the input no longer holds
        // it.
        findViewById<KeyEventInterceptorEditText>(R.id.text_input).editable = editable
        if (!editable) {
            requestFocus()
        }
    }

    fun setHeightMode(mode: HeightMode) {
        // New params replace whatever the layout gave the root view: width MATCH_PARENT and a
        // height in pixels taken from the mode.
        val layoutParams = ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.height = resources.getDimensionPixelSize(mode.height)
        searchRootView.layoutParams = layoutParams
    }

    private fun setHeightMode(mode: Int) {
        // The integer is matched against flags: 0 gives BAG, 1 (compared through
        // BackgroundMode.SHALLOW.flag, also 1) gives MIDDLE, and 2 or any other value gives SMALL.
        setHeightMode(when (mode) {
            HeightMode.BAG.flag -> HeightMode.BAG
            BackgroundMode.SHALLOW.flag -> HeightMode.MIDDLE
            else -> HeightMode.SMALL
        })
    }

    private fun setBackgroundMode(backgroundMode: Int) {
        // 1 gives SHALLOW; 0 and every other value give DARK.
        setBackgroundMode(when (backgroundMode) {
            BackgroundMode.SHALLOW.flag -> BackgroundMode.SHALLOW
            else -> BackgroundMode.DARK
        })
    }

    fun setHint(hint: CharSequence?) {
        if (hint != null) inputView.hint = hint
    }

    fun setSearchText(content: String?) {
        // setText fires the watcher, so onTextChangeListener and the right icon react as they do
        // to typing; null is ignored.
        if (content != null) inputView.setText(content)
    }

    fun setShowClassify(showClassify: Boolean) {
        this.showClassify = showClassify
        val searchViewClassifyParent = findViewById<LinearLayout>(R.id.searchViewClassifyParent)
        searchViewClassifyParent.visibility = if (this.showClassify) View.VISIBLE else View.GONE
    }

    fun setShowScan(showScan: Boolean, transitionEnable: Boolean = false) {
        this.showScan = showScan
        // The right icon is refreshed at once so the new showScan takes effect without waiting for
        // a text change.
        updateCancelButton(transitionEnable, cancelable)
        refreshRightIcon(TextUtils.isEmpty(inputView.text.toString()))
    }

    /**
     * The field is stored first, because the focus listener reads it later.
     */
    fun setCancelable(cancelable: Boolean, transitionEnable: Boolean = false) {
        this.cancelable = cancelable
        updateCancelButton(transitionEnable, cancelable)
    }

    private fun setCancelTextColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.search_cancel).setTextColor(color)
    }

    private fun setClassifyTextColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.searchViewClassifyTextView).setTextColor(color)
        setClassifyIconColor(color)
    }

    private fun setClassifyIconColor(@ColorInt color: Int) {
        // A new tinted drawable is created on each call; if creation returns null the arrow keeps
        // its current image.
        val icon = VectorDrawableCompat.create(resources, R.drawable.yzwidget_icon_arrow_bottom, context.theme)
        icon?.apply {
            setTint(color)
            findViewById<AppCompatImageView>(R.id.searchViewArrowView).setImageDrawable(this)
        }
    }

    fun setSearchText(@StringRes resId: Int) {
        setSearchText(context.getString(resId))
    }

    private fun updateCancelButton(transitionAnimationEnable: Boolean, cancelable: Boolean) {
        // Visibility is set whether or not a transition is requested; the flag only controls the
        // animation.
        if (cancelable) {
            findViewById<TextView>(R.id.search_cancel).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.search_cancel).visibility = View.GONE
        }
        animateTransition(transitionAnimationEnable)
    }

    /**
     * Empty text with showScan shows the scan glyph, empty text without it hides the icon, and any
     * text shows the clear glyph. The click handler relies on this mapping.
     */
    private fun refreshRightIcon(isEmpty: Boolean) {
        if (isEmpty) {
            if (showScan) {
                rightIconView.setText(R.string.if_scan_code)
                rightIconView.visibility = View.VISIBLE
            } else {
                rightIconView.visibility = View.GONE
            }
        } else {
            rightIconView.setText(R.string.if_close_circle)
            rightIconView.visibility = View.VISIBLE
        }
    }

    private fun animateTransition(transitionAnimationEnable: Boolean) {
        // A 250 ms AutoTransition with accelerate-decelerate easing is started on this whole view.
        if (transitionAnimationEnable) {
            val transitionSet = AutoTransition()
            transitionSet.interpolator = AccelerateDecelerateInterpolator()
            transitionSet.duration = 250
            TransitionManager.beginDelayedTransition(this, transitionSet)
        }
    }

    /**
     * Empty defaults mean implementers only need to supply afterTextChanged.
     */
    interface OnTextChangeListener : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // do nothing
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // do nothing
        }
    }

    /**
     * searchCleanContent receives the right icon view, while searchScanner and searchSubmit
     * receive the search bar itself.
     */
    interface OnSearchBarCallback {
        fun searchScanner(v: View)
        fun searchCleanContent(v: View)
        fun searchSubmit(v: View, searchValue: CharSequence)
    }

    /**
     * Set through onSearchBarClassifyCallback; without it, classify clicks do nothing.
     */
    interface OnSearchBarClassifyCallback {
        fun onClassifyClick(view: View)
    }

    /**
     * 可收起的 SearchBar 回调
     */
    interface OnSearchBarCallbackExpand : OnSearchBarCallback {
        /**
         * focus 状态发生改变时回调
         * @param hasFocus true: edit text 作为焦点，false: edit text 非焦点状态
         */
        fun focusChanged(hasFocus: Boolean)

        /**
         * 收起按钮点击时触发
         * @param v Cancel button
         */
        fun onClickClose(v: View)
    }
}
