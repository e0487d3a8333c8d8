/*
 * A clickable span base that keeps the default link drawing but turns the underline off, leaving
 * onClick to subclasses.
 */
package com.youzan.retail.ui.widget.cell

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class NoUnderLineSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint?) {
        super.updateDrawState(ds)
        ds?.isUnderlineText = false
    }

}
