package com.youzan.mobile.ebizcore.support.web.web

/**
 * Returning null leaves the url unchanged; any string replaces it.
 */
interface IWebOpenUrlInterceptor {

    /**
     * Return intercept url
     * String: new url
     * null : not intercept url
     */
    fun interceptUrl(url: String?): String?
}
