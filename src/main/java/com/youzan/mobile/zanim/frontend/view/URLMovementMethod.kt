/*
 * Handles touches on links in a TextView. On finger lift it finds the clickable span under the
 * touch point and opens that span's URL with an ACTION_VIEW intent, instead of running the span's
 * own click handling. Every other touch is passed to LinkMovementMethod.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import com.youzan.mobile.zanim.ext.resolveIntent

class URLMovementMethod private constructor() : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // The touch point is moved into the text layout's coordinates by removing padding
                // and adding scroll, so the line and character offset match the text under the
                // finger.
                var x = event.x.toInt()
                var y = event.y.toInt()

                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())

                // Only the first span at the offset is used, and it is cast to URLSpan to get its
                // url.
                val spans = buffer.getSpans<ClickableSpan>(off, off, ClickableSpan::class.java)
                if (spans.isNotEmpty()) {
                    val url = (spans[0] as URLSpan).url
                    val context = widget.context
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveIntent(context)
                    // If resolveIntent returns null, no activity is started, but the touch is
                    // still consumed.
                    if (intent != null) {
                        context.startActivity(intent)
                    }
                    return true
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {

        private val instance = URLMovementMethod()

    }
}
