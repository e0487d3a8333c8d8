/*
 * Default number input variant: the yzwidget_input_edit layout with a 32dp minimum height used
 * when the XML gives no android:minHeight.
 */
package com.youzan.wantui.widget.inputview

import android.content.Context
import android.util.AttributeSet

import com.youzan.wantui.R
import com.youzan.wantui.widget.YZWidgetInputNumberAdapterView

class YZWidgetInputNumberNormalView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : YZWidgetInputNumberAdapterView(context, attrs, defStyleAttr) {


    override fun getMinHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.dp_32)
    }

    override fun getLayoutId(): Int {
        return R.layout.yzwidget_input_edit
    }
}
