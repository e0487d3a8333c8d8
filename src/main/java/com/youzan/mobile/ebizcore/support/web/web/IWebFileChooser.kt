/*
 * A single hook that handles a file chooser request for a web view and returns a Boolean.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface IWebFileChooser {

    fun handleFileChooser(webView: IWebViewHolder): Boolean
}
