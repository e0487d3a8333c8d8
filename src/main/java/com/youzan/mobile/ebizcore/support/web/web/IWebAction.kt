/*
 * Basic navigation commands shared by web holders: reload, load a URL, go back, and ask whether
 * going back is possible.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface IWebAction {

    /**
     * 刷新 web
     */
    fun reload()

    /**
     * loadUrl
     */
    fun loadUrl(url: String)

    /**
     * goBack
     */
    fun goBack()

    /**
     * 是否可回退
     */
    fun canGoBack(): Boolean
}
