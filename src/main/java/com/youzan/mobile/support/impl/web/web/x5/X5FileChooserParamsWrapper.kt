/*
 * Adapts the X5 file chooser params to IFileChooserParams. It passes the accept types through and
 * yields null when no params were given.
 */
package com.youzan.mobile.support.impl.web.web.x5

import com.tencent.smtt.sdk.WebChromeClient
import com.youzan.mobile.ebizcore.support.web.web.external.IFileChooserParams

internal class X5FileChooserParamsWrapper(private val prams: WebChromeClient.FileChooserParams?) :
    IFileChooserParams {
    override fun getAcceptTypes(): Array<String>? {
        return prams?.acceptTypes
    }
}
