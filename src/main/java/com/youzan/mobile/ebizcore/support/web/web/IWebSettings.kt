/*
 * A settings facade for a web view that only lets the caller set the user agent string.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface IWebSettings {

    fun setUserAgentString(value: String)
}
