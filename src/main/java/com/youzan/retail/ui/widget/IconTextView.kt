/*
 * Reads the text, left drawable, text color, text size, lines, ellipsize and gravity attributes
 * from XML and applies them to the icon_text child inflated into this FrameLayout. All reads come
 * from one TypedArray, which is recycled only after the last one. setLeftDrawable later passes a
 * drawable to that same child.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout

import com.youzan.retail.ui.R

import kotlinx.android.synthetic.main.yzwidget_icon_textview.view.*

/**
 * 支持左侧显示Icon
 */

class IconTextView : FrameLayout {

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    // The layout is inflated first because icon_text can only be looked up once it is attached to
    // this view. A null context fails at the non-null assertion on the next line.
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.yzwidget_icon_textview, this)
        val ta = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_IconTextView)
        icon_text.text = ta.getText(R.styleable.yzwidget_IconTextView_android_text)
        icon_text.setLeftDrawable(ta.getDrawable(R.styleable.yzwidget_IconTextView_android_drawableLeft))
        ta.getColorStateList(R.styleable.yzwidget_IconTextView_android_textColor)?.let { icon_text.setTextColor(it) }
        // The size is applied in raw pixels, so without the attribute it is 20 px, not 20 sp.
        icon_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ta.getDimensionPixelSize(R.styleable.yzwidget_IconTextView_android_textSize, 20).toFloat())
        // With no lines attribute, lines are not set, so the line count is left effectively
        // unlimited.
        if (ta.hasValue(R.styleable.yzwidget_IconTextView_android_lines)) icon_text.setLines(ta.getInteger(R.styleable.yzwidget_IconTextView_android_lines, Int.MAX_VALUE))

        // Only the values 1, 2 and 3 map to a TruncateAt. The -1 default and any other value leave
        // ellipsize as the layout set it.
        when (ta.getInt(R.styleable.yzwidget_IconTextView_android_ellipsize, -1)) {
            1 -> icon_text.ellipsize = TextUtils.TruncateAt.START
            2 -> icon_text.ellipsize = TextUtils.TruncateAt.MIDDLE
            3 -> icon_text.ellipsize = TextUtils.TruncateAt.END
        }

        // This gravity goes on the child's FrameLayout params, so it places the child inside this
        // container. When the attribute is absent, API 24 and later use UNSPECIFIED_GRAVITY and
        // older versions use 0.
        val layoutParams = icon_text.layoutParams as? FrameLayout.LayoutParams
        if (Build.VERSION.SDK_INT >= 24) {
            layoutParams?.gravity = ta.getInt(R.styleable.yzwidget_IconTextView_android_gravity, FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY)
        } else {
            layoutParams?.gravity = ta.getInt(R.styleable.yzwidget_IconTextView_android_gravity, 0)

        }
        // Assigning the params back requests a new layout so the changed gravity takes effect.
        icon_text.layoutParams = layoutParams
        // Must stay after every read from ta.
        ta.recycle()
    }

    fun setLeftDrawable(left: Drawable) {
        icon_text.setLeftDrawable(left)
    }
}
