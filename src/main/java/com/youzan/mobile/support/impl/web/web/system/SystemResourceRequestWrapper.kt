/*
 * Wraps a platform resource request so its URL can be overridden: getUrl parses the replacement
 * string when one is set, and otherwise returns the request's own URL.
 */
package com.youzan.mobile.support.impl.web.web.system

import android.net.Uri
import android.webkit.WebResourceRequest
import com.youzan.mobile.ebizcore.support.web.web.external.IWebResourceRequest

class SystemResourceRequestWrapper(private val request: WebResourceRequest): IWebResourceRequest {

    private var replacedUrl: String? = null

    override fun getUrl(): Uri {
        val replacedUrl = this.replacedUrl
        return if (replacedUrl == null) {
            request.url
        } else {
            Uri.parse(replacedUrl)
        }
    }

    /**
     * Passing null clears the override.
     */
    override fun setUrl(replacedUrl: String?) {
        this.replacedUrl = replacedUrl
    }
}
