/*
 * Wraps an X5 resource request so its url can be overridden. After setUrl, getUrl parses and
 * returns the replacement, and setting null restores the request's own url.
 */
package com.youzan.mobile.support.impl.web.web.x5

import android.net.Uri
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.youzan.mobile.ebizcore.support.web.web.external.IWebResourceRequest

internal class X5ResourceRequestWrapper(private val request: WebResourceRequest) : IWebResourceRequest {

    private var replaceUrl: String? = null

    override fun getUrl(): Uri {
        return replaceUrl?.let {
            Uri.parse(it)
        } ?: request.url
    }

    override fun setUrl(url: String?) {
        replaceUrl = url
    }
}
