/*
 * Provides a Toolbar whose back button and centered title come from its own inflated layout
 * instead of Toolbar's built-in views. The constructor reads custom XML attributes with defaults
 * and routes them through the overridden setters. Each setter override writes to the custom image
 * or text view. onLayout lets Toolbar lay out children, then moves the title so it sits centered
 * across the full toolbar width, whatever the back button takes up.
 */
package com.youzan.retail.ui.widget.navigation

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.youzan.retail.ui.R

/**
 * 标题居中的 Toolbar，返回按钮和标题使用自定义布局
 */
class YZWidgetCompatToolBar : Toolbar {
    private var navigationButton: AppCompatImageView? = null
    /**
     * Returns the custom title view; it is null only if the inflated layout has no toolbar_title.
     */
    fun getTitleView(): TextView? {
        return titleView
    }

    private var titleView: TextView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        android.support.v7.appcompat.R.attr.toolbarStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val root = View.inflate(context, R.layout.yzwidget_compat_toolbar, this)
        navigationButton = root.findViewById(R.id.toolbar_back)
        titleView = root.findViewById(R.id.toolbar_title)
        // With no attributes, the title and icon keep whatever the inflated layout defines.
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.YZWidgetCompatToolBar)
            val title = a.getText(R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title)
            // getDimensionPixelSize already converts the sp default to pixels, so the size is
            // applied in pixels below to avoid scaling it twice.
            val textSize = a.getDimensionPixelSize(
                R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_size,
                resources.getDimensionPixelSize(R.dimen.sp_18)
            )
            val textColor =
                a.getColor(
                    R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_color,
                    ContextCompat.getColor(context, R.color.yzwidget_base_w)
                )
            // The title is bold unless the attribute turns it off.
            val isBold = a.getBoolean(R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_bold, true)
            val titleTextAppearance =
                a.getResourceId(R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_appearance, 0)
            val navigationIcon = a.getDrawable(R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_navigation_icon)
            a.recycle()
            // An empty or missing title attribute leaves the layout's text unchanged.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title)
            }
            setTitleTextColor(textColor)
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            titleView?.typeface = Typeface.create(titleView?.typeface, if (isBold) Typeface.BOLD else Typeface.NORMAL)

            // The appearance is applied after the color, size and typeface, so any values it
            // defines replace those set above.
            if (titleTextAppearance != 0) {
                setTitleTextAppearance(context, titleTextAppearance)
            }
            if (navigationIcon != null) {
                setNavigationIcon(navigationIcon)
            }
        }
    }

    /**
     * Example: with a width of 1080 and a title 300 wide, the title goes from 390 to 690. The top
     * and bottom stay where super.onLayout put them.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val viewWidth = measuredWidth
        val titleViewWidth = titleView!!.measuredWidth
        val titleViewLeft = (viewWidth - titleViewWidth) / 2
        val titleViewRight = titleViewLeft + titleViewWidth
        titleView!!.layout(titleViewLeft, titleView!!.top, titleViewRight, titleView!!.bottom)
    }

    override fun setNavigationIcon(icon: Drawable?) {
        navigationButton?.setImageDrawable(icon)
    }

    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        navigationButton?.setOnClickListener(listener)
    }

    override fun setTitle(title: CharSequence?) {
        titleView?.text = title
    }

    override fun setTitleTextAppearance(context: Context?, resId: Int) {
        // API 23 added the setTextAppearance overload without a context; older versions need the
        // form that takes a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView?.setTextAppearance(resId)
        } else {
            titleView?.setTextAppearance(context, resId)
        }
    }

    override fun setTitleTextColor(color: Int) {
        titleView?.setTextColor(color)
    }
}
