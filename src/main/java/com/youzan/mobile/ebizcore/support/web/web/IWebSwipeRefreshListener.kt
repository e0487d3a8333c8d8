/*
 * A listener called with the web view holder when a swipe refresh fires.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface IWebSwipeRefreshListener {

    fun onRefresh(webView: IWebViewHolder)
}
