/*
 * A link span that records each click for analytics and passes its URL to a listener instead of
 * running URLSpan's default click handling.
 */
package com.youzan.mobile.zanim.frontend.span

import android.text.style.URLSpan
import android.view.View
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

internal class IMURLSpan(url: String) : URLSpan(url) {

    private var listener: ((String) -> Unit)? = null

    fun setListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    @AutoTrackInstrumented
    override fun onClick(widget: View) {
        AutoTrackHelper.trackViewOnClick(widget)
        // With no listener set, a click does nothing beyond tracking.
        listener?.invoke(url)
    }
}
