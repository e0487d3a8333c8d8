/*
 * An edit text that shows a clear icon in its right compound-drawable slot and empties itself when
 * a tap lands on that icon. The XML constructor reads two styled flags, then initView fills in
 * default padding, gravity and the icon, scales the icon and installs the focus listener.
 * refreshIcon decides whether the icon is visible. It runs after every text change through
 * textWatcher and on every focus change. The watchers are attached in onAttachedToWindow and
 * released in onDetachedFromWindow, and the emoji watcher is attached only when excludeEmoji is
 * set.
 */
package com.youzan.retail.ui.widget

import com.youzan.wantui.widget.ExcludeEmojiWatcher
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.res.ResourcesCompat
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.youzan.retail.ui.R

/**
 * @sample
 * <com.youzan.retail.ui.widget.ClearableEditText
 *      android:id="@+id/clearable_edit_text"
 *      android:layout_width="match_parent"
 *      android:layout_height="wrap_content"
 *      yzwidget:yzwidget_exclude_emoji="false"
 *      app:yzwidget_exclude_emoji="false"/>
 */

class ClearableEditText : android.support.v7.widget.AppCompatEditText {

    /**
     * Taken from the XML right drawable when one is given, otherwise the default close icon; it is
     * non-null after initView.
     */
    private var clearIcon: Drawable? = null

    /**
     * Defaults to true when the attribute is absent.
     */
    private val excludeEmoji: Boolean

    /**
     * Defaults to false; when true, the icon shows regardless of focus or text.
     */
    private val alwaysShowIcon: Boolean

    private var clearListener: OnClearTextListener? = null

    interface OnClearTextListener {
        fun onClear()
    }

    private val textWatcher: BaseWatcher = object : BaseWatcher() {
        // Only this callback acts, so the icon toggles as soon as the text becomes empty or
        // non-empty.
        override fun afterTextChanged(s: Editable) {
            refreshIcon()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    private val focusListener = object : OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            // Hiding first and then refreshing means the icon comes back after focus loss only
            // when alwaysShowIcon is set.
            if (!hasFocus) {
                setClearIconVisible(false)
            }
            refreshIcon()
        }
    }

    private val emojiWatcher  = ExcludeEmojiWatcher(context, "")

    /**
     * This is the only constructor, so the view can only be built with an AttributeSet, as in XML
     * inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context,attrs){
        var a = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_ClearableEditText)
        excludeEmoji = a.getBoolean(R.styleable.yzwidget_ClearableEditText_yzwidget_exclude_emoji,true)
        alwaysShowIcon  = a.getBoolean(R.styleable.yzwidget_ClearableEditText_yzwidget_always_show_icon,false)
        a.recycle()
        initView()
    }

    private fun initView() {
        var padding = context.resources.getDimension(R.dimen.dp_10).toInt()

        // If any one side has zero padding, left and right become 10dp, and top and bottom are
        // forced to 0 even if they were set.
        if(paddingLeft == 0 || paddingRight == 0 ||paddingBottom==0 || paddingTop == 0 ){
            setPadding(padding,0,padding,0)
        }
        if (compoundDrawablePadding == 0) {
            compoundDrawablePadding = padding
        }
        // Index 2 is the right drawable.
        clearIcon = compoundDrawables[2]
        if (clearIcon == null) {
            clearIcon = ResourcesCompat.getDrawable(resources, R.drawable.yzwidget_common_icon_close, null)
        }
        if(gravity == 0){
            gravity = Gravity.CENTER_VERTICAL
        }
        // The bounds are set to 4/5 of the intrinsic size with integer division, so 30x30 becomes
        // 24x24 and 25x25 becomes 20x20. setCompoundDrawables draws with these bounds as set.
        clearIcon!!.let {
            val w = (clearIcon as Drawable).intrinsicWidth * 4 / 5
            val h = (clearIcon as Drawable).intrinsicHeight * 4 / 5
            it.setBounds(0, 0, w, h)
        }
        setOnFocusChangeListener(focusListener)
        this.refreshIcon()
    }

    fun setClearIconVisible(visible: Boolean) {
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        var right = if (visible) clearIcon else null
        setCompoundDrawables(
                compoundDrawables[0],
                compoundDrawables[1],
                right,
                compoundDrawables[3]
        )
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        textWatcher.attach(this)
        if (excludeEmoji) {
            emojiWatcher.attach(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        textWatcher.detach()
        emojiWatcher.detach()
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // When the icon is hidden, no hit test is done and the tap is handled normally.
                if (compoundDrawables[2] == null) return super.onTouchEvent(event)
                // totalPaddingRight is paddingRight plus the drawable padding plus the icon width.
                // For example, width 300, padding 30, drawable padding 30 and a 24px icon give
                // left 246 and recl 270, which is exactly the icon's span. Taps on those edges are
                // excluded.
                var left = width - (totalPaddingRight - compoundDrawablePadding)
                var recl = width - paddingRight
                if (event.x > left && event.x < recl) {
                    // Clearing fires textWatcher, which then hides the icon unless alwaysShowIcon
                    // is set. The event still reaches super afterwards.
                    setText(null)
                    clearListener?.onClear()
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setClearTextListener(listener: OnClearTextListener) {
        this.clearListener = listener
    }

    fun refreshIcon(){
        var h = getHeight()
        // This check is skipped before layout, while the height is 0. Once laid out, an icon at
        // least as tall as the view is shrunk to a square of the view height, replacing the 4/5
        // scaling: a 48px icon in a 40px view gets 40x40.
        if(h != 0 && clearIcon!!.intrinsicHeight >= h){
            clearIcon!!.setBounds(0,0,h,h)
        }
        var visible:Boolean =alwaysShowIcon || (hasFocus() && !TextUtils.isEmpty(getText().toString()))
        setClearIconVisible(visible)
    }
}
