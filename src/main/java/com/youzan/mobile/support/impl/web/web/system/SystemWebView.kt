package com.youzan.mobile.support.impl.web.web.system

import android.content.Context
import android.util.AttributeSet
import com.youzan.mobile.ebizcore.support.web.web.WebOnScrollChangedListener
import com.youzan.systemweb.YZBaseWebView

/**
 * The system WebView used when X5 is not: the JS bridge comes from YZBaseWebView, and scrolling is
 * reported to the listener SystemWebViewHolder passes on.
 */
class SystemWebView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null
) : YZBaseWebView(context, attrs) {

    private var scrollListener: WebOnScrollChangedListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(l, t, oldl, oldt)
    }

    fun setWebOnScrollChangedListener(listener: WebOnScrollChangedListener?) {
        scrollListener = listener
    }
}
