/*
 * Forwards the platform WebView download callback to an IWebDownloadListener, unchanged;
 * downloadListener must be assigned before any download starts.
 */
package com.youzan.mobile.support.impl.web.web.system

import android.webkit.DownloadListener

import com.youzan.mobile.ebizcore.support.web.web.IWebDownloadListener

internal class SystemDownloadListener : DownloadListener {

    internal lateinit var downloadListener: IWebDownloadListener

    override fun onDownloadStart(url: String, userAgent: String,
                        contentDisposition: String, mimetype: String, contentLength: Long) {
        downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
    }

}
