/*
 * Adapts the platform file-chooser params to IFileChooserParams, and a null params object yields
 * null accept types instead of failing.
 */
package com.youzan.mobile.support.impl.web.web.system

import android.webkit.WebChromeClient
import com.youzan.mobile.ebizcore.support.web.web.external.IFileChooserParams

class SystemFileChooserParamsWrapper(prams: WebChromeClient.FileChooserParams?) : IFileChooserParams {

    private val fileChooserParams: WebChromeClient.FileChooserParams? = prams

    override fun getAcceptTypes(): Array<String>? {
        return fileChooserParams?.acceptTypes;
    }
}
