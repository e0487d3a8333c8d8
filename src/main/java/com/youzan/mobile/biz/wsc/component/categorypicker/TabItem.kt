/*
 * A View whose only behaviour is reading the yzwidget_text styled attribute into mText when it is
 * built. A missing value becomes an empty string, and the TypedArray is recycled straight away.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.youzan.wantui.R

class TabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): View(context, attrs) {

    internal val mText: CharSequence

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_TabItem)
        mText = typedArray.getText(R.styleable.yzwidget_TabItem_yzwidget_text) ?: ""
        typedArray.recycle()
    }
}
