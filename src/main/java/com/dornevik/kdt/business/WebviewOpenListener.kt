/*
 * Opens a URL through the app's registered web support, but only if that support exists and a
 * context is given; otherwise the call does nothing.
 */
package com.dornevik.kdt.business

import android.content.Context
import android.content.Intent
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.shakelib.listener.WebviewListener

object WebviewOpenListener : WebviewListener {
    override fun openUrl(context: Context?, title: String?, url: String?) {
        CoreSupport.getSupport(IWebSupport::class.java)?.apply {
            if (null != context)
                // The intent carries the title and URL as extras and asks for a title bar;
                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of starting another.
                openUrlWithIntent(context, url, Intent().apply {
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    putExtra("title", title)
                    putExtra("webview_link_url", url)
                    putExtra("hasTitle", true)
                })
        }
    }
}
