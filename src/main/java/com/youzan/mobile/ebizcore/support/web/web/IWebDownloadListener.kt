/*
 * Receives a download's URL, user agent, content disposition, MIME type and content length when
 * the download starts.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface IWebDownloadListener {
    fun onDownloadStart(url: String, userAgent: String,
                        contentDisposition: String, mimeType: String,
                        contentLength: Long)
}
