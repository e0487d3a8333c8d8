/*
 * Custom view that only carries a tab label read from its XML text attribute.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.youzan.retail.ui.R

class TabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : View(context, attrs) {

    internal val mText :CharSequence

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_TabItem)
        // An unset attribute gives null, which is stored as an empty string so mText is never
        // null.
        mText = a.getText(R.styleable.yzwidget_TabItem_yzwidget_text) ?: ""
        a.recycle()
    }

}
