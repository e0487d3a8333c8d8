package com.youzan.mobile.zanim.frontend.span

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable stretch of chat text: drawn in the link colour without an underline; subclasses
 * say what a tap does.
 */
abstract class ClickSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}
