/*
 * Provides a Toolbar whose navigation icon, click listener, title text, colour and text appearance
 * go to its own inflated back image and title TextView, not to Toolbar's built-in views. The
 * constructor reads the custom attributes and applies them through these same overrides. Title
 * size defaults to the sp_18 dimension, colour to base_w, and bold to true. After the superclass
 * lays out its children, onLayout moves the title to the horizontal centre of the whole toolbar.
 */
package com.youzan.wantui.widget.navigation

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.appcompat.R
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView

class YZWidgetCompatToolBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : Toolbar(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    /**
     * R here is appcompat's, so the widget's own resources are referenced by their full package.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.toolbarStyle)

    private var backButton: AppCompatImageView? = null

    private var titleView: TextView? = null

    init {
        val view = View.inflate(context, com.youzan.wantui.R.layout.yzwidget_compat_toolbar, this)
        backButton = view.findViewById<AppCompatImageView>(com.youzan.wantui.R.id.toolbar_back)
        titleView = view.findViewById<TextView>(com.youzan.wantui.R.id.toolbar_title)
        // Attributes are read only when inflated from XML; a toolbar built with only a Context
        // keeps the layout's own title styling.
        attrs?. let {
            val typedArray = context.obtainStyledAttributes(attrs, com.youzan.wantui.R.styleable.YZWidgetCompatToolBar)
            val title = typedArray.getText(com.youzan.wantui.R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title)
            // getDimensionPixelSize already returns pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid scaling it twice.
            val titleTextSize = typedArray.getDimensionPixelSize(com.youzan.wantui.R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_size, resources.getDimensionPixelSize(com.youzan.wantui.R.dimen.sp_18))
            val titleTextColor = typedArray.getColor(com.youzan.wantui.R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_color, ContextCompat.getColor(context, com.youzan.wantui.R.color.yzwidget_base_w))
            val titleTextStyle = typedArray.getBoolean(com.youzan.wantui.R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_bold, true)
            val textAppearanceId = typedArray.getResourceId(com.youzan.wantui.R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_appearance, 0)
            val navigationIcon = typedArray.getDrawable(com.youzan.wantui.R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_navigation_icon)
            typedArray.recycle()

            if (!TextUtils.isEmpty(title)) {
                setTitle(title)
            }
            setTitleTextColor(titleTextColor)
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
            // Passing the current typeface keeps its family and only switches between bold and
            // normal.
            titleView?.typeface = Typeface.create(titleView?.typeface, if (titleTextStyle) Typeface.BOLD else Typeface.NORMAL)
            // The text appearance is applied after colour, size and style, so whatever it sets
            // overrides them.
            if (textAppearanceId != 0) {
                setTitleTextAppearance(context, textAppearanceId)
            }
            if (navigationIcon != null) {
                setNavigationIcon(navigationIcon)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Center the title horizontally within the toolbar
        val measuredWidth = measuredWidth
        val titleMeasuredWidth = titleView!!.measuredWidth
        // Example: toolbar 1080 px wide and title 300 px gives left 390 and right 690; top and
        // bottom stay as the superclass placed them.
        val titleLeft = (measuredWidth - titleMeasuredWidth) / 2
        val titleRight = titleMeasuredWidth + titleLeft
        titleView!!.layout(titleLeft, titleView!!.top, titleRight, titleView!!.bottom)
    }

    override fun setNavigationIcon(icon: Drawable?) {
        backButton?.setImageDrawable(icon)
    }

    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        backButton?.setOnClickListener(listener)
    }

    override fun setTitle(title: CharSequence?) {
        titleView?.text = title
    }

    override fun setTitleTextAppearance(context: Context?, resId: Int) {
        // setTextAppearance(int) exists from API 23; older devices use the Context overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView?.setTextAppearance(resId)
        } else {
            titleView?.setTextAppearance(context, resId)
        }
    }

    override fun setTitleTextColor(color: Int) {
        titleView?.setTextColor(color)
    }

    /**
     * Gives callers the inner TextView that actually shows the title, for styling that the
     * overrides do not cover.
     */
    fun getTitleView(): TextView? {
        return titleView
    }
}
