/*
 * A variant of the file chooser hook that also receives the nullable chooser parameters and
 * returns a Boolean.
 */
package com.youzan.mobile.ebizcore.support.web.web

import com.youzan.mobile.ebizcore.support.web.web.external.IFileChooserParams

interface IWebFileChooserWithParams {
    
    fun handleFileChooserWithParams(webView: IWebViewHolder, fileChooserParams: IFileChooserParams?): Boolean
}
