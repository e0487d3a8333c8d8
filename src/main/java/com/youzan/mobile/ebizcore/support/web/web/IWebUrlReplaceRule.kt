/*
 * A rule that maps a URL to a replacement URL; both the input and the result may be null.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface IWebUrlReplaceRule {
    fun replaceUrl(url: String?):String?
}
