/*
 * Draws a text label as an outlined tag whose text colour and rounded border both use mainColor.
 * The code and XML constructors delegate to the bare three-argument super constructor, assign
 * mainColor and text, then call applyTextStyle. That call sets colour and padding and ends by
 * building a GradientDrawable background. mainColor must be set before the call, because the
 * border colour and sizes are read only at that moment.
 */
package com.dornevik.kdt.business.customer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.dornevik.kdt.business.customer.R
import com.youzan.mobile.zui.recyclerview.utils.DensityUtil

class CustomerTagVIew : TextView {

    var mainColor: Int = 0
    /**
     * Border width and corner radius are in dp, 1dp and 3dp by default, and are converted to
     * pixels when the background is built.
     */
    var strokeWidth = 1
    var roundRadius = 3

    private val paint = Paint()

    /**
     * Applies no tag style, which leaves a plain TextView.
     */
    constructor(context: Context) : this(context, null, 0)

    /**
     * Builds a tag in code at 11dp text size, handed to the setter in pixels.
     */
    constructor(context: Context, c: Int, content: String) : this(context, null, 0) {
        mainColor = c
        text = content
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 11f).toFloat())
        applyTextStyle()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.CustomerTagVIew)
        // Falls back to the color_black_000 resource when android:textColor is absent; the array
        // is recycled only after both reads.
        val c = arr.getColor(R.styleable.CustomerTagVIew_android_textColor,
                ContextCompat.getColor(context, R.color.color_black_000))
        val s = arr.getString(R.styleable.CustomerTagVIew_android_text)
        arr.recycle()
        mainColor = c
        text = s
        applyTextStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    private fun applyBackground() {
        val drawable = GradientDrawable()
        drawable.setStroke(DensityUtil.dp2px(context, strokeWidth.toFloat()), mainColor)
        drawable.cornerRadius = DensityUtil.dp2px(context, roundRadius.toFloat()).toFloat()
        background = drawable
    }

    private fun applyTextStyle() {
        // Dropping the font padding keeps the tag tight around its text, with only 1dp of vertical
        // padding.
        includeFontPadding = false
        setTextColor(mainColor)
        setPadding(DensityUtil.dp2px(context, 5f),
                DensityUtil.dp2px(context, 1f),
                DensityUtil.dp2px(context, 5f),
                DensityUtil.dp2px(context, 1f))
        applyBackground()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

    }
}
