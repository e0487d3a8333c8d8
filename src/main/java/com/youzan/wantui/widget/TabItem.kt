/*
 * Reads a tab label from XML attributes and exposes it within the module through mText.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.youzan.wantui.R

    class TabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet?)
        : View(context,attrs){

        private val text : CharSequence
        internal val mText:CharSequence
        get() = text

        init {
            val a = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_TabItem)
            // A missing attribute gives an empty label rather than null; the typed array is
            // recycled straight after this read.
            text = a.getText(R.styleable.yzwidget_TabItem_yzwidget_text) ?: ""
            a.recycle()
        }
    }
