/*
 * Larger number input variant on the yzwidget_input_edit layout, with a 40dp fallback minimum
 * height and its auto-size cap raised to yzwidget_base_font_9.
 */
package com.youzan.wantui.widget.inputview

import android.content.Context
import android.util.AttributeSet

import com.youzan.wantui.R
import com.youzan.wantui.widget.YZWidgetInputNumberAdapterView

class YZWidgetInputNumberNormalBigSizeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : YZWidgetInputNumberAdapterView(context, attrs, defStyleAttr) {


    /**
     * Uses getDimensionPixelSize, which rounds, as the upper bound for uniform auto-size.
     */
    override val autoSizeMaxTextsizeTypePX: Int get() {
        return resources.getDimensionPixelSize(R.dimen.yzwidget_base_font_9)
    }

    override fun getMinHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.dp_40)
    }


    override fun getLayoutId(): Int {
        return R.layout.yzwidget_input_edit
    }
}
