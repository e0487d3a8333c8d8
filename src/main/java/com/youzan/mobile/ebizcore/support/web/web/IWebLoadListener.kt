/*
 * A listener told when a page starts loading, with its URL and icon, and when the page finishes.
 */
package com.youzan.mobile.ebizcore.support.web.web

import android.graphics.Bitmap

interface IWebLoadListener {

    fun onPageStart(webView: IWebViewHolder?, url: String?, bitmap: Bitmap?)

    fun onPageFinish(webView: IWebViewHolder?, url: String?)
}
