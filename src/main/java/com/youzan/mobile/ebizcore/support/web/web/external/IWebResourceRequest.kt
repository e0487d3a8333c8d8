/*
 * Request abstraction: URL read back as Uri, set as String.
 */
package com.youzan.mobile.ebizcore.support.web.web.external

import android.net.Uri

interface IWebResourceRequest {
    fun getUrl(): Uri?
    fun setUrl(url: String?)
}
