/*
 * Adds a clear icon to an editable text field, held in the right compound-drawable slot. The icon
 * shows while the field is focused and not empty, or always when the always-show attribute is set.
 * A tap on it empties the field and notifies an optional listener. Setup, focus changes and text
 * changes all end in refreshClearIcon, which sizes and toggles the icon.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.youzan.wantui.R

class ClearableEditText : AppCompatEditText {

    private var clearTextListener: OnClearTextListener? = null
    private var closeIcon: Drawable? = null

    private val excludeEmoji: Boolean
    private val alwaysShowIcon: Boolean
    private val excludeEmojiWatcher = ExcludeEmojiWatcher(context, "")
    private val textWatcher: BaseWatcher = object : BaseWatcher() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            refreshClearIcon()
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_ClearableEditText)
        excludeEmoji = typedArray.getBoolean(R.styleable.yzwidget_ClearableEditText_yzwidget_exclude_emoji, true)
        alwaysShowIcon = typedArray.getBoolean(R.styleable.yzwidget_ClearableEditText_yzwidget_always_show_icon, false)
        typedArray.recycle()
        initView()
    }


    private fun initView() {

        val defaultPadding = context.resources.getDimension(R.dimen.dp_10).toInt()
        // If any one side is zero, all four are replaced: left 0 with the other sides 20 becomes
        // 10dp left and right, and 0 top and bottom.
        if (paddingLeft == 0 || paddingRight == 0 || paddingBottom == 0 || paddingTop == 0) {
            this.setPadding(defaultPadding, 0, defaultPadding, 0)
        }
        if (compoundDrawablePadding == 0) {
            compoundDrawablePadding = defaultPadding
        }

        // Index 2 is the right drawable, so an icon set there in XML is reused; otherwise the
        // bundled close icon is loaded.
        closeIcon = compoundDrawables[2]
        if (closeIcon == null) {
            closeIcon = ResourcesCompat.getDrawable(resources, R.drawable.yzwidget_common_icon_close, null)
        }
        if (gravity == 0) {
            gravity = Gravity.CENTER_VERTICAL
        }
        // Starts at four fifths of the intrinsic size with integer division, so 48 by 48 gives 38
        // by 38.
        closeIcon!!.setBounds(0,
                0,
                closeIcon!!.intrinsicWidth * 4 / 5,
                closeIcon!!.intrinsicHeight * 4 / 5)
        // Property initializers run before this constructor body, so focusChangeListener, declared
        // lower down, is already set here.
        onFocusChangeListener = focusChangeListener
        refreshClearIcon()
    }

    /**
     * Only the right slot changes, and the other three drawables are passed back as they are.
     */
    fun setClearIconVisible(visible: Boolean) {
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
                if (visible) closeIcon else null, compoundDrawables[3])
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        textWatcher.attach(this)
        if (excludeEmoji) excludeEmojiWatcher.attach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        textWatcher.detach()
        excludeEmojiWatcher.detach()
    }

    /**
     * Losing focus hides the icon, then refreshClearIcon recomputes it, which shows it again when
     * alwaysShowIcon is set.
     */
    private val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        if (!hasFocus) {
            setClearIconVisible(false)
        }
        refreshClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> if (compoundDrawables[2] != null) {
                // The hit area spans the icon up to the right padding: with width 300,
                // paddingRight 20, a 32px icon and drawable padding 20, totalPaddingRight is 72,
                // so x strictly between 248 and 280 clears. The event still reaches super.
                val left = width - (totalPaddingRight - compoundDrawablePadding)
                val right = width - paddingRight
                val isInnerWidth = event.x > left && event.x < right
                if (isInnerWidth) {
                    setText(null)
                    if (null != clearTextListener) {
                        clearTextListener!!.onClearText()
                    }
                }
            }

        }
        return super.onTouchEvent(event)
    }


    fun setClearTextListener(listener: OnClearTextListener) {
        this.clearTextListener = listener
    }

    fun refreshClearIcon() {
        val iconSize = height
        // Height is 0 before layout, so sizing is skipped then; later an icon at least as tall as
        // the view is squared to its height, so height 40 and intrinsic 48 give 40 by 40.
        if (iconSize != 0 && closeIcon!!.intrinsicHeight >= iconSize) {
            closeIcon!!.setBounds(0, 0, iconSize, iconSize)
        }
        setClearIconVisible(alwaysShowIcon ||(hasFocus() && !TextUtils.isEmpty(text.toString())))
    }

    interface OnClearTextListener {
        fun onClearText()
    }
}
