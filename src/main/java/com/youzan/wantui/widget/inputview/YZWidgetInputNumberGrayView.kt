/*
 * Gray-styled number input that uses the yzwidget_input_edit layout and a 32dp fallback minimum
 * height. Its background is built in code as a rounded GradientDrawable whose fill follows the
 * enabled state, and a 1dp stroke is added only in the error state.
 */
package com.youzan.wantui.widget.inputview

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet

import com.youzan.wantui.R
import com.youzan.wantui.widget.YZWidgetInputNumberAdapterView

/**
 * Description: 灰色风格
 */
class YZWidgetInputNumberGrayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : YZWidgetInputNumberAdapterView(context, attrs, defStyleAttr) {

    override fun getBackgroundDrawable(showError: Boolean): Drawable? =
        createBackgroundDrawable(showError)

    override fun getMinHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.dp_32)
    }

    /**
     * A new drawable is built on each call: n2 fill when enabled, n1 when disabled, and the
     * mr-colored stroke only when showError is true.
     */
    private fun createBackgroundDrawable(showError: Boolean): Drawable {
        val mDrawable = GradientDrawable()
        val radius = resources.getDimensionPixelSize(R.dimen.yzwidget_corner_radius_2)
        val fillColor: Int
        // isEnabled is read at build time, so the fill shows the state as it was at the most
        // recent rebuild.
        if (isEnabled) {
            fillColor = ContextCompat.getColor(context, R.color.yzwidget_base_n2)
        } else {
            fillColor = ContextCompat.getColor(context, R.color.yzwidget_base_n1)
        }
        val strokeColor = ContextCompat.getColor(context, R.color.yzwidget_base_mr)
        val strokeSize = context.resources.getDimensionPixelSize(R.dimen.dp_1)
        mDrawable.setCornerRadius(radius.toFloat())
        mDrawable.setColor(fillColor)
        if (showError) {
            mDrawable.setStroke(strokeSize, strokeColor)
        }
        return mDrawable
    }

    override fun getLayoutId(): Int {
        return R.layout.yzwidget_input_edit
    }
}
