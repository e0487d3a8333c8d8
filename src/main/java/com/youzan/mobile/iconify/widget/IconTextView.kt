package com.youzan.mobile.iconify.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.widget.TextView
import com.youzan.mobile.iconify.Iconify

/**
 * A TextView whose text may name icons as `{key}`; they are drawn from the registered icon fonts.
 */
open class IconTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Text set from XML passed through setText before this ran; compute it now.
        if (!isInEditMode) {
            text = text
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(Iconify.compute(context, text), TextView.BufferType.SPANNABLE)
    }
}
